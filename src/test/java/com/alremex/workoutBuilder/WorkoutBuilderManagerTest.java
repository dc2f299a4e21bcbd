/*
 * Tests the TRWorkoutBuilder view through ReactHost. Each test builds the list from DATA plus any
 * extra props, reads bound rows by adapter position, taps or drags them, and checks what reached
 * the JS side in host.events. Taps and later prop changes are followed by ReactHost.idle so that
 * posted work and events are delivered before the asserts run.
 */
package com.alremex.workoutBuilder;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alremex.AlremexPackage;
import com.alremex.Gestures;
import com.alremex.R;
import com.alremex.host.ReactHost;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.views.image.ReactImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real font loading: the rows' font must be a font
public class WorkoutBuilderManagerTest {
    /**
     * Three items, read leniently by org.json, which accepts unquoted keys and single quotes. Row
     * 0 is a selectable exercise with a state image and a disabled rest. Row 1 is a rest with a
     * hidden target and no rest field. Row 2 has no stateSource and a hidden duration.
     */
    private static final String DATA = "[{id: 1, type: 'exercise', title: 'Push-ups', selectable: true,"
            + " stateSource: {src: [{uri: 'file:///s.png'}]}, imageSource: {src: [{uri: 'file:///p.jpg'}]},"
            + " duration: {text: '3 sets', type: 'duration'}, target: {text: '12 reps', type: 'target'},"
            + " rest: {text: 'Rest 60s', type: 'rest', disabled: true}},"
            + "{id: 2, type: 'rest', title: 'Rest', stateSource: {src: [{uri: 'file:///s.png'}]}, imageSource: {src: [{uri: 'file:///r.png'}]},"
            + " duration: {text: '2 min', type: 'duration'}, target: {text: 'none', hidden: true}},"
            + "{id: 3, type: 'exercise', title: 'Squats', imageSource: {src: [{uri: 'file:///q.jpg'}]},"
            + " duration: {text: '4 sets', type: 'duration', hidden: true}, target: {text: '10 reps', type: 'target'}, rest: {text: 'Rest 90s', type: 'rest'}}]";

    private ReactHost host;

    @Before
    public void setUp() {
        // A new host for each test, so its event list starts empty.
        host = new ReactHost(new AlremexPackage());
    }

    /**
     * data always goes first and the extra props follow as alternating name/value pairs.
     * findViewHolderForAdapterPosition only finds bound rows, so the height must fit every row the
     * test reads.
     */
    private RecyclerView show(int height, Object... props) throws Exception {
        List<Object> all = new ArrayList<>(List.of("data", ReactHost.nativeArray(DATA)));
        all.addAll(List.of(props));
        return (RecyclerView) host.createView("TRWorkoutBuilder", 320, height, all.toArray());
    }

    private static View row(RecyclerView list, int position) {
        // A position that is not laid out gives a null holder, and this line then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static TextView text(RecyclerView list, int position, int id) {
        return row(list, position).findViewById(id);
    }

    private static ReactImageView image(RecyclerView list, int position, int containerId) {
        // Each image container holds its ReactImageView as its first child.
        return (ReactImageView) ((ViewGroup) row(list, position).findViewById(containerId)).getChildAt(0);
    }

    /**
     * Keeps only the onItemClick payloads, in the order JS received them.
     */
    private List<ReadableMap> clicks() {
        List<ReadableMap> found = new ArrayList<>();
        for (ReactHost.JsEvent event : host.events) {
            if (event.name.equals("onItemClick")) found.add(event.data);
        }
        return found;
    }

