/*
 * Models one exercise in a workout: its definition from the server, an optional target, set units,
 * the list of recorded sets, and rest and timer flags the workout screens set. fromJson builds it
 * in fixed steps: Gson fills the fields from the "def" object, then the video URLs, target detail,
 * cached image name, set units and stats are added one by one. A failure in any step after "def"
 * is printed and skipped, so the object still comes back, only with that part left as it was. Data
 * goes out through Gson (toJson, toHashMap) and through React Native maps and arrays
 * (toWritablehMap, getStatsMap), and getStatsJSONArray writes the sets back as JSON.
 */
package com.alremex.tracker;

import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alremex.widgets.ConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * USAGE
 * 1. If you're going to target an exercise, check the targetDetail structure and see if it's null
 */

public class Exercise {
  /**
   * Field initializers act as defaults. Gson keeps them for keys missing from "def" because the
   * class has a no-arg constructor.
   */
  private int id = -1;
  private int dailyExerciseID = -1;
  private String name = "";
  private String description = "";
  private int sets = 0;
  private String target = "";
  /**
   * Stays null unless the outer JSON has a non-null "targetDetail" whose fields all parse. Callers
   * must check for null before reading a target.
   */
  private ExerciseTargetDetail targetDetail;
  private int superSetID = 0;
  private String superSetTitle = "";
  private String roundTitle = "";
  private int intervalTime = 0;
  private String recordType = "";
  private String type = "";
  private String videoType = "";
  private String videoUrl = "";
  private String mobileUrl = "";
  private String videoStatus = "";
  private int numPhotos = 0;
  private String version = "";
  private int round = 0;
  private String addNewSupersetTitle = "";
  /**
   * Filled only by setCachedImageUrl in fromJson, or copied by the copy constructor. The full
   * constructor leaves it null.
   */
  private String cachedImageUrl;
  private ExerciseSetUnits setUnits;
  /**
   * Elements are ExerciseCardioSet when recordType is "cardio", and ExerciseSet otherwise. Both
   * stats writers cast by that rule, so mixing the two kinds throws ClassCastException.
   */
  private ArrayList<ExerciseAbstractSet> statsArray;
  private ExerciseVideoMobileUrl videoMobileUrl;
  private int restTime = 0;
  private int restTimeIndex = 0;
  private boolean restIsNext = false;
  private boolean isLastOne;
  private boolean pastStatsFailed;
  private boolean pastStatsDone;
  /**
   * The raw "def" object as received. toWritablehMap forwards it to JavaScript unchanged.
   */
  private JSONObject originalDict;

  public Exercise() {
  }

  /**
   * Sets every field except cachedImageUrl, isLastOne and originalDict, which stay null or false.
   */
  public Exercise(int id, int dailyExerciseID, String name, String description, int sets, String target, ExerciseTargetDetail targetDetail,
                  int superSetID, String superSetTitle, String roundTitle, int intervalTime, String recordType, String type,
                  String videoType, String videoUrl, String mobileUrl, String videoStatus, int numPhotos,
                  String version, int round, String addNewSupersetTitle, ExerciseSetUnits setUnits, ArrayList<ExerciseAbstractSet> statsArray, ExerciseVideoMobileUrl videoMobileUrl,
                  int restTime, int restTimeIndex, boolean restIsNext, boolean pastStatsFailed, boolean pastStatsDone) {
    this.id = id;
    this.dailyExerciseID = dailyExerciseID;
    this.name = name;
    this.description = description;
    this.sets = sets;
    this.target = target;
    this.targetDetail = targetDetail;
    this.superSetID = superSetID;
    this.superSetTitle = superSetTitle;
    this.roundTitle = roundTitle;
    this.intervalTime = intervalTime;
    this.recordType = recordType;
    this.type = type;
    this.videoType = videoType;
    this.videoUrl = videoUrl;
    this.mobileUrl = mobileUrl;
    this.videoStatus = videoStatus;
    this.numPhotos = numPhotos;
    this.version = version;
    this.round = round;
    this.addNewSupersetTitle = addNewSupersetTitle;
    this.setUnits = setUnits;
    this.statsArray = statsArray;
    this.videoMobileUrl = videoMobileUrl;
    this.restTime = restTime;
    this.restTimeIndex = restTimeIndex;
    this.restIsNext = restIsNext;
    this.pastStatsFailed = pastStatsFailed;
    this.pastStatsDone = pastStatsDone;
  }

