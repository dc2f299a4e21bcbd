/*
 * Holds one cardio set as text entries (time in hours, minutes and seconds, distance, speed,
 * calories, level), with the exercise id and the profile units. From these it derives average
 * speed, average pace and the labels for each unit. Rowing, matched by the ROWING id, is the only
 * case that changes distances: they are shown in metres but stored as km or miles according to the
 * profile. The JSON constructor converts the incoming distance one way or the other, depending on
 * its isServer flag.
 */
package com.alremex.tracker;

public class ExerciseCardioSet extends ExerciseAbstractSet{

    /**
     * The exercise IDs are compared with exerciseID. Only ROWING is tested in this class.
     */
    public static int RUNNING = 137;
    public static int ROWING = 135;
    public static int CYCLING = 243;
    public static int WALKING = 136;
    public static int STAIR = 134;
    public static int ELLIPTICAL = 132;
    public static int GENERAL = 327;

    int exerciseID = -1;

    String timeValueHour = "";
    String timeValueMin = "";
    String timeValueSec = "";
    String distanceValue = "";
    String speedValue = "";
    String caloriesValue = "";
    String levelValue = "";

    /**
     * Must be non-null for the non-rowing unit labels, and for any rowing conversion of a
     * non-empty distance.
     */
    ProfileUnits profileUnits;

    //constructor used to initialize empty stats
    ExerciseCardioSet(int exerciseID ,ProfileUnits profileUnits){
        this.exerciseID = exerciseID;
        this.profileUnits = profileUnits;
    }

    //constructor used to parse JSON

    ExerciseCardioSet(boolean isServer,int exerciseID ,ProfileUnits profileUnits,String timeValueHour, String timeValueMin, String timeValueSec, String distanceValue, String speedValue, String caloriesValue, String levelValue){
        // When isServer is true, the distance goes through parseToServerDistance, otherwise
        // through parseToDisplayDistance. Only rowing distances actually change.
        this.exerciseID = exerciseID;
        this.profileUnits = profileUnits;
        this.timeValueHour = timeValueHour;
        this.timeValueMin = timeValueMin;
        this.timeValueSec = timeValueSec;
        if (isServer) {
            this.distanceValue = parseToServerDistance(distanceValue, this.exerciseID, this.profileUnits);
        }else{
            this.distanceValue = parseToDisplayDistance(distanceValue, this.exerciseID, this.profileUnits);
        }
        this.speedValue = speedValue;
        this.caloriesValue = caloriesValue;
        this.levelValue = levelValue;

        // The literal text "null" becomes empty, so the emptiness checks in hasData and the
        // average methods treat it as missing. This cleanup runs after the distance conversion
        // above.
        if(this.timeValueHour.equals("null")){
            this.timeValueHour = "";
        }
        if(this.timeValueMin.equals("null")){
            this.timeValueMin = "";
        }
        if(this.timeValueSec.equals("null")){
            this.timeValueSec = "";
        }
        if(this.distanceValue.equals("null")){
            this.distanceValue = "";
        }
        if(this.speedValue.equals("null")){
            this.speedValue = "";
        }
        if(this.caloriesValue.equals("null")){
            this.caloriesValue = "";
        }
        if(this.levelValue.equals("null")){
            this.levelValue = "";
        }
    }

    //setters and getters
    void setExerciseID(int exerciseID){ this.exerciseID = exerciseID; }

    void setProfileUnits(ProfileUnits profileUnits) { this.profileUnits = profileUnits; }

    void setTimeValueHour(String timeHour) {
        this.timeValueHour = timeHour;
    }

    void setTimeValueMin(String timeMin) {
        this.timeValueMin = timeMin;
    }

    void setTimeValueSec(String timeSec) {
        this.timeValueSec = timeSec;
    }

    void setDistanceValue(String distance) { this.distanceValue = distance; }

    void setSpeedValue(String speed) {
        this.speedValue = speed;
    }

    void setCaloriesValue(String caloriesValue) {
        this.caloriesValue = caloriesValue;
    }

    void setLevelValue(String levelValue) { this.levelValue = levelValue; }

    //caculation
    String getFormatedTime(){
        // The decimal is cast to float before formatting.
        return Util.formateTimeToString((float)Util.timeToDecimal(timeValueHour, timeValueMin, timeValueSec));
    }
    String getTimeValueHour() {
        return timeValueHour;
    }

    String getTimeValueMin() {
        return timeValueMin;
    }

    String getTimeValueSec() {
        return timeValueSec;
    }

    String getDistanceValue() {
        return distanceValue;
    }

    String getSpeedValue() {
        return speedValue;
    }

