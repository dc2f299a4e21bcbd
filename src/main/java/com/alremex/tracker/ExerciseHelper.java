/*
 * Turns exercise type names and server JSON into the tracker's set objects, and loads an
 * exercise's cached picture. getExerciseSetUnits maps a type name to an ExerciseSetUnits, and
 * getStatsArrayFromJSON then uses its unit types to choose the JSON key or time conversion that
 * fills each set's two values. Cardio data instead goes through getCardioStatsArrayFromJSON, which
 * builds ExerciseCardioSet entries with hours, minutes and seconds split out of a seconds total.
 * All methods are static and keep no state.
 */
package com.alremex.tracker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExerciseHelper {

    /**
     * The type must be non-null. Only strength and timedStrength read the profile's weight unit,
     * and only cardio reads its distance unit. A type that matches no branch, like general, yields
     * six empty strings. The unit types matter most downstream, because they decide which JSON key
     * or time conversion fills each column.
     */
    public static ExerciseSetUnits getExerciseSetUnits(String type, ProfileUnits profileUnits) {
        String unit1Type="", unit2Type="", unit1Format="", unit1Label="", unit2Label="",unit2Format="";

        if(type.equals("strength")){
            unit1Type = "";
            unit2Type = "reps";

            unit1Format="";
            unit1Label=profileUnits.getUnitWeight();
            unit2Label="weight";
            unit2Format="decimal";
        } else if(type.equals("endurance")){
            unit1Type="reps";
            unit2Type = "reps";

            unit1Format = "number";
            unit1Label = "";
            unit2Label = "";
            unit2Format = "";
        } else if(type.equals("timed")){
            unit1Type="s";
            unit2Type = "time2";

            unit1Format = "number";
            unit1Label = "";
            unit2Label = "";
            unit2Format = "";
        } else if(type.equals("timedStrength")){
            unit1Type = "s";
            unit2Type = "time2";

            unit1Format="number";
            unit1Label=profileUnits.getUnitWeight();
            unit2Label="weight";
            unit2Format="decimal";
        } else if(type.equals("cardio")){
            unit1Type = profileUnits.getUnitDistance();
            unit2Type = "distance";

            unit1Format="decimal";
            unit1Label="";
            unit2Label="";
            unit2Format="";
        } else if(type.equals("timedLongerBetter") || type.equals("timedFasterBetter")){
            unit1Type = "m";
            unit2Type = "time";

            unit1Format="number";
            unit1Label="s";
            unit2Label="time";
            unit2Format="number";
        } else if(type.equals("general")){
            unit1Type = "";
            unit2Type = "";

            unit1Format="";
            unit1Label="";
            unit2Label="";
            unit2Format="";
        }

        return  new ExerciseSetUnits(unit1Type,unit2Type,unit1Format,unit1Label,unit2Label,unit2Format);
    }

    public static ArrayList<ExerciseAbstractSet> getStatsArrayFromJSON(ExerciseSetUnits exerciseSetUnits, JSONArray jsonArray){
        ArrayList<ExerciseAbstractSet> statsList=new ArrayList<>();
        String unit1Type = exerciseSetUnits.getUnit1Type();
        String unit2Type = exerciseSetUnits.getUnit2Type();

        for(int i=0;i<jsonArray.length();i++){
            try {
                JSONObject dataJson= jsonArray.getJSONObject(i);
                String unit1 = "", unit2="", time="";

                // A plain unit type is itself the JSON key. Endurance has unit1Type "reps", so
                // unit1 comes from the "reps" field. An empty type, as for strength, leaves unit1
                // empty.
                if(unit1Type!=null && !unit1Type.isEmpty() && !unit1Type.equals("time") && !unit1Type.equals("time2")){
                    unit1 = dataJson.getString(exerciseSetUnits.getUnit1Type());

                    // Numeric values are truncated to whole numbers, so "12.7" becomes "12". Text
                    // that isn't a number is kept unchanged.
                    try{
                        float floatNum=Float.parseFloat(unit1);
                        int intNum=(int) floatNum;
                        unit1 = String.valueOf(intNum);
                    }catch(NumberFormatException e){
                    }
                }

                // Unlike unit1, the second value is kept exactly as stored, so a decimal count
                // keeps its fraction.
                if(unit2Type!=null && !unit2Type.isEmpty() && !unit2Type.equals("time") && !unit2Type.equals("time2")){
                    unit2 = dataJson.getString(exerciseSetUnits.getUnit2Type());
                }

                // In the time mode the stored seconds total is split by decimalToTime2Values and
                // unit1 takes the minutes, so 125 gives "2". An empty time leaves unit1 empty.
                if(unit1Type == "time"){
                    time = dataJson.getString("time");
                    if(time!=null && time!="null" && !time.isEmpty()){
                        unit1=Util.decimalToTime2Values(Double.parseDouble(time))[0];
                    } else
                        unit1="";
                }
                else if (unit1Type == "time2"){
                    unit1=dataJson.getString("time");
                }

                // The same split gives unit2 the leftover seconds, so 125 gives "5".
                // timedLongerBetter and timedFasterBetter take this path, paired with unit1 read
                // from the "m" key above.
                if(unit2Type == "time"){
                    time = dataJson.getString("time");
                    if(time!=null && time!="null" && !time.isEmpty())
                        unit2=Util.decimalToTime2Values(Double.parseDouble(time))[1];
                    else
                        unit2="";
                }
                else if(unit2Type == "time2"){
                    unit2=dataJson.getString("time");
                }
                else if(unit2Type == "weight"){
                    unit2=dataJson.getString("weight");
                }

                ExerciseSet exerciseSet = new ExerciseSet(unit1,unit2);
                statsList.add(exerciseSet);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return statsList;
    }

    /**
     * Every element must carry time, distance, speed, calories and level keys, or it is skipped
     * through the JSONException catch. exerciseSetUnits isn't read here.
     */
    public static ArrayList<ExerciseAbstractSet> getCardioStatsArrayFromJSON(int cardioType,ExerciseSetUnits exerciseSetUnits, JSONArray jsonArray, ProfileUnits profileUnits){
        ArrayList<ExerciseAbstractSet> statsList=new ArrayList<>();

        for(int i=0;i<jsonArray.length();i++){
            try {
                JSONObject dataJson= jsonArray.getJSONObject(i);
                String time = dataJson.getString("time");
                String distance = dataJson.getString("distance");
                String speed = dataJson.getString("speed");
                String calories = dataJson.getString("calories");
                String level = dataJson.getString("level");

                if(time==null || time=="null")
                    time="";
                if(distance==null || distance=="null")
                    distance="";
                if(speed==null || speed=="null")
                    speed="";
                if(calories==null || calories=="null")
                    calories="";
                if(level==null || level=="null")
                    level="";

                String hour="", min="",sec="";
                // The time holds seconds. decimalStringToTime turns 3725 into hour "1", minute "2"
                // and second "5", and text that doesn't parse into three empty strings. An empty
                // time leaves all three empty.
                if(!time.isEmpty() && time!="0"){
                    String[] timeStr = Util.decimalStringToTime(time);
                    hour=timeStr[0];
                    min=timeStr[1];
                    sec=timeStr[2];
                }

                boolean isServer = false;
                ExerciseCardioSet exerciseSet = new ExerciseCardioSet(isServer, cardioType, profileUnits,hour, min,  sec,  distance,  speed,  calories,  level);
                statsList.add(exerciseSet);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return statsList;
    }

    /**
     * Looks for the exercise's cached image file under the app's private files directory and
     * decodes it. Returns null when the directory, path or file is missing, and decodeFile itself
     * can give null for a file it can't decode.
     */
    public static Bitmap getExerciseImage(Activity currentActivity, Exercise exercise){
        File folder = currentActivity.getFilesDir();

        if(folder!=null){
            String folderPath = folder.getAbsolutePath();
            if(folderPath!=null && !folderPath.isEmpty()) {
                String fullPath = folderPath + "/" + exercise.getCachedImageUrl();
                File file = new File(fullPath);
                if (file.exists()) {
                    return BitmapFactory.decodeFile(file.getAbsolutePath());
                }
            }
        }

        return null;
    }
}