  /**
   * Shallow copy: targetDetail, setUnits, statsArray, videoMobileUrl and originalDict are shared
   * with the source. Adding a set to one exercise's list therefore changes the other's too.
   */
  public Exercise(Exercise other) {
    id = other.id;
    dailyExerciseID = other.dailyExerciseID;
    name = other.name;
    description = other.description;
    sets = other.sets;
    target = other.target;
    targetDetail = other.targetDetail;
    superSetID = other.superSetID;
    superSetTitle = other.superSetTitle;
    roundTitle = other.roundTitle;
    intervalTime = other.intervalTime;
    recordType = other.recordType;
    type = other.type;
    videoType = other.videoType;
    videoUrl = other.videoUrl;
    mobileUrl = other.mobileUrl;
    videoStatus = other.videoStatus;
    numPhotos = other.numPhotos;
    version = other.version;
    round = other.round;
    addNewSupersetTitle = other.addNewSupersetTitle;
    cachedImageUrl = other.cachedImageUrl;
    setUnits = other.setUnits;
    statsArray = other.statsArray;
    videoMobileUrl = other.videoMobileUrl;
    restTime = other.restTime;
    restTimeIndex = other.restTimeIndex;
    restIsNext = other.restIsNext;
    isLastOne = other.isLastOne;
    pastStatsFailed = other.pastStatsFailed;
    pastStatsDone = other.pastStatsDone;
    originalDict = other.originalDict;
  }

  public JSONObject getOriginalDict() {
    return originalDict;
  }

  public int getId() {
    return id;
  }
  public int getDailyExerciseID(){return dailyExerciseID;}

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public int getSets() {
    return sets;
  }

  public String getTarget() {
    return target;
  }

  public ExerciseTargetDetail getTargetDetail() { return targetDetail; }

  public int getSuperSetID() {
    return superSetID;
  }

  public String getSuperSetTitle() {
    return superSetTitle;
  }

  public String getRoundTitle() {
    return roundTitle;
  }

  public int getIntervalTime() {
    return intervalTime;
  }

  public String getRecordType() {
    return recordType;
  }

  public String getType() {
    return type;
  }

  public String getVideoType() {
    return videoType;
  }

  public String getVideoUrl() {
    return videoUrl;
  }

  public String getMobileUrl() {
    return mobileUrl;
  }

  public String getVideoStatus() {
    return videoStatus;
  }

  public int getNumPhotos() {
    return numPhotos;
  }

  public String getVersion() {
    return version;
  }

  public int getRound() {
    return round;
  }

  public String getAddNewSupersetTitle() {
    return addNewSupersetTitle;
  }

  public String getCachedImageUrl(){
    return cachedImageUrl;
  }

  public ExerciseSetUnits getSetUnits(){
    return this.setUnits;
  }

  public ArrayList<ExerciseAbstractSet> getStatsArray() { return statsArray; }

  public ExerciseVideoMobileUrl getVideoMobileUrl() { return videoMobileUrl; }

  public int getRestTime() { return restTime; }

  //used to record the timer index when the rest counting down
  public void setRestTimerIndex(int restTimeIndex) { this.restTimeIndex = restTimeIndex; }

  /**
   * Reads restTimeIndex, the value stored by setRestTimerIndex.
   */
  public int getRestTimerIndex() { return restTimeIndex; }

  //should the rest post the timer from this exercise. true for this exercise, false for the next exercise
  public boolean getRestIsNext() { return this.restIsNext; }

