package com.alremex.tracker;

public class GenericTextWatcher {

    //number as the user typed it ("1,5", " 2 ") to a string Float.parseFloat accepts ("1.5", "2")
    public static String sanitizeNumberString(String input) {
        return input.trim().replace(',', '.');
    }
}
