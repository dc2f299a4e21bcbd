/*
 * Holds the profile's distance and weight unit strings as given. Only the exact string "km" counts
 * as metric distance, so "KM", "mi" or null are all non-metric.
 */
package com.alremex.tracker;

public class ProfileUnits {
    String unitDistance = "";
    String unitWeight = "";

    public ProfileUnits(String unitDistance, String unitWeight) {
        this.unitDistance = unitDistance;
        this.unitWeight = unitWeight;
    }

    public String getUnitDistance() { return unitDistance; }

    public String getUnitWeight() { return unitWeight; }

    //distances in km when true, in miles otherwise
    public boolean isMetricDistance() { return "km".equals(unitDistance); }
}