  public void setRestIsNext(boolean restIsNext) { this.restIsNext = restIsNext; }

  public boolean getPastStatsFailed() { return this.pastStatsFailed; }

  public void setPastStatsFailed(boolean statsFailed) { this.pastStatsFailed = statsFailed; }

  public boolean getPastStatsDone() { return this.pastStatsDone; }

  public void setPastStatsDone(boolean pastStatsDone) { this.pastStatsDone = pastStatsDone; }

  public boolean isLastOne() { return this.isLastOne; }

  public void setIsLastOne(boolean isLastOne) { this.isLastOne = isLastOne; }

  //setters for edit stats
  public void setTargetDetail(ExerciseTargetDetail targetDetail) { this.targetDetail = targetDetail; }

  public void setSuperSetTitle(String superSetTitle) {
    this.superSetTitle = superSetTitle;
  }
  public void setRountTitle(String roundTitle) {
    this.roundTitle = roundTitle;
  }
  public void setRound(int round){
    this.round = round;
  }

  public void setDailyExerciseID(int id){this.dailyExerciseID =id;}
  public void setSets(int sets) { this.sets = sets; }
  public void setSetUnits(ExerciseSetUnits setUnits) { this.setUnits = setUnits; }
  public void setStatsArray(ArrayList<ExerciseAbstractSet> statsArray) { this.statsArray = statsArray; }

