/*
 * Holds the two values of one set as strings, both fixed by the constructor.
 */
package com.alremex.tracker;

public class ExerciseSet extends ExerciseAbstractSet {
    private String value1 = "";
    private String value2 = "";

    public ExerciseSet(String value1, String value2) {
        // The "" initial values are overwritten here, so a null argument stays null.
        this.value1 = value1;
        this.value2 = value2;
    }

    public String getValue1() { return value1; }

    public String getValue2() { return value2; }
}
