/*
 * Tests the VideoList screen on Robolectric using three videos under two tags, which setUp puts
 * into the shared DataSingleton before the activity is built. One test checks the header and rows,
 * and that a row tap starts PlayerView with that video. Another covers the filter panel: what it
 * offers, opening and closing it, and how a choice swaps the list and header. The last two cover
 * an adapter bound from its last row and the info panel built from the config texts.
 */
package com.veltavo.DiscoveryVR;

import static com.veltavo.DiscoveryVR.Fixtures.list;
import static com.veltavo.DiscoveryVR.Fixtures.tag;
import static com.veltavo.DiscoveryVR.Fixtures.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veltavo.DiscoveryVR.Classes.DataSingleton;
import com.veltavo.DiscoveryVR.Objects.Tag;
import com.veltavo.DiscoveryVR.Objects.Video;
import com.veltavo.DiscoveryVR.Views.PlayerView;
import com.veltavo.DiscoveryVR.Views.VideoList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class VideoListTest {

    /**
     * Both are rebuilt in setUp before each test, so each test starts on the unfiltered "All
     * Videos" list.
     */
    private VideoList screen;
    private ListView list;

    @Before
    public void setUp() {
        // Reef and sharks share Ocean, so the Ocean filter yields two videos and Space one.
        Tag ocean = tag("Ocean", "ocean");
        Tag space = tag("Space", "space");
        Video reef = video("reef", "Coral Reef", "Blue Planet", ocean);
        Video mars = video("mars", "Mars Landing", "Space Frontier", space);
        Video sharks = video("sharks", "Swimming With Sharks", "Shark Week", ocean);
        // Keys are filter names, each mapped to its videos; the rows follow these list orders, so
        // reef is row 1 and mars row 2.
        Map<String, Object> content = new HashMap<>();
        content.put("All Videos", list(reef, mars, sharks));
        content.put("Ocean", list(reef, sharks));
        content.put("Space", list(mars));
        Map<String, String> config = new HashMap<>();
        config.put("introText", "Step inside the stories");
        config.put("whatIsDiscoveryVRText", "Immersive films");
        config.put("waysToWatchText", "Phone or headset");
        config.put("moreToComeText", "Every month");
        // DataSingleton is process-wide, so it must be filled before buildActivity, and each setUp
        // overwrites the previous test's data.
        DataSingleton.getInstance().content = content;
        DataSingleton.getInstance().config = config;

        // setup() runs the activity through create, start and resume, so the list is laid out
        // before the tests read its children.
        screen = Robolectric.buildActivity(VideoList.class).setup().get();
        list = screen.getListView();
    }

    /**
     * position is a child index of the ListView, which equals the adapter position only while the
     * list is scrolled to its top; child 0 is the header, so video n sits at n + 1.
     */
    private String rowText(int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private String header() {
        return ((TextView) list.getChildAt(0)).getText().toString();
    }

    /** A finger down and up on the view, as a tap reaches it. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Checked between down and up: the press alone must already dim the view to half opacity.
        assertEquals(0.5f, view.getAlpha(), 0.01f);
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs the work the release posted to the main looper, such as the click itself.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsARowPerVideoAndATapPlaysThatVideo() {
        assertEquals("STEP INSIDE THE STORIES", header());
        // 4 is the header plus three videos; every shown text is upper case.
        assertEquals(4, list.getCount());
        assertEquals("BLUE PLANET", rowText(1, R.id.showTitle));
        assertEquals("CORAL REEF", rowText(1, R.id.title));
        assertEquals("MARS LANDING", rowText(2, R.id.title));

        // Adapter position 2 is the second video, mars, because position 0 is the header.
        shadowOf(list).performItemClick(2);

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerView.class.getName(), next.getComponent().getClassName());
        assertEquals("mars", ((Video) next.getSerializableExtra("video")).id);
    }

    @Test
    public void choosingAFilterSwapsTheListAndTheHeader() {
        // With "All Videos" current, the panel offers only the two tag filters, each item tagged
        // with its filter name.
        LinearLayout items = (LinearLayout) screen.findViewById(R.id.filterContent);
        View filterView = screen.findViewById(R.id.filterView);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < items.getChildCount(); i++) offered.add((String) items.getChildAt(i).getTag());
        assertEquals(2, offered.size());
        assertTrue(offered.contains("Ocean") && offered.contains("Space"));

        tap(screen.findViewById(R.id.filterButtonView));
        // 600 ms lets the panel slide fully in, to x = 0.
        Fixtures.advance(600);
        assertEquals(0f, filterView.getX(), 0f);

        items.findViewWithTag("Ocean").performClick();
        Fixtures.advance(600);

        // 3 is the header plus reef and sharks, with sharks at child 2.
        assertEquals(3, list.getCount());
        assertEquals("OCEAN", header());
        assertEquals("SWIMMING WITH SHARKS", rowText(2, R.id.title));
        assertEquals("OCEAN", ((TextView) screen.findViewById(R.id.currentFilterTextView)).getText().toString());
        assertFalse(filterView.getX() == 0f);
        // The panel now offers the other filters, "All Videos" among them.
        assertTrue(items.findViewWithTag("All Videos") != null && items.findViewWithTag("Ocean") == null);

        // A choice made while the items are still sliding in closes the panel as well.
        ShadowChoreographer.setPaused(true);
        // With frames paused they follow the clock, so 150 ms later the items are still mid-slide
        // when Space is clicked.
        tap(screen.findViewById(R.id.filterButtonView));
        Fixtures.advance(150);
        items.findViewWithTag("Space").performClick();
        Fixtures.advance(600);
        assertEquals("SPACE", header());
        assertFalse(filterView.getX() == 0f);
        tap(screen.findViewById(R.id.filterButtonView));
        Fixtures.advance(600);
        assertEquals(0f, filterView.getX(), 0f);
        // After reopening, the first item ends at full opacity, so the interrupted slide leaves no
        // item faded.
        assertEquals(1f, items.getChildAt(0).getAlpha(), 0f);
    }

    @Test
    public void aListLaidOutFromItsLastRowBindsIt() {
        // A fresh adapter is first asked for a row past its start, as when the list opens there.
        screen.setListAdapter(new VideoListAdapter(screen, (ArrayList<Video>) DataSingleton.getInstance().content.get("All Videos")));
        // Position 3 is the list's end, so the list lays out from there and the last visible child
        // must show sharks.
        list.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals("SWIMMING WITH SHARKS", ((TextView) last.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void theInfoPanelOpensWithTheConfigTextsAndCloses() {
        View info = screen.findViewById(R.id.infoView);
        // The closed position is kept so the close can be checked against it exactly.
        float hidden = info.getY();

        tap(screen.findViewById(R.id.infoButton));
        // No clock advance is needed: the panel is at y = 0 and fully opaque as soon as the tap is
        // handled.
        assertEquals(0f, info.getY(), 0f);
        assertEquals(1f, info.getAlpha(), 0f);
        LinearLayout sections = (LinearLayout) screen.findViewById(R.id.infoContent);
        assertEquals(5, sections.getChildCount());
        // The third of five sections holds the ways-to-watch heading and the waysToWatchText from
        // config.
        LinearLayout ways = (LinearLayout) sections.getChildAt(2);
        assertEquals("WATCH", ((TextView) ways.getChildAt(1)).getText().toString());
        assertEquals("Phone or headset", ((TextView) ways.getChildAt(2)).getText().toString());

        tap(screen.findViewById(R.id.infoViewXButton));
        assertEquals(hidden, info.getY(), 0f);
    }
}
