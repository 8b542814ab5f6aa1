package com.veltavo.DiscoveryVR;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.veltavo.DiscoveryVR.Objects.Social;
import com.veltavo.DiscoveryVR.Objects.Tag;
import com.veltavo.DiscoveryVR.Objects.Video;

import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Content and checks shared by the screen tests. */
final class Fixtures {

    static Tag tag(String name, String slug) {
        Tag tag = new Tag();
        tag.name = name;
        tag.slug = slug;
        return tag;
    }

    static Video video(String id, String title, String showTitle, Tag... tags) {
        Video video = new Video();
        video.id = id;
        video.title = title;
        video.showTitle = showTitle;
        video.videoUrl = "http://videos.test/" + id + ".m3u8";
        video.tags = new ArrayList<>(Arrays.asList(tags));
        video.social = new Social();
        video.social.tweetText = "Watch " + title;
        return video;
    }

    static ArrayList<Video> list(Video... videos) {
        return new ArrayList<>(Arrays.asList(videos));
    }

    static List<String> titles(Object videos) {
        List<String> titles = new ArrayList<>();
        for (Object video : (List<?>) videos) titles.add(((Video) video).title);
        return titles;
    }

    /** How many Analytics hits the app sent with the given event action ("&ea"). */
    static int hits(String action) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
            if (item.msg.contains("&ea=" + action + ",") || item.msg.contains("&ea=" + action + "}")) count++;
        }
        return count;
    }

    /** Runs the main looper and its clock forward, in frame-sized steps, as the device would. */
    static void advance(long ms) {
        for (long done = 0; done < ms; done += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - done)));
        }
    }

    /** Runs the main looper, without moving the clock, until the condition holds (10 s at most). */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
