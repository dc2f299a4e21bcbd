/*
 * Holds one cardio target (a distance, a time, a heart-rate zone, free text, or a distance or time
 * combined with a zone) and renders it as a display line. The type code chooses which fields
 * getFormatedText reads. The zone is turned into a beats-per-minute range from a caller-supplied
 * maximum through zoneToPercent.
 */
package com.alremex.tracker;

import java.text.DecimalFormat;

public class ExerciseTargetDetail {
    private int type = 0;
    private float distance = 0;
    private String distanceUnit = "";
    private float time = 0;
    private String text = "";
    private int zone = 0;

    public ExerciseTargetDetail(int type, float distance, String distanceUnit, float time, String text, int zone) {
        this.type = type;
        this.distance = distance;
        this.distanceUnit = distanceUnit;
        this.time = time;
        this.text = text;
        this.zone = zone;
    }

    /**
     * Copies all six fields. They are primitives or immutable strings, so the copy shares no
     * mutable state with the source.
     */
    public ExerciseTargetDetail(ExerciseTargetDetail exerciseTargetDetail) {
        this.type = exerciseTargetDetail.type;
        this.distance = exerciseTargetDetail.distance;
        this.distanceUnit = exerciseTargetDetail.distanceUnit;
        this.time = exerciseTargetDetail.time;
        this.text = exerciseTargetDetail.text;
        this.zone = exerciseTargetDetail.zone;
    }

    /**
     * Zones 1 to 5 map to ten-point percentage bands, from 50 and 60 up to 90 and 100. Any other
     * zone falls to the default ExerciseZoneSet.
     */
    private ExerciseZoneSet zoneToPercent(){
        switch(zone){
            case 1:
                return new ExerciseZoneSet(60,50);
            case 2:
                return new ExerciseZoneSet(70,60);
            case 3:
                return new ExerciseZoneSet(80,70);
            case 4:
                return new ExerciseZoneSet(90,80);
            case 5:
                return new ExerciseZoneSet(100,90);
            default:
                return new ExerciseZoneSet();
        }
    }

    public int getType() {
        return type;
    }

    public float getDistance() {
        return distance;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public float getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    public int getZone() {
        return zone;
    }

    /**
     * max must be positive, together with zone, for the bpm range to appear. Type codes not
     * handled by the switch return an empty string.
     */
    public String getFormatedText(int max, int cardioType, ProfileUnits profileUnits) {
        String str = "";
        String zoneStr = "";

        if(zone > 0 && max>0){
            ExerciseZoneSet percentData = zoneToPercent();
            // Integer arithmetic truncates, so with max 190 and a 70 percent bound, 190*70/100
            // gives 133.
            int lowHR=max* percentData.getMin()/100;
            int highHR=max* percentData.getMax()/100;
            zoneStr = " / Zone " + zone + " (" + lowHR + " - " + highHR + " bpm)";
        }

        // only types 3, 20 and 30 carry the heart rate zone
        switch(type){
            // Rowing distances go through the cardio set's own display conversion and are always
            // labelled "m", ignoring distanceUnit. Other cardio types print the stored distance to
            // two decimals with its unit, e.g. "Run 5 km" when distanceUnit is "km".
            case 1:
                if(cardioType == ExerciseCardioSet.ROWING){
                    ExerciseCardioSet cardioSet = new ExerciseCardioSet(cardioType, profileUnits);
                    String floatStr = cardioSet.parseToDisplayDistance(Float.toString(distance),cardioType,profileUnits);
                    str = String.format("%s %s %s", getCardioDesc(cardioType),floatStr,"m");
                }else{
                    str = String.format("%s %s %s", getCardioDesc(cardioType),getDistanceFormated(),distanceUnit);
                }break;
            case 2:
                str = String.format("%s %s", getCardioDesc(cardioType),Util.formateTimeToString(time));
                break;
            // Returns only the zone text. That text is empty when zone or max is not positive, so
            // a zone target without a maximum renders blank.
            case 3:
                str = zoneStr;
                break;
            case 10:
                str = text;
                break;
            case 20:
                if(cardioType == ExerciseCardioSet.ROWING){
                    ExerciseCardioSet cardioSet = new ExerciseCardioSet(cardioType, profileUnits);
                    String floatStr = cardioSet.parseToDisplayDistance(Float.toString(distance),cardioType,profileUnits);
                    str = String.format("%s %s %s", getCardioDesc(cardioType),floatStr,"m");
                }else{
                    str = String.format("%s %s %s", getCardioDesc(cardioType),getDistanceFormated(),distanceUnit);
                }
                str = str + zoneStr;
                break;
            case 30:
                str = String.format("%s %s", getCardioDesc(cardioType),Util.formateTimeToString(time)) + zoneStr;
                break;
        }

        return str;
    }

    /**
     * Elliptical and any unrecognised cardio type both read "Run".
     */
    String getCardioDesc(int cardioType) {
        if (cardioType == ExerciseCardioSet.RUNNING)
            return "Run";
        else if (cardioType == ExerciseCardioSet.CYCLING)
            return "Cycle";
        else if (cardioType == ExerciseCardioSet.WALKING)
            return "Walk";
        else if (cardioType == ExerciseCardioSet.ROWING)
            return "Row";
        else if (cardioType == ExerciseCardioSet.STAIR)
            return "Climb";
        else if (cardioType == ExerciseCardioSet.ELLIPTICAL)
            return "Run";
        else if (cardioType == ExerciseCardioSet.GENERAL)
            return "Exercise";

        return "Run";
    }

    /**
     * The pattern keeps at most two decimals and drops trailing zeros, so 5.0 gives "5" and 3.456
     * gives "3.46".
     */
    String getDistanceFormated(){
        DecimalFormat decimalFormat = new DecimalFormat("#.##");

        return decimalFormat.format(distance);
    }
}
