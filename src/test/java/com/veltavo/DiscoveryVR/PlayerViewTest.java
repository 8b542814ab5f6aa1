/*
 * Drives PlayerView under Robolectric with a paused choreographer and a shadow media player in
 * which every stream lasts 100 s. Time moves through Fixtures.advance, so playback, animations and
 * timers all run on the looper clock. Tests check the title labels, the seek bar and
 * remaining-time label, the Analytics hits counted by Fixtures.hits, the overlays, Cardboard mode
 * with its countdowns and next-up chaining, and up navigation to the list. The last tests call the
 * SDK's LSPlayerFragment, LSVideo and LSPhoto directly, covering source choice, field copying and
 * field-of-view clamping.
 */
package com.veltavo.DiscoveryVR;

import static com.veltavo.DiscoveryVR.Fixtures.advance;
import static com.veltavo.DiscoveryVR.Fixtures.hits;
import static com.veltavo.DiscoveryVR.Fixtures.list;
import static com.veltavo.DiscoveryVR.Fixtures.tag;
import static com.veltavo.DiscoveryVR.Fixtures.video;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.RectF;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltavo.DiscoveryVR.Classes.DataSingleton;
import com.veltavo.DiscoveryVR.Objects.Tag;
import com.veltavo.DiscoveryVR.Objects.Video;
import com.veltavo.DiscoveryVR.Views.EndOfVideoView;
import com.veltavo.DiscoveryVR.Views.PlayerView;
import com.veltavo.DiscoveryVR.Views.VideoList;
import com.zenleria.android.sdk.LSPhoto;
import com.zenleria.android.sdk.LSPlayerFragment;
import com.zenleria.android.sdk.LSVideo;

