/*
 * Tests SplashScreen's content load against a local Contentful DeliveryServer. The server serves
 * the stubs/contentful files on the port of the app's contentful_endpoint string. Each test clears
 * the DataSingleton fields, starts the splash, and uses waitFor to run the looper until the
 * network load fills data.content; advance then moves the clock through the splash delay. The
 * tests cover the built lists and config texts, defaults for missing fields, a pending deep link,
 * a space with no config entry, and the error dialog with retry.
 */
package com.veltavo.DiscoveryVR;

import static com.veltavo.DiscoveryVR.Fixtures.advance;
import static com.veltavo.DiscoveryVR.Fixtures.titles;
import static com.veltavo.DiscoveryVR.Fixtures.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import com.veltavo.DiscoveryVR.Classes.DataSingleton;
import com.veltavo.DiscoveryVR.Objects.Video;
import com.veltavo.DiscoveryVR.Views.PlayerView;
import com.veltavo.DiscoveryVR.Views.SplashScreen;
import com.veltavo.DiscoveryVR.Views.VideoList;

import contentful.DeliveryServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * setUp clears these singleton fields so that a value left by an earlier test cannot make the
     * waits below pass at once.
     */
    private final DataSingleton data = DataSingleton.getInstance();
    private DeliveryServer server;

    @Before
    public void setUp() {
        ShadowChoreographer.setPaused(true);
        data.content = null;
        data.config = null;
        data.deepLinkContentId = null;
    }

    @After
    public void tearDown() {
        // Stops the server so the endpoint port is free for the next test.
        if (server != null) server.stop();
    }

    /** Starts the Contentful stand-in where the app's endpoint setting points. */
    private void startServer(String token) throws IOException {
        if (server != null) server.stop();
        // The server accepts only the token given here; anything other than ACCESS_TOKEN makes it
        // refuse the app's requests, which the failure test relies on.
        server = new DeliveryServer(new File("stubs/contentful"), DeliveryServer.SPACE_ID, token);
        // The port is read from the app's own endpoint setting, so the app reaches this server
        // unchanged.
        server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.contentful_endpoint)).getPort());
    }

    private SplashScreen loadSplash() throws Exception {
        startServer(DeliveryServer.ACCESS_TOKEN);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // waitFor idles the looper without moving the clock, so none of the splash delay is used
        // up while the load runs.
        waitFor(() -> data.content != null);
        return splash;
    }

    @Test
    public void loadsTheSpaceAndOpensTheListAfterTheTimerAndFade() throws Exception {
        SplashScreen splash = loadSplash();

        assertEquals(Arrays.asList("Aboard The Station", "Coral Reef", "Mars Landing", "Swimming With Sharks"),
                titles(data.content.get("All Videos")));
        assertEquals("Step inside the stories: 360 degree videos from the ocean floor to orbit.", data.config.get("introText"));
        assertEquals("New experiences are added every month.", data.config.get("moreToComeText"));

        // At 4.9 s nothing has started; by 5.6 s the timer and fade are done and VideoList has
        // been opened.
        advance(4900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        advance(700);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(VideoList.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void aSpaceWithoutAConfigEntryStillLoadsAndOpensTheList() throws Exception {
        // The stand-in's space, less its first item, the config entry.
        File space = Files.createTempDirectory("space").toFile();
        // Builds a copy of the stub space in a temp folder: the space and content-type files as
        // they are, and the entries with the first item, the config entry, removed.
        File dir = new File(space, "data");
        dir.mkdir();
        for (String name : new String[] {"space.json", "content_types.json"}) {
            Files.copy(new File("stubs/contentful/data", name).toPath(), new File(dir, name).toPath());
        }
        JSONObject entries = new JSONObject(new String(Files.readAllBytes(new File("stubs/contentful/data/entries.json").toPath()), StandardCharsets.UTF_8));
        entries.getJSONArray("items").remove(0);
        Files.write(new File(dir, "entries.json").toPath(), entries.toString().getBytes(StandardCharsets.UTF_8));
        server = new DeliveryServer(space, DeliveryServer.SPACE_ID, DeliveryServer.ACCESS_TOKEN);
        server.start(Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.contentful_endpoint)).getPort());

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> data.content != null);
        // Without that entry only the "All Videos" list is built, yet the screen still reaches the
        // list after 5.6 s.
        assertEquals(Collections.singleton("All Videos"), data.content.keySet());
        advance(5600);
        assertEquals(VideoList.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTagMatchingACollectionShowsTheCollectionOtherTagsFilterBySlug() throws Exception {
        loadSplash();

        Map<String, Object> content = data.content;
        // Each tag list holds only the videos carrying that tag, in the order asserted here.
        assertEquals(new HashSet<>(Arrays.asList("All Videos", "Ocean", "Space", "Staff Picks")), content.keySet());
        assertEquals(Arrays.asList("Coral Reef", "Swimming With Sharks"), titles(content.get("Ocean")));
        assertEquals(Arrays.asList("Aboard The Station", "Mars Landing"), titles(content.get("Space")));
        // The "Featured" tag's slug is the collection's: its entries, in the collection's order.
        assertEquals(Arrays.asList("Swimming With Sharks", "Mars Landing"), titles(content.get("Staff Picks")));
    }

    @Test
    public void missingTextBecomesEmptyAndAMissingPreviewUriFallsBackToTheImageAsset() throws Exception {
        loadSplash();

        List<?> videos = (List<?>) data.content.get("All Videos");
        Video station = (Video) videos.get(0);
        Video reef = (Video) videos.get(1);
        // Text fields missing from an entry come back as empty strings rather than null;
        // openGraphImage is the exception and stays null.
        assertEquals("", station.showTitle);
        assertEquals("", reef.social.tweetText);
        assertEquals("", reef.social.openGraphDescription);
        assertNull(reef.social.openGraphImage);
        // The stand-in serves the asset's file at its own address.
        String host = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.contentful_endpoint)).getAuthority();
        // reef has no preview URI of its own, so imageUrl falls back to the image asset's URL on
        // the server's host.
        assertEquals("http://" + host + "/images/preview-red.png", reef.imageUrl);
        Video sharks = (Video) videos.get(3);
        assertEquals("http://" + host + "/images/preview-teal.png", sharks.social.openGraphImage);
        // Tags on an entry are resolved into Tag objects with their slug set.
        assertEquals("ocean", sharks.tags.get(0).slug);
    }

    @Test
    public void aPendingDeepLinkOpensThePlayerWithThatVideo() throws Exception {
        // Set before the splash starts, as a pending link would leave it.
        data.deepLinkContentId = "video-mars";
        SplashScreen splash = loadSplash();

        advance(5600);
        Intent next = shadowOf(splash).getNextStartedActivity();
        // After the delay the splash opens the player for the entry with that id instead of the
        // list, and clears the id.
        assertEquals(PlayerView.class.getName(), next.getComponent().getClassName());
        assertEquals("Mars Landing", ((Video) next.getSerializableExtra("video")).title);
        assertNull(data.deepLinkContentId);
    }

    @Test
    public void aFailedLoadShowsTheDialogAndRetryFetchesAgain() throws Exception {
        // Nothing serves the endpoint yet.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // With no server running the load fails; the dialog appears and cannot be cancelled.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        advance(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Could Not Load DiscoveryVR Content", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());

        // A wrong token is refused as well.
        startServer("another-token");
        // The neutral button retries. The server now runs but refuses this token, so a new dialog
        // replaces the old one and content stays null.
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        advance(100);
        assertNull(data.content);

        startServer(DeliveryServer.ACCESS_TOKEN);
        // With the accepted token the retry fills the content, and the usual 5.6 s path to
        // VideoList follows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> data.content != null);
        advance(5600);
        assertEquals(VideoList.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
