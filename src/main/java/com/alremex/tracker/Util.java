/*
 * Static helpers for unit conversion, for splitting and joining time values held as seconds, for
 * loading bitmaps from app storage or assets, and for hiding the keyboard. The time helpers pair
 * up: decimalToTime and decimalToTime2Values split a seconds total into strings, the formate
 * methods join those into compact labels, and timeToDecimal rebuilds seconds from entered parts.
 */
package com.alremex.tracker;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

public class Util {

    /**
     * Uses a 1.61 factor, so 10 miles gives 16.1 km. kmToMiles divides by the same factor, so the
     * two undo each other apart from float rounding.
     */
    public static float milesToKM(float miles){
        return miles*1.61f;
    }

    public static float kmToMiles(float km){
        return km/1.61f;
    }

    public static float kmToMeter(float km){
        return km*1000;
    }

    public static float meterToKM(float m){
        return m/1000;
    }

    /**
     * The cast applies before the modulo, so fractions of a second are dropped: 3725.9 gives hour
     * "1", minute "2" and second "5". Hours are not capped at 24.
     */
    static public String[] decimalToTime(double input){
        int sec=(int)input%60;
        int min = (int)input/60;
        int hour=min/60;
        min=min%60;

        return new String[]{Integer.toString(hour),Integer.toString(min),Integer.toString(sec)};
    }

    /**
     * Returns minutes and seconds with no hour part, so minutes can exceed 59: 3725 gives "62" and
     * "5".
     */
    static public String[] decimalToTime2Values(double input){
        int sec = (int)input%60;
        input = (long)input;
        String minStr = Integer.toString((int) TimeUnit.SECONDS.toMinutes((long)input));

        return new String[]{minStr,Integer.toString(sec)};
    }

    static public String[] decimalStringToTime(String input){
        try {
            return decimalToTime(Double.parseDouble(input));
        } catch(NumberFormatException e){
            e.printStackTrace();
        }

        return new String[]{"","",""};
    }

    /**
     * Zero parts are left out: 3725 gives "1h 2m 5s", 3605 gives "1h 5s", 125 gives "2m 5s" and 0
     * gives an empty string.
     */
    static public String formateTimeToString(double input){
        String[] timeStr = decimalToTime(input);
        String hourStr = timeStr[0];
        String minStr = timeStr[1];
        String secStr = timeStr[2];

        String str="";

        if(Double.parseDouble(hourStr)!=0)
            str+=hourStr+"h";
        if(Double.parseDouble(minStr)!=0)
            str+=(Double.parseDouble(hourStr)!=0?" ":"")+minStr+"m";
        if(Double.parseDouble(secStr)!=0)
            str+=(str.isEmpty()?"":" ")+secStr+"s";

        return str;
    }

    /**
     * Joins the minutes-and-seconds split the same way: 125 gives "2m 5s", 60 gives "1m" and 3725
     * gives "62m 5s".
     */
    static public String formateTimeToShortString(double input){
        String[] timeStr = decimalToTime2Values(input);
        String minStr = timeStr[0];
        String secStr = timeStr[1];

        String str="";

        if(Double.parseDouble(minStr)!=0)
            str+=minStr+"m";
        if(Double.parseDouble(secStr)!=0)
            str+=(Double.parseDouble(minStr)!=0?" ":"")+secStr+"s";

        return str;
    }

    /**
     * Null, empty or unparseable parts count as zero, so ("2","30") gives 150 seconds and
     * ("x","30") gives 30.
     */
    static public double timeToDecimal(String min, String sec) {
        double decTime=0;
        double minDouble = 0d;
        double secDouble = 0d;

        if(min!=null && !min.isEmpty()){
            try{
                minDouble = Double.parseDouble(min);
            } catch(NumberFormatException e){
            }
        }

        if(sec!=null && !sec.isEmpty()){
            try{
                secDouble = Double.parseDouble(sec);
            } catch(NumberFormatException e){
            }
        }
                
        decTime=minDouble*60;
        decTime+=secDouble;

        return decTime;
    }

    /**
     * Follows the same rule with an hours part added, so ("1","2","5") gives 3725 seconds.
     */
    static public double timeToDecimal(String hr, String min, String sec) {
        double decTime=0;
        double hrDouble = 0d;
        double minDouble = 0d;
        double secDouble = 0d;

        if(hr!=null && !hr.isEmpty()){
            try{
                hrDouble = Double.parseDouble(hr);
            } catch(NumberFormatException e){
            }
        }

        if(min!=null && !min.isEmpty()){
            try{
                minDouble = Double.parseDouble(min);
            } catch(NumberFormatException e){
            }
        }

        if(sec!=null && !sec.isEmpty()){
            try{
                secDouble = Double.parseDouble(sec);
            } catch(NumberFormatException e){
            }
        }
        decTime=hrDouble*3600;
        decTime+=minDouble*60;
        decTime+=secDouble;

        return decTime;
    }

    /**
     * Resolves fileName inside the app's private files directory, and returns null if the file
     * doesn't exist.
     */
    static public Bitmap imageFromFile(Activity context, String fileName){
        File imageFile = new File(context.getFilesDir(), fileName);

        if(imageFile.exists()){
            return BitmapFactory.decodeFile(imageFile.getAbsolutePath());
        }

        return null;
    }

    static public Bitmap getAssetsImage(Activity context, String fileName){

        return getBitmapFromAssets(context, fileName);
    }

    /**
     * If opening the asset fails, the exception is printed and the stream stays null before being
     * handed to decodeStream.
     */
    static public Bitmap getBitmapFromAssets(Activity context,String fileName){
        AssetManager assetManager = context.getApplicationContext().getAssets();

        InputStream is=null;
        try {
            String[] files = assetManager.list("");
            String[] files2 = assetManager.list("stored-locales");
            String[] filesImg = assetManager.list("images");

            Log.i("TAG", Arrays.toString(filesImg));

            is = assetManager.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return BitmapFactory.decodeStream(is);
    }

    /**
     * Acts only when a view has focus, since that view's window token is needed to close the
     * keyboard; otherwise it does nothing.
     */
    public static void hideSoftKeyboard(Activity activity) {
        if(activity.getCurrentFocus()!=null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Accepts anything Double.parseDouble accepts, including forms such as "1e3" and "NaN".
     */
    public static boolean stringIsNumber(String str){
        try{
            Double.parseDouble(str);
            return true;
        } catch(NumberFormatException e){
        }

        return false;
    }

    /**
     * Null or empty input gives 0. Any other non-numeric text still throws NumberFormatException.
     */
    public static float parseFloat(String str){
        if(str!=null && !str.isEmpty()){
            return Float.parseFloat(str);
        }else
            return 0f;
    }
}