  //convert json object to exercise object
  public static Exercise fromJson(JSONObject exerciseJSON, ProfileUnits profileUnits) {
    // Expects an object holding "def", and optionally "dailyExerciseID", "targetDetail" and
    // "stats". It returns null only if "def" cannot be read.
    final Gson gson = new Gson();

    //parse exercise definition
    JSONObject exerciseItem = null;
    Exercise newExercise = null;
    try {
      exerciseItem = exerciseJSON.getJSONObject("def");
      String strJSON = exerciseItem.toString();
      // Gson copies "def" keys onto fields of the same name. Unknown keys are ignored, and the
      // fields it does not find keep their defaults.
      newExercise = gson.fromJson(strJSON, Exercise.class); //parse exercise definition
      // Kept so the untouched server data can be sent on later.
      newExercise.originalDict = exerciseItem;
      // The daily ID sits on the outer object, not inside "def". If it is absent, the field keeps
      // whatever Gson read from "def", or -1.
      if(exerciseJSON.has("dailyExerciseID")){
        newExercise.setDailyExerciseID(exerciseJSON.getInt("dailyExerciseID")); //assign dailyExercise ID
      }
    } catch (JSONException e) {
      e.printStackTrace();
      // The only path that returns null, so callers must check for null before use.
      return  null;
    }

    //parse exercise's mobile url
    try {
      // All three keys "mobile", "hd" and "fhd" are needed. If one is missing, a JSONException is
      // caught below and videoMobileUrl keeps its earlier value.
      if(exerciseItem.has("videoMobileUrl") && !exerciseItem.isNull("videoMobileUrl")) {
        JSONObject videoMobileUrlJSON = exerciseItem.getJSONObject("videoMobileUrl");
        String mobile = videoMobileUrlJSON.getString("mobile");
        String hd = videoMobileUrlJSON.getString("hd");
        String fhd = videoMobileUrlJSON.getString("fhd");
        newExercise.videoMobileUrl = new ExerciseVideoMobileUrl(mobile, hd, fhd);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    //parse target detail
    try {
      // Distance is cleaned by sanitizeNumberString before parsing, but time is parsed as is. A
      // non-numeric time raises NumberFormatException, which is caught, and targetDetail is not
      // assigned.
      if(exerciseJSON.has("targetDetail") && !exerciseJSON.isNull("targetDetail")){
        JSONObject targetDetail = exerciseJSON.getJSONObject("targetDetail");
        newExercise.targetDetail = new ExerciseTargetDetail(
                targetDetail.getInt("type"),
                Float.parseFloat(GenericTextWatcher.sanitizeNumberString(targetDetail.getString("distance"))),
                targetDetail.getString("distanceUnit"),
                Float.parseFloat(targetDetail.getString("time")),//---set time to  float number---
                targetDetail.getString("text"),
                targetDetail.getInt("zone"));
      }
    } catch (JSONException | NumberFormatException e) {
      e.printStackTrace();
    }

    //caculate cache image name
    newExercise.setCachedImageUrl();

    //initialize set units
    ExerciseSetUnits setUnits = ExerciseHelper.getExerciseSetUnits(newExercise.getRecordType(), profileUnits);
    // Set units must be in place before the stats are parsed, because both stats helpers receive
    // them.
    newExercise.setSetUnits(setUnits);

    //parse exercise stats list
    ArrayList<ExerciseAbstractSet> statsList = null;
    try {
      // A missing "stats" key throws here, and statsArray keeps its earlier value.
      JSONArray statsJSON = exerciseJSON.getJSONArray("stats");
      // Exact, case-sensitive match. The cardio helper also gets the exercise id and profile
      // units, which ExerciseCardioSet uses for rowing distance conversion.
      if(newExercise.getRecordType().equals("cardio")) {
        statsList = ExerciseHelper.getCardioStatsArrayFromJSON(newExercise.getId(), newExercise.getSetUnits(), statsJSON, profileUnits);
      }else {
        statsList = ExerciseHelper.getStatsArrayFromJSON(newExercise.getSetUnits(), statsJSON);
      }
      newExercise.setStatsArray(statsList);

    } catch (JSONException e) {
      e.printStackTrace();
    }

    return newExercise;
  }

  public static String toJson(Exercise exercise) {
    // Convert Java Object to Json
    final Gson gson = new Gson();
    // Output keys are the Java field names, not the server's original keys.
    return gson.toJson(exercise);
  }

  /**
   * Round-trips through a JSON string. With Gson's default settings, numbers in the resulting map
   * come back as Double, so an id of 5 reads as 5.0.
   */
  public static HashMap toHashMap(Exercise exercise) {
    final Gson gson = new Gson();
    String json = gson.toJson(exercise);

    return gson.fromJson(json, new TypeToken<HashMap<String, Object>>() {
    }.getType());
  }

  /**
   * Sends only id, dailyExerciseID, sets, intervalTime, restTime, superSetID, videoType, videoUrl
   * and originalDict.
   */
  public static WritableMap toWritablehMap(Exercise exercise) {
    WritableMap map = Arguments.createMap();
    map.putInt("id", exercise.getId());
    map.putInt("dailyExerciseID", exercise.getDailyExerciseID());
    map.putInt("sets", exercise.getSets());
    map.putInt("intervalTime", exercise.getIntervalTime());
    map.putInt("restTime", exercise.getRestTime());
    map.putInt("superSetID", exercise.getSuperSetID());
    map.putString("videoType", exercise.videoType);
    map.putString("videoUrl", exercise.videoUrl);
    try {
      // If the conversion throws, the error is logged and the map is returned without
      // "originalDict".
      map.putMap("originalDict", ConvertUtils.convertJsonToMap(exercise.originalDict));
    } catch (JSONException e) {
      Log.e("Exercise", "prepare originalDict data", e);
    }
    return  map;
  }

  public JSONArray getStatsJSONArray() {
    // Writes one JSON object per set, in list order. Keys come from the set unit types, or fixed
    // cardio keys.
    JSONArray result = new JSONArray();
    try {
      for (int i = 0; i < statsArray.size(); i++) {
        JSONObject newSet = new JSONObject();

        //parse cardio stats
        if (this.recordType.equals("cardio")) {
          ExerciseCardioSet cardioSet = (ExerciseCardioSet) statsArray.get(i);
          // Hour, minute and second strings are folded into one decimal by Util.timeToDecimal.
          double timeInSeconds = Util.timeToDecimal(cardioSet.getTimeValueHour(), cardioSet.getTimeValueMin(),
                  cardioSet.getTimeValueSec());
          String formatedTime = Double.toString(timeInSeconds);
          // A zero total is written as an empty string, not "0.0", so a set with no time reads as
          // blank. Otherwise Double.toString gives text such as "90.0".
          if(timeInSeconds == 0){
            formatedTime = "";
          }
          newSet.put("time", formatedTime);
          newSet.put("distance", cardioSet.getDistanceValue());
          newSet.put("speed", cardioSet.getSpeedValue());
          newSet.put("calories", cardioSet.getCaloriesValue());
          newSet.put("level", cardioSet.getLevelValue());
        } else {
          ExerciseSet regularSet = (ExerciseSet) statsArray.get(i);
          // When both units are "time", value1 and value2 merge into one decimal string under the
          // "time" key. No second key is written.
          if(this.setUnits.getUnit1Type().equals("time") && this.setUnits.getUnit2Type().equals("time")){
            String timeStr =  Double.toString( Util.timeToDecimal(regularSet.getValue1(), regularSet.getValue2()) );
            newSet.put(this.setUnits.getUnit1Type(), timeStr);
          }else{
            String key = this.setUnits.getUnit1Type();
            if(key != null && !key.isEmpty()) {
              // A "time2" first unit is written under the key "time". A null or empty unit type
              // writes nothing for that value.
              key = key.equals("time2") ? "time" : key;
              newSet.put(key, regularSet.getValue1());
            }
            key = this.setUnits.getUnit2Type();
            if(key != null && !key.isEmpty()) {
              newSet.put(key, regularSet.getValue2());
            }
          }

        }
        result.put(newSet);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return result;
  }

  public WritableArray getStatsMap() {
    // Same shapes as getStatsJSONArray, but built as React Native maps. One difference is noted
    // below.
    WritableArray result = Arguments.createArray();

    for (int i = 0; i < statsArray.size(); i++) {
      WritableMap newSet = Arguments.createMap();

      //parse cardio stats
      if (this.recordType.equals("cardio")) {
        ExerciseCardioSet cardioSet = (ExerciseCardioSet) statsArray.get(i);
        double timeInSeconds = Util.timeToDecimal(cardioSet.getTimeValueHour(), cardioSet.getTimeValueMin(),
                cardioSet.getTimeValueSec());
        String formatedTime = Double.toString(timeInSeconds);
        if(timeInSeconds == 0){
          formatedTime = "";
        }
        newSet.putString("time", formatedTime);
        newSet.putString("distance", cardioSet.getDistanceValue());
        newSet.putString("speed", cardioSet.getSpeedValue());
        newSet.putString("calories", cardioSet.getCaloriesValue());
        newSet.putString("level", cardioSet.getLevelValue());
      } else {
        ExerciseSet regularSet = (ExerciseSet) statsArray.get(i);
          // Tests only the first unit. Whenever it is "time", both values merge into a double
          // under "time", whatever the second unit is, whereas getStatsJSONArray also needs the
          // second unit to be "time" and writes a string.
          if(this.setUnits.getUnit1Type().equals("time") ){
            double timeInSeconds = Util.timeToDecimal(regularSet.getValue1(), regularSet.getValue2());
            newSet.putDouble("time", timeInSeconds);
          }else{
            String key = this.setUnits.getUnit1Type();
            if(key != null && !key.isEmpty()) {
              key = key.equals("time2") ? "time" : key;
              newSet.putString(key, regularSet.getValue1());
            }
            key = this.setUnits.getUnit2Type();
            if(key != null && !key.isEmpty()) {
              newSet.putString(key, regularSet.getValue2());
            }
          }

      }
      result.pushMap(newSet);
    }
    return result;
  }

  private void setCachedImageUrl() {
    // Built from id alone. For example, id 42 gives "exerciseImg.42.texercise.index1.jpg", and an
    // unset id gives "exerciseImg.-1.texercise.index1.jpg".
    cachedImageUrl = "exerciseImg." + this.id + ".texercise.index1.jpg";
  }

}
