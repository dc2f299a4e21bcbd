/*
 * Holds one video's addresses for three qualities, fixed by the constructor, with no getters.
 */
package com.alremex.tracker;

public class ExerciseVideoMobileUrl {
    private String mobile = "";
    private String hd = "";
    private String fhd = "";

    public ExerciseVideoMobileUrl(String mobile, String hd, String fhd) {
        this.mobile = mobile;
        this.hd = hd;
        this.fhd = fhd;
    }
}
