/*
 * Robolectric tests that build the "RNTimeline" view through a test React host at 320 by 470 px
 * and feed it JSON item arrays as props. They drive it with commands and simulated touches, then
 * check its rows, view state and the JS events the host records. Each test gets a fresh host, and
 * events are read back by name in the order they were sent. Idling after a step lets posted
 * layouts, animations and delayed work run before the asserts.
 */
package com.alremex.timeline;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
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
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TimelineManagerTest {
    /**
     * Five rows of different types: a header, a workout with icons and a mixed subtitle, a
     * nutrition row whose subtitle holds a null, a photo row without a divider, and an appointment
     * with one image.
     */
    private static final String DATA = "[{id: 'h1', type: 'header', title: 'Today'},"
            + "{id: 'w1', type: 'workout', title: 'Upper body', showDivider: true, icon: {src: [{uri: 'file:///w.png'}]},"
            + " targetIcon: {src: [{uri: 'file:///t.png'}]}, subtitle: ['45 min', {text: '320 kcal', imageProps: {uri: 'file:///f.png'}}]},"
            + "{id: 'n1', type: 'nutrition', title: 'Breakfast', showDivider: true, subtitle: ['Oatmeal', null, 'hidden']},"
            + "{id: 'p1', type: 'photo', title: 'Photo', showDivider: false, photo: {src: [{uri: 'file:///p.jpg'}]}, subtitle: []},"
            + "{id: 'a1', type: 'appointment', title: 'Session', info: '17:30', image1: {src: [{uri: 'file:///a.jpg'}]}}]";

    private ReactHost host;

    @Before
    public void setUp() {
        host = new ReactHost(new AlremexPackage());
    }

    /**
     * Props go to the host as a flat name, value list with "data" first; for example, show(d,
     * "insets", 16) passes data, d, insets, 16.
     */
    private RecyclerView show(String data, Object... props) throws Exception {
        List<Object> all = new ArrayList<>(List.of("data", ReactHost.nativeArray(data)));
        all.addAll(List.of(props));
        return (RecyclerView) host.createView("RNTimeline", 320, 470, all.toArray());
    }

    /**
     * Builds count workout rows with ids i0, i1, ... and titles "Item 0", "Item 1", ..., all with
     * dividers and empty subtitles.
     */
    private static String items(int count) {
        StringBuilder data = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            data.append(i > 0 ? "," : "").append("{id: 'i").append(i).append("', type: 'workout', title: 'Item ").append(i)
                    .append("', showDivider: true, subtitle: []}");
        }
        return data.append("]").toString();
    }

    /**
     * Works only for positions that have a bound holder; for any other position
     * findViewHolderForAdapterPosition returns null, and this throws.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
    }

    /**
     * Vertical centre of the row in list coordinates, used as the touch y so a touch lands on that
     * row.
     */
    private static float middle(RecyclerView list, int position) {
        View row = row(list, position);
        return (row.getTop() + row.getBottom()) / 2f;
    }

    private List<ReadableMap> events(String name) {
        List<ReadableMap> found = new ArrayList<>();
        for (ReactHost.JsEvent event : host.events) {
            if (event.name.equals(name)) found.add(event.data);
        }
        return found;
    }

    /**
     * Each image view is the first child of its container.
     */
    private static ReactImageView image(View row, int containerId) {
        return (ReactImageView) ((ViewGroup) row.findViewById(containerId)).getChildAt(0);
    }

    /**
     * Checks how each row type binds its fields, then checks that a new data prop without the
     * header rebinds the list to four rows.
     */
    @Test
    public void dataShowsHeadersItemsAndAppointments() throws Exception {
        RecyclerView list = show(DATA);
        assertEquals(5, list.getChildCount());
        assertEquals("Today", title(list, 0));

        View item = row(list, 1);
        assertEquals("Upper body", title(list, 1));
        ViewGroup info = item.findViewById(R.id.info);
        // The string subtitle gets a text-only view with its image hidden, and the object subtitle
        // gets text plus an image request.
        assertEquals(2, info.getChildCount());
        assertEquals("45 min", ((TextView) info.getChildAt(0).findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, info.getChildAt(0).findViewById(R.id.imageContainer).getVisibility());
        assertEquals("320 kcal", ((TextView) info.getChildAt(1).findViewById(R.id.text)).getText().toString());
        assertNotNull(image(info.getChildAt(1), R.id.imageContainer).getController());
        assertNotNull(image(item, R.id.iconContainer).getController());
        assertNotNull(image(item, R.id.targetIconContainer).getColorFilter());
        assertEquals(View.VISIBLE, item.findViewById(R.id.divider).getVisibility());
        // With showDivider true, the row shows its divider view and also gets extra bottom spacing
        // from item decorations.
        assertTrue(list.getLayoutManager().getBottomDecorationHeight(item) > 0);
        assertEquals(View.GONE, item.findViewById(R.id.photoContainer).getVisibility());

        ViewGroup nutritionInfo = row(list, 2).findViewById(R.id.info);
        // Only one subtitle view appears: neither the null entry nor the "hidden" string after it
        // produces a view.
        assertEquals(1, nutritionInfo.getChildCount());

        View photo = row(list, 3);
        assertEquals(View.VISIBLE, photo.findViewById(R.id.photoContainer).getVisibility());
        // The photo row hides its target icon as INVISIBLE, not GONE, and its divider is GONE
        // because showDivider is false.
        assertEquals(View.INVISIBLE, photo.findViewById(R.id.targetIconContainer).getVisibility());
        assertNotNull(image(photo, R.id.photoContainer).getController());
        assertEquals(View.GONE, photo.findViewById(R.id.divider).getVisibility());

        View appointment = row(list, 4);
        assertEquals("Session", title(list, 4));
        assertEquals("17:30", ((TextView) appointment.findViewById(R.id.info)).getText().toString());
        assertNotNull(image(appointment, R.id.image1).getController());
        assertEquals(View.GONE, image(appointment, R.id.image2).getVisibility());

        // After the header is dropped and the idle has run, the renamed workout sits at position
        // 0.
        host.setProps(list, "data", ReactHost.nativeArray(DATA.replace("Upper body", "Legs").replace("{id: 'h1', type: 'header', title: 'Today'},", "")));
        ReactHost.idle(1000);
        assertEquals(4, list.getChildCount());
        assertEquals("Legs", title(list, 0));
    }

    /**
     * An open menu absorbs the next tap: the tap on row 1 only closes row 4's menu, and a later
     * tap on row 4 clicks normally.
     */
    @Test
    public void tapSendsItemClickUnlessAMenuIsOpen() throws Exception {
        RecyclerView list = show(DATA);
        Gestures touch = new Gestures(list);
        touch.tap(100, middle(list, 1));
        assertEquals(1, events("onItemClick").size());
        assertEquals("w1", events("onItemClick").get(0).getString("id"));

        host.command(list, "setItemMenuState", true, ReactHost.nativeArray("[4]"));
        touch.tap(100, middle(list, 1));
        // No new click is recorded and row 4's content is back at 0.
        assertEquals(1, events("onItemClick").size());
        assertEquals(0, row(list, 4).findViewById(R.id.content).getLeft());

        touch.tap(100, middle(list, 4));
        assertEquals("a1", events("onItemClick").get(1).getString("id"));
    }

    /**
     * Swiping from x 300 to x 40 opens the menu by shifting the row's content 80 px left. Later
     * taps land either in the uncovered strip or on the content.
     */
    @Test
    public void swipeOpensTheDeleteMenuAndDeleteSendsTheItem() throws Exception {
        RecyclerView list = show(DATA);
        Gestures touch = new Gestures(list);
        View content = row(list, 1).findViewById(R.id.content);
        touch.swipe(300, middle(list, 1), 40);
        assertEquals(-80, content.getLeft());
        assertEquals("w1", events("onSwipeLeft").get(0).getString("id"));

        // x 280 falls in the rightmost 80 px of the 320 px row, the strip the content uncovered;
        // tapping there sends onDeleteItem and closes the row.
        touch.tap(280, middle(list, 1));
        assertEquals(0, content.getLeft());
        assertEquals("w1", events("onDeleteItem").get(0).getString("id"));

        // The nutrition row does not move and sends no onSwipeLeft.
        touch.swipe(300, middle(list, 2), 40);
        assertEquals(0, row(list, 2).findViewById(R.id.content).getLeft());
        assertEquals(1, events("onSwipeLeft").size());

        touch.swipe(300, middle(list, 1), 40);
        touch.swipe(40, middle(list, 1), 300);
        assertEquals(0, content.getLeft());

        touch.swipe(300, middle(list, 1), 40);
        int clicks = events("onItemClick").size();
        // Tapping the shifted content closes the menu without sending onItemClick.
        touch.tap(100, middle(list, 1));
        assertEquals(0, content.getLeft());
        assertEquals(clicks, events("onItemClick").size());
    }

    /**
     * Recycled rows must not keep icons from earlier items. Only one-digit titles match the
     * pattern, so items 0 to 9 get icons and items 10 to 19 do not; the check relies on only the
     * second group being on screen after scrolling 2000 px down.
     */
    @Test
    public void reboundRowsShowOnlyTheirOwnIcons() throws Exception {
        String icons = "icon: {src: [{uri: 'file:///w.png'}]}, targetIcon: {src: [{uri: 'file:///t.png'}]}, title: 'Item $1'";
        RecyclerView list = show(items(20).replaceAll("title: 'Item (\\d)'", icons));
        for (int i = 0; i < 5; i++) list.scrollBy(0, 400);
        ReactHost.idle(100);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.GONE, image(list.getChildAt(i), R.id.iconContainer).getVisibility());
            assertEquals(View.GONE, image(list.getChildAt(i), R.id.targetIconContainer).getVisibility());
        }
        for (int i = 0; i < 5; i++) list.scrollBy(0, -400);
        ReactHost.idle(100);
        assertEquals(View.VISIBLE, image(row(list, 0), R.id.iconContainer).getVisibility());
        assertEquals(View.VISIBLE, image(row(list, 0), R.id.targetIconContainer).getVisibility());
        assertNotNull(image(row(list, 0), R.id.targetIconContainer).getController());
    }

    /**
     * The command takes an open flag and a list of positions; rows not named keep their state, and
     * any scroll, here 20 px, closes the menus still open.
     */
    @Test
    public void setItemMenuStateOpensAndClosesMenusAndScrollingClosesThem() throws Exception {
        RecyclerView list = show(items(20));
        host.command(list, "setItemMenuState", true, ReactHost.nativeArray("[1, 2]"));
        assertEquals(-80, row(list, 1).findViewById(R.id.content).getLeft());
        assertEquals(-80, row(list, 2).findViewById(R.id.content).getLeft());

        host.command(list, "setItemMenuState", false, ReactHost.nativeArray("[1]"));
        assertEquals(0, row(list, 1).findViewById(R.id.content).getLeft());
        assertEquals(-80, row(list, 2).findViewById(R.id.content).getLeft());

        list.scrollBy(0, 20);
        ReactHost.idle(100);
        assertEquals(0, row(list, 2).findViewById(R.id.content).getLeft());
    }

    /**
     * Moving the workout from row 1 past the middle of row 3 sends one onMovedItem with from 1 and
     * to 3, and the show_divider tags are set again for the new order. Dragging the header, a
     * second drag from row 1 to row 3's middle, and any drag while disableMove is set add no
     * event.
     */
    @Test
    public void longPressDragMovesRowsAndRetagsDividers() throws Exception {
        RecyclerView list = show(DATA);
        Gestures touch = new Gestures(list);
        touch.longPressDrag(100, middle(list, 1), middle(list, 3) + 20);
        assertEquals(1, events("onMovedItem").size());
        assertEquals(1, events("onMovedItem").get(0).getInt("from"));
        assertEquals(3, events("onMovedItem").get(0).getInt("to"));
        assertEquals("Upper body", title(list, 3));
        assertEquals(true, row(list, 1).getTag(R.id.show_divider));
        assertEquals(false, row(list, 4).getTag(R.id.show_divider));

        touch.longPressDrag(100, middle(list, 0), middle(list, 2));
        touch.longPressDrag(100, middle(list, 1), middle(list, 3));
        assertEquals(1, events("onMovedItem").size());

        host.setProps(list, "disableMove", true);
        touch.longPressDrag(100, middle(list, 3), middle(list, 1));
        assertEquals(1, events("onMovedItem").size());
    }

    /**
     * A press held to the long-press timeout, during which the pressed item is replaced by a new
     * id, must leave all five rows in place after the finger lifts.
     */
    @Test
    public void longPressOnARowLeavingTheListDoesNotDragIt() throws Exception {
        RecyclerView list = show(DATA);
        float y = middle(list, 1);
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 100, y, 0));
        // The clock moves past the long-press timeout while the finger is still down.
        ShadowSystemClock.advanceBy(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
        host.setProps(list, "data", ReactHost.nativeArray(DATA.replace("id: 'w1'", "id: 'w2'")));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 100, y, 0));
        ReactHost.idle(500);
        assertEquals(5, list.getChildCount());
    }

    /**
     * Over twenty rows, one 400 px step does not send onEndReached, five steps send it once, and
     * five steps back send onStartReached once.
     */
    @Test
    public void scrollingToTheEndAndBackSendsEndAndStartReached() throws Exception {
        RecyclerView list = show(items(20));
        list.scrollBy(0, 400);
        ReactHost.idle(100);
        assertTrue(events("onEndReached").isEmpty());
        for (int i = 0; i < 4; i++) list.scrollBy(0, 400);
        ReactHost.idle(100);
        assertEquals(1, events("onEndReached").size());
        assertTrue(events("onStartReached").isEmpty());

        for (int i = 0; i < 5; i++) list.scrollBy(0, -400);
        ReactHost.idle(100);
        assertEquals(1, events("onStartReached").size());
    }

    /**
     * Guides wait for a delay: there are none right after show, and two after 1000 ms. The header
     * at index 0 is "timelineFirstEnter", and the workout at index 1 is "timelineItem", with a
     * trigger box of 320 by 72.
     */
    @Test
    public void guidesNameTheFirstVisibleHeaderAndSwipeableItem() throws Exception {
        show(DATA);
        assertTrue(events("onGuideShow").isEmpty());
        ReactHost.idle(1000);
        assertEquals(2, events("onGuideShow").size());
        ReadableMap header = events("onGuideShow").get(0);
        assertEquals("timelineFirstEnter", header.getString("guide"));
        assertEquals(0, header.getInt("index"));
        ReadableMap item = events("onGuideShow").get(1);
        assertEquals("timelineItem", item.getString("guide"));
        assertEquals(1, item.getInt("index"));
        assertEquals(72, item.getMap("triggerLayout").getDouble("height"), 0.01);
        assertEquals(320, item.getMap("triggerLayout").getDouble("width"), 0.01);

        // Clears earlier events so that only the second list is counted; a list with only a
        // nutrition row sends no guide.
        host.events.clear();
        show("[{id: 'n', type: 'nutrition', title: 'Lunch', showDivider: false, subtitle: []}]");
        ReactHost.idle(1000);
        assertTrue(events("onGuideShow").isEmpty());
    }

    /**
     * initialIndex puts row 10 at the top, and insets pads the row content by 16 px on each side.
     */
    @Test
    public void scrollToIndexInitialIndexAndInsets() throws Exception {
        RecyclerView list = show(items(20), "initialIndex", 10, "insets", 16);
        LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
        assertEquals(10, layoutManager.findFirstVisibleItemPosition());
        assertEquals(16, row(list, 10).findViewById(R.id.content).getPaddingLeft());
        assertEquals(16, row(list, 10).findViewById(R.id.content).getPaddingRight());

        // Without the animated flag the jump is done when the command returns.
        host.command(list, "scrollToIndex", 2);
        assertEquals(2, layoutManager.findFirstVisibleItemPosition());

        // The animated scroll to the last row is still running right after the command and has
        // finished after 2000 ms; a negative index then leaves the position unchanged.
        host.command(list, "scrollToIndex", 19, true);
        assertTrue(layoutManager.findLastCompletelyVisibleItemPosition() < 19);
        ReactHost.idle(2000);
        assertEquals(19, layoutManager.findLastCompletelyVisibleItemPosition());

        host.command(list, "scrollToIndex", -1);
        assertEquals(19, layoutManager.findLastCompletelyVisibleItemPosition());
    }
}