import fi.solnotec.orion360.OrionContentBase;
import fi.solnotec.orion360.OrionContentGroup;
import fi.solnotec.orion360.OrionContentListener;
import fi.solnotec.orion360.item.OrionCamera;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlayerViewTest {

    private Video reef, sharks, turtles;

    @Before
    public void setUp() {
        // With the choreographer paused, frame callbacks run only as the looper clock moves, here
        // in the 50 ms steps of advance, so animation states can be read at known times.
        ShadowChoreographer.setPaused(true);
        Tag ocean = tag("Ocean", "ocean");
        reef = video("reef", "Coral Reef", "Blue Planet", ocean);
        sharks = video("sharks", "Swimming With Sharks", "Shark Week", ocean);
        turtles = video("turtles", "Sea Turtles", "Blue Planet", ocean);
        Map<String, Object> content = new HashMap<>();
        content.put("All Videos", list(reef, turtles, sharks));
        content.put("Ocean", list(reef, sharks, turtles));
        // "Ocean" ends with turtles, which lets the next-up test see the chain wrap round to reef.
        DataSingleton.getInstance().content = content;
        // The device's decoder: each stream lasts 100 s.
        for (Video video : list(reef, sharks, turtles)) {
            // MediaInfo(100_000, 0) gives a duration of 100 000 ms and no preparation delay. It is
            // keyed by the same URL Fixtures.video builds from the id, so the player's data source
            // matches it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.videoUrl), new ShadowMediaPlayer.MediaInfo(100_000, 0));
        }
    }

    /**
     * Opens a player the way other screens do, with the Video under the "video" extra, and runs it
     * through setup to the resumed state.
     */
    private PlayerView open(Video video) {
        return Robolectric.buildActivity(PlayerView.class, new Intent().putExtra("video", video)).setup().get();
    }

    private static String text(PlayerView player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheVideoWithItsHitsAndEndsOnTheEndScreen() {
        PlayerView player = open(sharks);
        assertEquals("SHARK WEEK", text(player, R.id.showTitleLabel));
        assertEquals("SWIMMING WITH SHARKS", text(player, R.id.titleLabel));

        // After 100 ms the stream is prepared and playing: the loading gif is gone and exactly one
        // clip-start hit has been logged.
        advance(100);
        assertEquals(View.GONE, player.findViewById(R.id.gifView).getVisibility());
        assertEquals(1, hits("clip-start"));

        // By about 80.1 s the 25, 50 and 75 % marks of the 100 s stream (25 s, 50 s, 75 s) have
        // each been passed once, but the end has not.
        advance(80_000);
        assertEquals(1, hits("clip-25"));
        assertEquals(1, hits("clip-50"));
        assertEquals(1, hits("clip-75"));
        assertEquals(0, hits("clip-complete"));

        // Another 20.1 s brings the clock to about 100.2 s, past the end. That sends clip-complete
        // and passes the same video on to EndOfVideoView.
        advance(20_100);
        assertEquals(1, hits("clip-complete"));
        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(EndOfVideoView.class.getName(), next.getComponent().getClassName());
        assertEquals("sharks", ((Video) next.getSerializableExtra("video")).id);
        assertTrue(player.isFinishing());
    }

    /** Positions are reported every half second. */
    private static void assertNear(int expected, int actual) {
        // The 500 ms bound matches that reporting step, so a reading may trail playback by up to
        // one report.
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) <= 500);
    }

    @Test
    public void thePlayButtonSeekBarAndRemainingTimeFollowPlayback() {
        PlayerView player = open(sharks);
        ImageButton play = (ImageButton) player.findViewById(R.id.playButton);
        SeekBar slider = (SeekBar) player.findViewById(R.id.slider);
        advance(25_000);

        assertEquals(100_000, slider.getMax());
        assertNear(25_000, slider.getProgress());
        // At 25 s of 100 s, the remaining 75 s shows as "-1:15", and the button shows the pause
        // icon while playing.
        assertEquals("-1:15", text(player, R.id.durationLabel));
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        play.performClick();
        // The position is read right after pausing, so after five more seconds of clock it must be
        // unchanged and the button must show play.
        int paused = slider.getProgress();
        advance(5_000);
        assertEquals(paused, slider.getProgress());
        assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());

        play.performClick();
        advance(2_000);
        // Playback resumes where it paused, so two seconds later the slider is near paused + 2
        // 000.
        assertNear(paused + 2_000, slider.getProgress());
        assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());

        // A drag of the seek bar seeks when the finger lifts.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(slider).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(slider);
        slider.setProgress(90_000);
        drag.onStopTrackingTouch(slider);
        advance(1_000);
        // A seek to 90 s followed by a second of play gives about 91 s; 100 − 91 leaves 9 s, shown
        // as "-0:09".
        assertNear(91_000, slider.getProgress());
        assertEquals("-0:09", text(player, R.id.durationLabel));
    }

    /**
     * The SDK fragment that the screen hosts in player_container; the later tests reach its camera
     * and content methods through it.
     */
    private static LSPlayerFragment fragment(PlayerView player) {
        return (LSPlayerFragment) player.getFragmentManager().findFragmentById(R.id.player_container);
    }

    /**
     * Replays the three listener calls a finger drag makes, because the screen seeks only when
     * tracking stops; setProgress alone would not seek.
     */
    private static void seek(SeekBar slider, int position) {
        SeekBar.OnSeekBarChangeListener drag = shadowOf(slider).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(slider);
        slider.setProgress(position);
        drag.onStopTrackingTouch(slider);
    }

    @Test
    public void eachMilestoneHitFiresOnceAndOnlyInsideItsBand() {
        PlayerView player = open(sharks);
        SeekBar slider = (SeekBar) player.findViewById(R.id.slider);
        advance(30_000);
        // 30 s is past the 25 s mark, so clip-25 has fired once.
        assertEquals(1, hits("clip-25"));

        seek(slider, 24_000);
        advance(3_000);
        // Seeking back to 24 s and playing to about 27 s crosses 25 s again, yet the count stays
        // at one.
        assertEquals(1, hits("clip-25"));

        // A jump across a band sends nothing for it.
        seek(slider, 52_000);
        advance(3_000);
        // Landing at 52 s, already past the 50 s mark, and playing on to about 55 s never enters
        // the 50 % band, so no clip-50 hit is sent.
        assertEquals(0, hits("clip-50"));
    }

    @Test
    public void tappingTheVideoHidesAndShowsTheOverlay() {
        PlayerView player = open(sharks);
        View instructions = player.findViewById(R.id.instructionsOverlay);
        advance(300);
        // The instructions overlay opens fully shown, and a tap on it fades it out within 300 ms.
        assertEquals(1f, instructions.getAlpha(), 0f);
        instructions.performClick();
        advance(300);
        assertEquals(0f, instructions.getAlpha(), 0f);

        View bar = player.findViewById(R.id.cardboardView);
        View titles = player.findViewById(R.id.textView);
        View video = player.findViewById(R.id.player_container);
        video.performClick();
        advance(300);
        // The first tap on the video slides the top bar up by its own height, out of view, and
        // fades the titles; the second tap puts both back.
        assertEquals(-bar.getHeight(), bar.getY(), 0f);
        assertEquals(0f, titles.getAlpha(), 0f);

        video.performClick();
        advance(300);
        assertEquals(0f, bar.getY(), 0f);
        assertEquals(1f, titles.getAlpha(), 0f);
    }

    @Test
    public void theInstructionsShowUntilFirstDismissedAndAreRemembered() {
        View first = open(sharks).findViewById(R.id.instructionsOverlay);
        advance(300);
        assertEquals(1f, first.getAlpha(), 0f);
        advance(5_200);
        // On a first visit the instructions fade out by themselves, here by about 5.5 s after
        // opening.
        assertEquals(0f, first.getAlpha(), 0f);

        PlayerView later = open(reef);
        advance(300);
        // A second player opened in the same test starts with the overlay already hidden, so the
        // dismissal outlived the first activity.
        assertEquals(0f, later.findViewById(R.id.instructionsOverlay).getAlpha(), 0f);

        // The hidden overlay lets a finger's first tap through to EXIT beneath it.
        View exit = later.findViewById(R.id.exitButton);
        // Finds the centre of EXIT in window coordinates and sends a real down/up pair through the
        // decor view rather than performClick, so the touch has to pass the overlay lying over the
        // button.
        int[] at = new int[2];
        exit.getLocationInWindow(at);
        float x = at[0] + exit.getWidth() / 2f, y = at[1] + exit.getHeight() / 2f;
        View window = later.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        advance(100);
        Intent up = shadowOf(later).getNextStartedActivity();
        assertEquals(VideoList.class.getName(), up.getComponent().getClassName());
    }

    @Test
    public void cardboardModeSplitsTheViewTurnsLandscapeAndPlaysAfterTheCountdown() {
        PlayerView player = open(sharks);
        LSPlayerFragment fragment = fragment(player);
        SeekBar slider = (SeekBar) player.findViewById(R.id.slider);
        // The Cardboard toggle is the label's parent view, which is the view that takes the click.
        View cardboardButton = (View) player.findViewById(R.id.cardboardLabel).getParent();
        advance(1_000);

        cardboardButton.performClick();
        assertTrue(fragment.isVRModeEnabled());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        // Two child views in the fragment mean the picture is split for the headset; after leaving
        // the mode there is one again.
        assertEquals(2, ((ViewGroup) fragment.getView()).getChildCount());
        assertEquals("EXIT CARDBOARD MODE", text(player, R.id.cardboardLabel));
        View countdown = player.findViewById(R.id.cardboardCountdownView);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        int position = slider.getProgress();
        advance(5_000);
        // During the countdown the position holds: there is no progress at 5 s, and by 10 s the
        // countdown view is gone and playback has moved on.
        assertEquals(position, slider.getProgress());

        advance(5_000);
        assertEquals(View.GONE, countdown.getVisibility());
        assertTrue(slider.getProgress() > position);

        cardboardButton.performClick();
        assertFalse(fragment.isVRModeEnabled());
        // Leaving resets the requested orientation to unspecified, so the device's own rotation
        // rules apply again.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, player.getRequestedOrientation());
        assertEquals(1, ((ViewGroup) fragment.getView()).getChildCount());
        assertEquals("VIEW WITH GOOGLE CARDBOARD", text(player, R.id.cardboardLabel));
    }

    @Test
    public void inCardboardTheEndCountsDownToTheNextVideoAndTheLastIsFollowedByTheFirst() {
        // turtles is last in "Ocean", and next-up wraps to its first video, Coral Reef. The next
        // video after turtles in "All Videos" would be Swimming With Sharks, so the chain follows
        // the tag's list.
        PlayerView player = open(turtles);
        advance(1_000);
        ((View) player.findViewById(R.id.cardboardLabel).getParent()).performClick();
        // 110 s is past the 100 s end; in Cardboard the player stays on screen showing next-up and
        // starts no activity.
        advance(110_000);

        View nextUp = player.findViewById(R.id.nextUpView);
        assertEquals(View.VISIBLE, nextUp.getVisibility());
        ViewGroup container = (ViewGroup) player.findViewById(R.id.nextUpContainer1);
        assertEquals("CORAL REEF", ((TextView) container.findViewById(R.id.nextVideoTitle)).getText().toString());
        assertEquals(null, shadowOf(player).getNextStartedActivity());

        advance(7_000);
        assertEquals(View.GONE, nextUp.getVisibility());
        assertEquals("CORAL REEF", text(player, R.id.titleLabel));
        // About 7 s later the next video plays in the same activity: the title changes and a
        // second clip-start hit is logged.
        assertEquals(2, hits("clip-start"));
    }

    @Test
    public void leavingCardboardOrTheScreenStopsTheNextUpCountdownAndTheSensor() {
        PlayerView player = open(turtles);
        View cardboardButton = (View) player.findViewById(R.id.cardboardLabel).getParent();
        advance(1_000);
        cardboardButton.performClick();
        advance(110_000);
        View nextUp = player.findViewById(R.id.nextUpView);
        assertEquals(View.VISIBLE, nextUp.getVisibility());

        // Leaving Cardboard during the next-up countdown hides it, and 7 s later the title is
        // still Sea Turtles, so the countdown was stopped and not just hidden.
        cardboardButton.performClick();
        assertEquals(View.GONE, nextUp.getVisibility());
        advance(7_000);
        assertEquals("SEA TURTLES", text(player, R.id.titleLabel));

        ActivityController<PlayerView> controller = Robolectric.buildActivity(PlayerView.class, new Intent().putExtra("video", turtles)).setup();
        player = controller.get();
        SensorManager sensors = (SensorManager) player.getSystemService(Context.SENSOR_SERVICE);
        // The sensor listener count right after setup; once the player has gone back and been
        // destroyed there must be one fewer.
        int listening = shadowOf(sensors).getListeners().size();
        advance(1_000);
        ((View) player.findViewById(R.id.cardboardLabel).getParent()).performClick();
        advance(110_000);
        player.onBackPressed();
        controller.pause().stop().destroy();
        assertEquals(listening - 1, shadowOf(sensors).getListeners().size());
        advance(7_000);
        assertEquals("SEA TURTLES", text(player, R.id.titleLabel));
        // hits reads the log of the whole test, so the two clip-start hits are the starts of the
        // two players; a third would mean a stopped countdown still moved on to the next video.
        assertEquals(2, hits("clip-start"));
    }

    @Test
    public void exitGoesUpToTheList() {
        PlayerView player = open(sharks);

        player.findViewById(R.id.exitButton).performClick();

        Intent next = shadowOf(player).getNextStartedActivity();
        assertEquals(VideoList.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(player.isFinishing());
    }

    @Test
    public void aCopyTakesEveryFieldEvenIntoOrFromAnUnparsedMedia() throws Exception {
        // A parsed live video with a stream URL and a user name; copyFrom must carry each of these
        // into a default-built LSVideo.
        LSVideo source = new LSVideo(new JSONObject("{\"data\": {\"type\": \"video\", \"id\": 7, \"live\": true,"
                + " \"user\": {\"username\": \"diver\"}, \"versions\": {\"hls\": \"http://videos.test/live.m3u8\"}}}"));
        LSVideo copy = new LSVideo();
        copy.copyFrom(source);
        assertTrue(copy.live);
        assertEquals("http://videos.test/live.m3u8", copy.versions.hls);
        assertEquals("diver", copy.user.userName);

        // Copying an unparsed LSVideo over a parsed one overwrites its fields with empty values,
        // which clears hls; copying one unparsed LSPhoto into another must not throw.
        source.copyFrom(new LSVideo());
        assertEquals(null, source.versions.hls);
        new LSPhoto().copyFrom(new LSPhoto());
    }

    @Test
    public void setCameraDFovClampsItsInputs() {
        LSPlayerFragment fragment = fragment(open(sharks));
        OrionCamera camera = fragment.getCamera();

        // The arguments are the minimum, default and maximum in degrees. The field of view becomes
        // the maximum, 90; the zoom maximum is 90 / 30 = 3 and the initial zoom is 90 / 60 = 1.5.
        fragment.setCameraDFov(30f, 60f, 90f);
        assertEquals(90f, camera.getPerspectiveDFOVDeg(), 0f);
        assertEquals(3f, camera.getZoomMax(), 0f);
        assertEquals(1.5f, camera.getZoom(), 0f);

        // The minimum is at least 1 degree and the default at most the maximum.
        fragment.setCameraDFov(0.5f, 200f, 90f);
        // The 0.5 minimum becomes 1, so the zoom maximum is 90 / 1 = 90; the 200 default becomes
        // 90, so the zoom is 90 / 90 = 1.
        assertEquals(90f, camera.getZoomMax(), 0f);
        assertEquals(1f, camera.getZoom(), 0f);

        // The maximum and the default are at least the minimum.
        fragment.setCameraDFov(30f, 10f, 20f);
        // The maximum 20 and the default 10 are raised to the minimum 30, giving a field of view
        // of 30 and a zoom maximum of 30 / 30 = 1.
        assertEquals(30f, camera.getPerspectiveDFOVDeg(), 0f);
        assertEquals(1f, camera.getZoomMax(), 0f);
    }

    @Test
    public void aSourcePrefersTheLocalUrlThenTheStreamsAndSplitsThe3dTexture() {
        LSPlayerFragment fragment = fragment(open(sharks));
        final List<String> uris = new ArrayList<>();
        final List<OrionContentGroup> groups = new ArrayList<>();
        // Records each URI the fragment loads, and the content group it built, in call order, so
        // index n matches the n-th contentSetSource call.
        fragment.contentSetListener(new OrionContentListener() {
            @Override
            public void onSourceURIChanged(OrionContentBase content, String contentURI) {
                uris.add(contentURI);
                groups.add((OrionContentGroup) content);
            }
        });

        LSVideo video = new LSVideo();
        video.versions = new LSVideo.Versions();
        video.versions.mobileUrl = "http://videos.test/mobile.mp4";
        video.versions.hls = "http://videos.test/live.m3u8";
        // With live unset the mobile URL is loaded, then with live set the HLS stream, and once
        // localUrl is set it wins over both.
        fragment.contentSetSource(video);
        video.live = true;
        fragment.contentSetSource(video);
        video.localUrl = "file:///sdcard/local.mp4";
        video.sbs3d = true;
        fragment.contentSetSource(video);
        assertEquals(Arrays.asList("http://videos.test/mobile.mp4", "http://videos.test/live.m3u8", "file:///sdcard/local.mp4"), uris);
        // With sbs3d the texture rect runs x from 0 to 0.5, half the width; RectF takes left, top,
        // right, bottom.
        assertEquals(new RectF(0f, 1f, 0.5f, 0f), groups.get(2).getContent(0).getTextureRect());

        video.localUrl = "file:///sdcard/other.mp4";
        video.sbs3d = false;
        video.ou3d = true;
        fragment.contentSetSource(video);
        // With ou3d instead, the rect spans the full width and runs y from 1 to 0.5, half the
        // height.
        assertEquals(new RectF(0f, 1f, 1f, 0.5f), groups.get(3).getContent(0).getTextureRect());
    }
}
