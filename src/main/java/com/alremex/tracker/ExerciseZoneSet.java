package com.alremex.tracker;

//heart rate zone, in percent of the maximum heart rate
public class ExerciseZoneSet {
    private int max = 0;
    private int min = 0;

    public ExerciseZoneSet() {
    }

    public ExerciseZoneSet(int max, int min) {
        this.max = max;
        this.min = min;
    }

    public int getMin() { return min; }

    public int getMax() { return max; }
}
