/*
 * Runs both list views of the package under Robolectric. The host builds each view from its
 * manager, with props parsed from JSON resources. Rows are printed after an idle call, then clicks
 * and a command act on the rows on screen. Next it prints the events the host collected. Last, the
 * tracker classes parse and format an exercise with one set of units.
 */
package com.alremex.example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alremex.AlremexPackage;
import com.alremex.R;
import com.alremex.host.ReactHost;
import com.alremex.tracker.Exercise;
import com.alremex.tracker.ProfileUnits;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The example: the host's part only. It sets up the React Native host stand-in, asks the package for its
 * view managers, shows RNTimeline and TRWorkoutBuilder with the data in example/data as JS would, prints the
 * rows and what JS receives, then parses an exercise with the tracker library.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        ReactHost host = new ReactHost(new AlremexPackage());

        // Props follow the width and height as name and value pairs, with the array parsed from a
        // JSON resource.
        RecyclerView timeline = (RecyclerView) host.createView("RNTimeline", 320, 470,
                "data", ReactHost.nativeArray(read("timeline.json")), "insets", 8);
        ReactHost.idle(100);
        printRows("RNTimeline", timeline);
        // Child indexes count attached rows, which match adapter positions only while the list
        // sits at its top.
        timeline.getChildAt(1).findViewById(R.id.content).performClick();
        // The arguments follow the command name in the order JS would pass them.
        host.command(timeline, "setItemMenuState", true, ReactHost.nativeArray("[4]"));
        for (int i = 0; i < 10; i++) ReactHost.idle(100);

        RecyclerView workout = (RecyclerView) host.createView("TRWorkoutBuilder", 320, 470,
                "data", ReactHost.nativeArray(read("workout.json")), "contentPadding", null);
        ReactHost.idle(100);
        printRows("TRWorkoutBuilder", workout);
        workout.getChildAt(0).findViewById(R.id.hitContainer).performClick();
        workout.getChildAt(2).findViewById(R.id.target).performClick();
        ReactHost.idle(100);

        System.out.println("\nEvents JS received:");
        for (ReactHost.JsEvent event : host.events) {
            System.out.println("  " + event);
        }

        // The same units serve both the parse and the target text below.
        ProfileUnits units = new ProfileUnits("km", "kg");
        Exercise exercise = Exercise.fromJson(new JSONObject(read("exercise.json")), units);
        System.out.println("\nExercise " + exercise.getName() + " (" + exercise.getRecordType() + ")");
        System.out.println("  stats for the server: " + exercise.getStatsJSONArray());
        System.out.println("  target: " + exercise.getTargetDetail().getFormatedText(190, exercise.getId(), units));
    }

    /**
     * Prints one line per attached child: its adapter position, then every visible, non-empty text
     * found under it.
     */
    private static void printRows(String name, RecyclerView list) {
        System.out.println("\n" + name + " rows:");
        for (int i = 0; i < list.getChildCount(); i++) {
            StringBuilder texts = new StringBuilder();
            collectTexts(list.getChildAt(i), texts);
            System.out.println("  " + list.getChildAdapterPosition(list.getChildAt(i)) + ":" + texts);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // Invisible or gone views are skipped together with their whole subtree, so hidden parts
        // of a row print nothing.
        if (view.getVisibility() != View.VISIBLE) return;
        // The delete button's label and empty texts are left out, so a row with the title Run and
        // an empty info prints [Run].
        if (view instanceof TextView && view.getId() != R.id.delete && ((TextView) view).length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static String read(String name) throws Exception {
        // Reads from the classpath root. A missing resource gives null, and readAllBytes then
        // throws NullPointerException.
        try (InputStream in = Example.class.getClassLoader().getResourceAsStream(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