    @Test
    public void dataShowsExerciseRows() throws Exception {
        RecyclerView list = show(470);
        assertEquals("Push-ups", text(list, 0, R.id.title).getText().toString());
        assertEquals("3 sets", text(list, 0, R.id.duration).getText().toString());
        assertEquals("12 reps", text(list, 0, R.id.target).getText().toString());
        assertEquals("Rest 60s", text(list, 0, R.id.rest).getText().toString());
        // rest.disabled in the data shows up as a disabled view.
        assertFalse(text(list, 0, R.id.rest).isEnabled());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.xDivider).getVisibility());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.hitContainer).getVisibility());
        assertNotNull(image(list, 0, R.id.stateContainer).getController());
        assertNotNull(image(list, 0, R.id.imageContainer).getController());
        assertEquals(Color.parseColor("#aeaeae"), ((ColorDrawable) row(list, 0).findViewById(R.id.imageContainer).getBackground()).getColor());

        // A hidden target is cleared and made INVISIBLE rather than GONE, so it still holds its
        // place in the row.
        assertEquals("", text(list, 1, R.id.target).getText().toString());
        assertEquals(View.INVISIBLE, text(list, 1, R.id.target).getVisibility());
        // The divider is expected to be visible only when both duration and target are shown: row
        // 1 hides its target and row 2 hides its duration.
        assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.xDivider).getVisibility());
        // Row 1 has no selectable flag, so its hit area is removed from the layout.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.hitContainer).getVisibility());
        // Row 1 gets no state image controller even though it has a stateSource. Its image
        // background is transparent, where the exercise row's is #aeaeae.
        assertNull(image(list, 1, R.id.stateContainer).getController());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) row(list, 1).findViewById(R.id.imageContainer).getBackground()).getColor());

        assertEquals(View.INVISIBLE, text(list, 2, R.id.duration).getVisibility());
        assertEquals(View.INVISIBLE, row(list, 2).findViewById(R.id.xDivider).getVisibility());

        // New data rebinds the rows already on screen.
        host.setProps(list, "data", ReactHost.nativeArray(DATA.replace("Push-ups", "Lunges").replace("'Rest 60s'", "'Rest 30s'")));
        assertEquals("Lunges", text(list, 0, R.id.title).getText().toString());
        assertEquals("Rest 30s", text(list, 0, R.id.rest).getText().toString());
    }

    @Test
    public void tapsSendTheActionWithPositionAndItem() throws Exception {
        RecyclerView list = show(470);
        // Of these five taps, the disabled rest and row 1's hidden target must send nothing. That
        // leaves three events, in tap order: select, openExercise, target.
        row(list, 0).findViewById(R.id.hitContainer).performClick();
        image(list, 0, R.id.imageContainer).performClick();
        text(list, 0, R.id.target).performClick();
        text(list, 0, R.id.rest).performClick();
        text(list, 1, R.id.target).performClick();
        ReactHost.idle(100);

        List<ReadableMap> clicks = clicks();
        assertEquals(3, clicks.size());
        assertEquals("select", clicks.get(0).getString("actionType"));
        assertEquals(0, clicks.get(0).getInt("position"));
        assertEquals("Push-ups", clicks.get(0).getMap("item").getString("title"));
        assertEquals("openExercise", clicks.get(1).getString("actionType"));
        assertEquals("target", clicks.get(2).getString("actionType"));
    }

    @Test
    public void tapsAfterNewDataSendTheCurrentPosition() throws Exception {
        RecyclerView list = show(1000);
        // substring(1) drops DATA's opening bracket so that Plank can be prepended. Squats moves
        // from position 2 to 3, and the tap must report that new position, not the one from the
        // first bind.
        host.setProps(list, "data", ReactHost.nativeArray("[{id: 9, title: 'Plank'}," + DATA.substring(1)));
        text(list, 3, R.id.target).performClick();
        ReactHost.idle(100);
        assertEquals(3, clicks().get(0).getInt("position"));
        assertEquals("Squats", clicks().get(0).getMap("item").getString("title"));
    }

    @Test
    public void longPressDragMovesARow() throws Exception {
        RecyclerView list = show(470);
        View first = row(list, 0);
        // Long-pressing and dragging the first row down must send exactly one onMovedItem event,
        // from 0 to 2. The same row view must then sit at position 2.
        new Gestures(list).longPressDrag(200, 40, 230);
        assertEquals(1, host.events.size());
        assertEquals("onMovedItem", host.events.get(0).name);
        assertEquals(0, host.events.get(0).data.getInt("from"));
        assertEquals(2, host.events.get(0).data.getInt("to"));
        assertEquals(first, row(list, 2));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void contentPaddingInDpAndInitialIndex() throws Exception {
        // xhdpi means 2 px per dp, so top 10 gives 20, left 5 gives 10, right 6 gives 12, and
        // bottom 20 gives 40. Top padding applies only to the first row and bottom padding only to
        // the last. nativeArray only returns arrays, so the map is taken out of a one-element
        // array.
        RecyclerView list = show(1000, "contentPadding", ReactHost.nativeArray("[{top: 10, bottom: 20, left: 5, right: 6}]").getMap(0));
        RecyclerView.LayoutManager layoutManager = list.getLayoutManager();
        assertEquals(20, layoutManager.getTopDecorationHeight(row(list, 0)));
        assertEquals(0, layoutManager.getBottomDecorationHeight(row(list, 0)));
        assertEquals(0, layoutManager.getTopDecorationHeight(row(list, 1)));
        assertEquals(10, layoutManager.getLeftDecorationWidth(row(list, 1)));
        assertEquals(12, layoutManager.getRightDecorationWidth(row(list, 1)));
        assertEquals(40, layoutManager.getBottomDecorationHeight(row(list, 2)));

        // Setting the prop to null removes all the padding.
        host.setProps(list, "contentPadding", null);
        ReactHost.idle(100);
        assertEquals(0, layoutManager.getTopDecorationHeight(row(list, 0)));
        assertEquals(0, layoutManager.getLeftDecorationWidth(row(list, 1)));

        // At a height of 100 only part of the list fits, so initialIndex 2 must scroll until row 2
        // is the first visible item.
        RecyclerView scrolled = show(100, "initialIndex", 2);
        assertEquals(2, ((LinearLayoutManager) scrolled.getLayoutManager()).findFirstVisibleItemPosition());
    }
}
