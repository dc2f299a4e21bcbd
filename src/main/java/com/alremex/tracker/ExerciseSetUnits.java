/*
 * Holds a label, a type and a format for each of a set's two values. Only the two types can be
 * read back.
 */
package com.alremex.tracker;

public class ExerciseSetUnits {
    private String unit1Type = "";
    private String unit2Type = "";
    private String unit1Format = "";
    private String unit1Label = "";
    private String unit2Label = "";
    private String unit2Format = "";

    /**
     * The parameters come in the order label, type, format for each value, which is not the order
     * of the fields.
     */
    public ExerciseSetUnits(String unit1Label, String unit1Type, String unit1Format, String unit2Label, String unit2Type, String unit2Format) {
        this.unit1Type = unit1Type;
        this.unit2Type = unit2Type;
        this.unit1Format = unit1Format;
        this.unit1Label = unit1Label;
        this.unit2Label = unit2Label;
        this.unit2Format = unit2Format;
    }

    public String getUnit1Type() { return unit1Type; }

    public String getUnit2Type() { return unit2Type; }
}
