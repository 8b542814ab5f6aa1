/*
 * Checks the end-of-video screen under Robolectric: the related-video row it builds from the
 * DataSingleton content map, and where each button leads. setUp fills the shared map and opens the
 * screen for "sharks". Each test then taps a view and reads the intent the screen started, or the
 * dialog it showed.
 */
package com.veltavo.DiscoveryVR;

import static com.veltavo.DiscoveryVR.Fixtures.list;
import static com.veltavo.DiscoveryVR.Fixtures.tag;
import static com.veltavo.DiscoveryVR.Fixtures.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavo.DiscoveryVR.Classes.DataSingleton;
import com.veltavo.DiscoveryVR.Objects.Tag;
import com.veltavo.DiscoveryVR.Objects.Video;
import com.veltavo.DiscoveryVR.Views.EndOfVideoView;
import com.veltavo.DiscoveryVR.Views.PlayerView;
import com.veltavo.DiscoveryVR.Views.VideoList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EndOfVideoViewTest {

    private Video reef, mars, sharks;
    private EndOfVideoView screen;

    @Before
    public void setUp() {
        Tag ocean = tag("Ocean", "ocean");
        reef = video("reef", "Coral Reef", "Blue Planet", ocean);
        sharks = video("sharks", "Swimming With Sharks", "Shark Week", ocean);
        mars = video("mars", "Mars Landing", "Space Frontier", tag("Space", "space"));
        Map<String, Object> content = new HashMap<>();
        content.put("All Videos", list(reef, mars, sharks));
        // "Ocean" holds mars, whose only tag is "space", and mars still shows up in the row, so
        // the row comes from the list as stored rather than being refiltered by tag.
        content.put("Ocean", list(reef, sharks, mars));
        DataSingleton.getInstance().content = content;

        Intent intent = new Intent().putExtra("video", sharks);
        screen = Robolectric.buildActivity(EndOfVideoView.class, intent).setup().get();
    }

    /**
     * Takes the next started intent, checks that it targets PlayerView and returns the Video under
     * its "video" extra; each call uses up one start.
     */
    private Video startedVideo() {
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerView.class.getName(), next.getComponent().getClassName());
        return (Video) next.getSerializableExtra("video");
    }

    @Test
    public void relatedVideosAreTheFirstTagsListWithoutThisOneAndPlayOnTap() {
        LinearLayout cells = (LinearLayout) screen.findViewById(R.id.scrollContent);
        // The first tag of sharks is "ocean", whose list is reef, sharks, mars; leaving out sharks
        // itself gives two cells, reef then mars, with their text shown in upper case.
        assertEquals(2, cells.getChildCount());
        assertEquals("CORAL REEF", ((TextView) cells.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("SPACE FRONTIER", ((TextView) cells.getChildAt(1).findViewById(R.id.showTitle)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.youMightAlsoLikeText).getVisibility());

        cells.getChildAt(1).performClick();

        assertEquals("mars", startedVideo().id);
        // isFinishing shows that the screen called finish after starting the player.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void watchAgainReplaysThisVideo() {
        screen.findViewById(R.id.watchAgainButton).performClick();

        assertEquals("sharks", startedVideo().id);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareOpensBranchsShareSheet() {
        // The launcher screen, which the app always opens first, sets Branch up.
        Robolectric.buildActivity(BranchHandler.class).setup();
        // Idling the main looper runs any work the tap posted before the latest dialog is read.
        screen.findViewById(R.id.socialButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        assertTrue(sheet.isShowing());
        // The sheet's class comes from the Branch SDK's package, so a dialog the app built itself
        // would fail this check.
        assertEquals("io.branch.referral", sheet.getClass().getPackage().getName());
        // One tap opens one sheet.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void exitGoesUpToTheList() {
        screen.findViewById(R.id.exitButton).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoList.class.getName(), next.getComponent().getClassName());
        // CLEAR_TOP brings an existing VideoList to the front and clears the activities above it,
        // instead of stacking a new list on top.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(screen.isFinishing());
    }
}
