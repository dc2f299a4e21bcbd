/*
 * Robolectric tests for exercise parsing and formatting in the tracker. Exercises are built from
 * server-shaped JSON together with the profile's units. The tests then check their sets, target
 * texts, and conversions back to server JSON, JS maps and hash maps. Cardio cases trace distances
 * through km, miles and metres, and helper cases cover time splitting, unit factors, number
 * parsing, cached images, assets and the soft keyboard. Most exercises come from the shared parse
 * helper, so changing its JSON affects every test that uses it.
 */
package com.alremex.tracker;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {
    /**
     * With "km" the profile counts as metric distance; with "mi" it counts as miles.
     */
    private static final ProfileUnits METRIC = new ProfileUnits("km", "kg");
    private static final ProfileUnits IMPERIAL = new ProfileUnits("mi", "lb");

    /**
     * Wraps the given stats in a full exercise entry: daily id 77, a definition with the given id
     * and record type, video links, a nested mixed list, and a target whose distance '1,5' uses a
     * comma. stats is pasted in raw, so it must be a JSON array literal.
     */
    private static Exercise parse(String recordType, int id, String stats, ProfileUnits units) throws Exception {
        return Exercise.fromJson(new JSONObject("{dailyExerciseID: 77, def: {id: " + id + ", name: 'Move', recordType: '" + recordType
                + "', videoMobileUrl: {mobile: 'm.mp4', hd: 'hd.mp4', fhd: 'fhd.mp4'}, nested: {list: [1, 2.5, 'x', true, null]}},"
                + " targetDetail: {type: 10, distance: '1,5', distanceUnit: 'km', time: '60', text: 'Do it', zone: 0},"
                + " stats: " + stats + "}"), units);
    }

    /**
     * The cast is unchecked, so this helper only suits record types whose stats are ExerciseSet
     * entries, which excludes cardio.
     */
    private static ExerciseSet set(Exercise exercise, int index) {
        return (ExerciseSet) exercise.getStatsArray().get(index);
    }

    @Test
    public void fromJsonParsesDefinitionTargetAndStats() throws Exception {
        Exercise exercise = parse("strength", 12, "[{reps: '10', weight: '50'}]", METRIC);
        assertEquals(12, exercise.getId());
        assertEquals("Move", exercise.getName());
        assertEquals(77, exercise.getDailyExerciseID());
        assertNotNull(exercise.getVideoMobileUrl());
        assertEquals("Do it", exercise.getTargetDetail().getText());
        // The target distance '1,5' comes back as 1.5, so a comma decimal is accepted.
        assertEquals(1.5f, exercise.getTargetDetail().getDistance(), 0.001);
        // The cached image name is built from the definition id, here 12.
        assertEquals("exerciseImg.12.texercise.index1.jpg", exercise.getCachedImageUrl());
        assertEquals("weight", exercise.getSetUnits().getUnit2Type());
        assertEquals("10", set(exercise, 0).getValue1());
        assertEquals("50", set(exercise, 0).getValue2());
        // The flag is set before copying so the test can check that the copy keeps it.
        exercise.setIsLastOne(true);
        Exercise copy = new Exercise(exercise);
        assertEquals("exerciseImg.12.texercise.index1.jpg", copy.getCachedImageUrl());
        assertEquals(exercise.getOriginalDict(), copy.getOriginalDict());
        assertTrue(copy.isLastOne());

        Exercise noTime = Exercise.fromJson(new JSONObject("{def: {id: 3, recordType: 'endurance'}, stats: [{reps: 5}],"
                + " targetDetail: {type: 10, distance: '1', distanceUnit: 'km', time: '', text: '', zone: 0}}"), METRIC);
        // With empty time and text, the target detail is expected to be null, while the numeric
        // reps 5 still come back as the string "5".
        assertNull(noTime.getTargetDetail());
        assertEquals("5", set(noTime, 0).getValue1());

        // Without a definition, fromJson returns null.
        assertNull(Exercise.fromJson(new JSONObject("{stats: []}"), METRIC));
    }

    /**
     * Which stats fields fill value1 and value2 depends on the record type.
     */
    @Test
    public void regularSetsFollowTheRecordType() throws Exception {
        // Reps '12.0' are shown as "12".
        Exercise endurance = parse("endurance", 1, "[{reps: '12.0'}]", METRIC);
        assertEquals("12", set(endurance, 0).getValue1());
        // timedStrength keeps only the entry that has a time, so the second entry is dropped.
        Exercise timed = parse("timedStrength", 1, "[{time: '30', weight: '10'}, {weight: '10'}]", METRIC);
        assertEquals(1, timed.getStatsArray().size());
        assertEquals("30", set(timed, 0).getValue1());
        assertEquals("10", set(timed, 0).getValue2());
        // timedLongerBetter splits seconds into minutes and seconds: 150 gives 2 and 30, and an
        // empty time gives an empty second value.
        Exercise longer = parse("timedLongerBetter", 1, "[{time: '150'}, {time: ''}]", METRIC);
        assertEquals("2", set(longer, 0).getValue1());
        assertEquals("30", set(longer, 0).getValue2());
        assertEquals("", set(longer, 1).getValue2());
        Exercise general = parse("general", 1, "[{}]", METRIC);
        assertEquals("", set(general, 0).getValue1());
        // Set units naming reps and time2 take value2 from the time field, here 45.
        List<ExerciseAbstractSet> repsAndTime = ExerciseHelper.getStatsArrayFromJSON(
                new ExerciseSetUnits("", "reps", "", "", "time2", ""), new JSONArray("[{reps: 3, time: '45'}]"));
        assertEquals("45", ((ExerciseSet) repsAndTime.get(0)).getValue2());
    }

    @Test
    public void cardioSetsSplitTheTimeAndShowRowingInMetres() throws Exception {
        String stats = "[{time: '3725', distance: '2.5', speed: '', calories: '300', level: 'null'}, {time: 'null', distance: '', speed: '', calories: '', level: ''}]";
        Exercise run = parse("cardio", ExerciseCardioSet.RUNNING, stats, METRIC);
        ExerciseCardioSet first = (ExerciseCardioSet) run.getStatsArray().get(0);
        // 3725 s gives 1 h, and the remaining 125 s give 2 min and 5 s.
        assertEquals("1", first.getTimeValueHour());
        assertEquals("2", first.getTimeValueMin());
        assertEquals("5", first.getTimeValueSec());
        assertEquals("2.5", first.getDistanceValue());
        // The text 'null' for level becomes an empty string, and a set made only of blanks and
        // 'null' has no data.
        assertEquals("", first.getLevelValue());
        assertFalse(((ExerciseCardioSet) run.getStatsArray().get(1)).hasData());

        // Rowing shows 2.5 km as 2500 m; with miles, 2.5 times 1.61 is 4.025 km, shown as 4025 m.
        Exercise row = parse("cardio", ExerciseCardioSet.ROWING, stats, METRIC);
        assertEquals("2500", ((ExerciseCardioSet) row.getStatsArray().get(0)).getDistanceValue());
        Exercise rowMiles = parse("cardio", ExerciseCardioSet.ROWING, stats, IMPERIAL);
        assertEquals("4025", ((ExerciseCardioSet) rowMiles.getStatsArray().get(0)).getDistanceValue());
    }

    @Test
    public void statsGoBackToTheServerAndToJs() throws Exception {
        Exercise run = parse("cardio", ExerciseCardioSet.RUNNING, "[{time: '3725', distance: '10', speed: '9', calories: '300', level: '2'}, {time: '', distance: '', speed: '', calories: '', level: ''}]", METRIC);
        JSONObject server = run.getStatsJSONArray().getJSONObject(0);
        // 3725 s goes to the server as "3725.0", the distance "10" stays as given, and a blank
        // time stays blank.
        assertEquals("3725.0", server.getString("time"));
        assertEquals("10", server.getString("distance"));
        assertEquals("", run.getStatsJSONArray().getJSONObject(1).getString("time"));
        // The JS array carries the same time string along with the level.
        WritableArray js = run.getStatsMap();
        assertEquals("3725.0", js.getMap(0).getString("time"));
        assertEquals("2", js.getMap(0).getString("level"));

        // For strength, the numbers 8 and 62.5 go out as strings in both forms, and a plain timed
        // set keeps "45" without a decimal part.
        Exercise strength = parse("strength", 1, "[{reps: 8, weight: 62.5}]", METRIC);
        assertEquals("{\"reps\":\"8\",\"weight\":\"62.5\"}", strength.getStatsJSONArray().getJSONObject(0).toString());
        assertEquals("62.5", strength.getStatsMap().getMap(0).getString("weight"));
        Exercise timed = parse("timed", 1, "[{time: '45'}]", METRIC);
        assertEquals("{\"time\":\"45\"}", timed.getStatsJSONArray().getJSONObject(0).toString());
        assertEquals("45", timed.getStatsMap().getMap(0).getString("time"));

        // timedFasterBetter sends the time as "150.0" to the server but as the number 150 to JS.
        Exercise clock = parse("timedFasterBetter", 1, "[{time: '150'}]", METRIC);
        assertEquals("150.0", clock.getStatsJSONArray().getJSONObject(0).getString("time"));
        assertEquals(150, clock.getStatsMap().getMap(0).getDouble("time"), 0.001);
    }

    @Test
    public void exerciseToWritableMapJsonAndHashMap() throws Exception {
        Exercise exercise = parse("strength", 12, "[{reps: '10', weight: '50'}]", METRIC);
        // originalDict keeps the raw definition: nested numbers come back as doubles, so 1 reads
        // as 1.0, and the null at index 4 stays null.
        ReadableMap map = Exercise.toWritablehMap(exercise);
        assertEquals(77, map.getInt("dailyExerciseID"));
        ReadableMap original = map.getMap("originalDict");
        assertEquals("Move", original.getString("name"));
        assertEquals(List.of(1.0, 2.5, "x", true), original.getMap("nested").getArray("list").toArrayList().subList(0, 4));
        assertTrue(original.getMap("nested").getArray("list").isNull(4));

        assertTrue(Exercise.toJson(exercise).contains("\"name\":\"Move\""));
        // The HashMap also holds numbers as doubles, so the daily id 77 reads as 77.0.
        HashMap hashMap = Exercise.toHashMap(exercise);
        assertEquals("Move", hashMap.get("name"));
        assertEquals(77.0, hashMap.get("dailyExerciseID"));
    }

    @Test
    public void cardioFiguresAndUnits() {
        ExerciseCardioSet run = new ExerciseCardioSet(false, ExerciseCardioSet.RUNNING, METRIC, "1", "0", "0", "10", "", "", "");
        // 10 km in 1 h gives 10.00 km / h and a pace of 60 / 10 = 6 min per km.
        assertEquals("10.00", run.getAvgSpeedValue());
        assertEquals("6m", run.getAvgPaceValue());
        assertEquals("km", run.getDistanceUnit());
        assertEquals("/ km", run.getPaceUnit());
        assertEquals("km / h", run.getSpeedUnit());
        assertEquals("1h", run.getFormatedTime());
        assertTrue(run.hasData());

        // Rowing 2 km in 8 min gives 2000 m, 2 / (8 / 60) = 15.00 km / h, and 8 / 4 = 2 min per
        // 500 m.
        ExerciseCardioSet row = new ExerciseCardioSet(false, ExerciseCardioSet.ROWING, METRIC, "0", "8", "0", "2", "", "", "");
        assertEquals("2000", row.getDistanceValue());
        assertEquals("2m", row.getAvgPaceValue());
        assertEquals("15.00", row.getAvgSpeedValue());
        assertEquals("m", row.getDistanceUnit());
        assertEquals("/ 500m", row.getPaceUnit());
        // 1610 m is 1.61 km, which the miles profile sends as 1.00.
        assertEquals("1.00", row.parseToServerDistance("1610", ExerciseCardioSet.ROWING, IMPERIAL));
        // With the first argument true, a rowing distance of "2000" comes back as "2.00", while a
        // running distance passes through unchanged for display.
        assertEquals("2.00", new ExerciseCardioSet(true, ExerciseCardioSet.ROWING, METRIC, "", "", "", "2000", "", "", "").getDistanceValue());
        assertEquals("5", row.parseToDisplayDistance("5", ExerciseCardioSet.RUNNING, METRIC));

        // 3 mi in 30 min gives 6.00 mi / h; with the hour field blank, the pace is expected to be
        // empty.
        ExerciseCardioSet noTime = new ExerciseCardioSet(false, ExerciseCardioSet.RUNNING, IMPERIAL, "", "30", "", "3", "", "", "");
        assertEquals("", noTime.getAvgPaceValue());
        assertEquals("6.00", noTime.getAvgSpeedValue());
        assertEquals("mi / h", noTime.getSpeedUnit());
        // Without a distance no speed is shown, and a set built from only a type and units has no
        // data.
        assertEquals("", new ExerciseCardioSet(false, ExerciseCardioSet.RUNNING, METRIC, "1", "", "", "", "", "", "").getAvgSpeedValue());
        assertFalse(new ExerciseCardioSet(ExerciseCardioSet.RUNNING, METRIC).hasData());
    }

    /**
     * Target texts for several type codes, zones, units and activities, all against a maximum
     * heart rate of 200 unless 0 is passed.
     */
    @Test
    public void targetTexts() {
        assertEquals("Run 5.5 km", new ExerciseTargetDetail(1, 5.5f, "km", 0, "", 2).getFormatedText(200, ExerciseCardioSet.RUNNING, METRIC));
        // 2 km of rowing is given in metres, as 2000 m.
        assertEquals("Row 2000 m", new ExerciseTargetDetail(1, 2f, "km", 0, "", 0).getFormatedText(200, ExerciseCardioSet.ROWING, METRIC));
        assertEquals("Cycle 30m", new ExerciseTargetDetail(2, 0, "", 1800, "", 0).getFormatedText(200, ExerciseCardioSet.CYCLING, METRIC));
        // With a maximum of 200, zone 1 spans 100 to 120 bpm, that is 50 to 60 percent; a maximum
        // of 0 leaves the text empty.
        assertEquals(" / Zone 1 (100 - 120 bpm)", new ExerciseTargetDetail(3, 0, "", 0, "", 1).getFormatedText(200, ExerciseCardioSet.RUNNING, METRIC));
        assertEquals("", new ExerciseTargetDetail(3, 0, "", 0, "", 1).getFormatedText(0, ExerciseCardioSet.RUNNING, METRIC));
        assertEquals("Hold the plank", new ExerciseTargetDetail(10, 0, "", 0, "Hold the plank", 0).getFormatedText(200, ExerciseCardioSet.RUNNING, METRIC));
        // Zone 2 with 200 gives 120 to 140 bpm, 60 to 70 percent.
        assertEquals("Walk 3 mi / Zone 2 (120 - 140 bpm)", new ExerciseTargetDetail(20, 3f, "mi", 0, "", 2).getFormatedText(200, ExerciseCardioSet.WALKING, IMPERIAL));
        // 2 mi of rowing is 2 times 1.61 = 3.22 km, shown as 3220 m.
        assertEquals("Row 3220 m", new ExerciseTargetDetail(20, 2f, "mi", 0, "", 0).getFormatedText(200, ExerciseCardioSet.ROWING, IMPERIAL));
        // 5400 s is 1h 30m, and zone 5 spans 180 to 200 bpm.
        assertEquals("Climb 1h 30m / Zone 5 (180 - 200 bpm)", new ExerciseTargetDetail(30, 0, "", 5400, "", 5).getFormatedText(200, ExerciseCardioSet.STAIR, METRIC));
        // An unknown type code gives an empty text.
        assertEquals("", new ExerciseTargetDetail(99, 0, "", 0, "", 0).getFormatedText(200, ExerciseCardioSet.STAIR, METRIC));
    }

    @Test
    public void timeAndUnitHelpers() {
        assertEquals(1.61f, Util.milesToKM(1), 0.0001);
        assertEquals(1f, Util.kmToMiles(1.61f), 0.0001);
        assertEquals(2500f, Util.kmToMeter(2.5f), 0.0001);
        assertEquals(0.25f, Util.meterToKM(250), 0.0001);
        // decimalToTime gives hours, minutes and seconds; decimalToTime2Values gives total minutes
        // and seconds, so 3725 s is 62 min 5 s.
        assertArrayEquals(new String[]{"1", "2", "5"}, Util.decimalToTime(3725));
        assertArrayEquals(new String[]{"62", "5"}, Util.decimalToTime2Values(3725));
        // 90.7 s drops the fraction and splits into 0 h 1 min 30 s; text that is not a number
        // gives three blanks.
        assertArrayEquals(new String[]{"0", "1", "30"}, Util.decimalStringToTime("90.7"));
        assertArrayEquals(new String[]{"", "", ""}, Util.decimalStringToTime("soon"));
        assertEquals("1h 2m 5s", Util.formateTimeToString(3725));
        // Zero parts are left out: 3605 s gives "1h 5s", and 0 s gives an empty string.
        assertEquals("1h 5s", Util.formateTimeToString(3605));
        assertEquals("1m 5s", Util.formateTimeToString(65));
        assertEquals("", Util.formateTimeToString(0));
        // The short form shows no hours, so 3725 s is "62m 5s".
        assertEquals("62m 5s", Util.formateTimeToShortString(3725));
        assertEquals("5s", Util.formateTimeToShortString(5));
        // timeToDecimal sums the parts in seconds, so 1 h 2 min 5 s is 3725. With two parts,
        // minutes and seconds, "2" and "x" give 120, and null or blank parts count as 0.
        assertEquals(3725, Util.timeToDecimal("1", "2", "5"), 0.001);
        assertEquals(120, Util.timeToDecimal("2", "x"), 0.001);
        assertEquals(30, Util.timeToDecimal(null, "", "30"), 0.001);
        assertTrue(Util.stringIsNumber("-2.5"));
        // A comma decimal is not accepted here; sanitizeNumberString turns " 2,5 " into "2.5", and
        // parseFloat gives 0 for an empty string.
        assertFalse(Util.stringIsNumber("2,5"));
        assertEquals(0f, Util.parseFloat(""), 0);
        assertEquals(2.5f, Util.parseFloat("2.5"), 0);
        assertEquals("2.5", GenericTextWatcher.sanitizeNumberString(" 2,5 "));
    }

    @Test
    public void cachedImagesAssetsAndKeyboard() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Exercise exercise = parse("general", 2520, "[]", METRIC);
        // Both lookups return null until a file with the cached image name exists in the app's
        // files directory.
        assertNull(ExerciseHelper.getExerciseImage(activity, exercise));
        assertNull(Util.imageFromFile(activity, exercise.getCachedImageUrl()));
        // Writes a 4 by 4 PNG under that name so both lookups find it; any other name still gives
        // null.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), exercise.getCachedImageUrl()))) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertNotNull(ExerciseHelper.getExerciseImage(activity, exercise));
        assertNotNull(Util.imageFromFile(activity, exercise.getCachedImageUrl()));
        assertNull(Util.imageFromFile(activity, "other.jpg"));

        // Both asset loaders are expected to return non-null for this asset path.
        assertNotNull(Util.getBitmapFromAssets(activity, "fonts/BrandonText-Regular.otf"));
        assertNotNull(Util.getAssetsImage(activity, "fonts/BrandonText-Regular.otf"));

        EditText input = new EditText(activity);
        activity.setContentView(input);
        input.requestFocus();
        // The shadow is told which view has focus, so the activity reports the input as focused.
        shadowOf(activity).setCurrentFocus(input);
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(input, 0);
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // The keyboard shown for the input is hidden through the activity.
        Util.hideSoftKeyboard(activity);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
    }
}