    String getCaloriesValue() {
        return caloriesValue;
    }

    String getLevelValue() { return levelValue; }

    //get avgerage speed "00.00"
    String getAvgSpeedValue(){

        // Needs a distance and at least one time part. Rowing metres are first turned back into km
        // or miles, and the result is divided by the time decimal over 3600. For example, distance
        // 5 with a decimal of 1800 gives 5 / 0.5 = 10, printed as "10.00". The decimal separator
        // follows the default locale.
        if(distanceValue.isEmpty() || (timeValueHour.isEmpty() && timeValueMin.isEmpty() && timeValueSec.isEmpty()) ){
           return "";
        }else{

            float distance = Float.parseFloat(GenericTextWatcher.sanitizeNumberString(parseToServerDistance(distanceValue, this.exerciseID, this.profileUnits))) ;
            float hours =  ( (float)Util.timeToDecimal(timeValueHour, timeValueMin, timeValueSec) ) / 3600;
            float speed = distance / hours;
            return String.format("%.2f", speed);
        }
    }

    //get average pace "00:00:00"
    String getAvgPaceValue(){

        // Unlike speed, this needs all three time parts non-empty. It uses the stored distance
        // directly, so rowing divides by metres and multiplies by 500. For example, a decimal of
        // 420 over 2000 m gives 105 per 500 m.
        if(distanceValue.isEmpty() || timeValueHour.isEmpty()|| timeValueMin.isEmpty() || timeValueSec.isEmpty()){
            return "";
        }else{
            float distance = Float.parseFloat(GenericTextWatcher.sanitizeNumberString(distanceValue));
            float time = (float)Util.timeToDecimal(timeValueHour, timeValueMin, timeValueSec);
            float avgPace = 0;
            if( this.exerciseID == ROWING){
                avgPace = time/distance * 500;
            }else{
                avgPace = time/distance;
            }
            return Util.formateTimeToString(avgPace);
        }
    }

    //get distance unit
    String getDistanceUnit(){
        // Rowing is always labelled in metres, matching parseToDisplayDistance.
        if(this.exerciseID == ROWING){
            return  "m";
        }else{
            return this.profileUnits.unitDistance;
        }
    }

    //get avg pace unit
    String getPaceUnit(){
        if(this.exerciseID == ROWING){
            return  "/ 500m";
        }else{
            return "/ " + this.profileUnits.unitDistance;
        }
    }

    String getSpeedUnit(){
        return this.profileUnits.unitDistance + " / h";
    }

    /**
     * True as soon as any single field is non-empty.
     */
    boolean hasData(){
        return ! (this.timeValueHour.isEmpty() && this.timeValueMin.isEmpty() && this.timeValueSec.isEmpty() && this.distanceValue.isEmpty() && this.speedValue.isEmpty() && this.caloriesValue.isEmpty() && this.levelValue.isEmpty() );
    }

    //converter use to 1. convert JSON stats to display values, 2. convert display value to server values
    //only rowing distances are converted (metres for display)

    public String parseToDisplayDistance(String distance, int exerciseID, ProfileUnits profileUnits){

        // Empty input passes through unchanged. For rowing, a metric profile goes straight from km
        // to metres, and an imperial one goes from miles to km to metres. The result is rounded to
        // whole metres.
        if(distance.isEmpty()){
            return distance;
        }else{

            if( exerciseID == ROWING ){
                //convert km or miles to m
                float dis = Float.parseFloat(GenericTextWatcher.sanitizeNumberString(distance));
                float meter;
                if(profileUnits.isMetricDistance()){
                    meter = Util.kmToMeter(dis);
                }else{
                    meter = Util.kmToMeter(Util.milesToKM(dis));
                }
                return String.format("%.0f", meter);

            }else{
                //return the distance unchanged
                return distance;
            }
        }

    }

    /**
     * The inverse of parseToDisplayDistance: metres go to km, then to miles for imperial profiles.
     * The result is rounded to two decimals, so a display-to-server round trip can lose precision.
     */
    String parseToServerDistance(String distance, int exerciseID,ProfileUnits profileUnits){
        if(distance.isEmpty()){
            return distance;
        }else{

            if( exerciseID == ROWING ){
                //convert m to km or miles
                float dis = Float.parseFloat(GenericTextWatcher.sanitizeNumberString(distance));
                float result;
                if(profileUnits.isMetricDistance()){
                    result = Util.meterToKM(dis);
                }else{
                    result = Util.kmToMiles(Util.meterToKM(dis));
                }
                return String.format("%.2f", result);
            }else{
                //return the distance unchanged
                return distance;
            }
        }
    }


}
