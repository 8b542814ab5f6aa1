/*
 * Shows an animated splash screen while it loads every entry from a Contentful space, then opens
 * either the player for a deep-linked video or the video list. onCreate sets the start pose of
 * each view, starts the fetch and the long animations, and posts a 5-second timer. Whichever of
 * the timer and the fetch finishes second does the hand-off, using gotContent and
 * animationComplete to meet. onSuccess sorts entries by content type into tags, a config map,
 * collections and videos, then builds a section-name-to-video-list map and stores it and the
 * config in DataSingleton for later screens.
 */
package com.veltavo.DiscoveryVR.Views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.contentful.java.cda.CDAArray;
import com.contentful.java.cda.CDAAsset;
import com.contentful.java.cda.CDACallback;
import com.contentful.java.cda.CDAClient;
import com.contentful.java.cda.CDAEntry;
import com.veltavo.DiscoveryVR.Classes.AppUtils;
import com.veltavo.DiscoveryVR.Classes.DataSingleton;
import com.veltavo.DiscoveryVR.Objects.Social;
import com.veltavo.DiscoveryVR.Objects.Tag;
import com.veltavo.DiscoveryVR.Objects.Video;
import com.veltavo.DiscoveryVR.Objects.VideoComparator;
import com.veltavo.DiscoveryVR.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashScreen extends Activity {
    private ImageView background;
    private ImageView earth;
    private ImageView overlay;
    private ImageView logo;
    /**
     * Filter tags from the config entry; each one becomes a section of the content map built in
     * onSuccess.
     */
    List<Tag> tags = new ArrayList<Tag>();
    /**
     * Each element is a single-key map from one collection's slug to a map holding "name" (its
     * title) and "content" (its List of Video).
     */
    List<Map<String, Map<String, Object>>> collections = new ArrayList<Map<String, Map<String, Object>>>();
    /**
     * Standalone video entries only, sorted with VideoComparator once the fetch succeeds; this is
     * also the only list searched for a deep-linked id.
     */
    List<Video> videos = new ArrayList<Video>();
    private FrameLayout layout;
    /**
     * These ids are compared with each entry's content type id to tell config, category and video
     * entries apart; entries of any other type are ignored.
     */
    private static String configContentTypeId = "3eFAodN1nG88iUAsU0u2YE";
    private static String categoryContentTypeId = "1s9Y1BV0c8IWCs0e4AW6sU";
    private static String videoContentTypeId = "2Ab53v1XLOcygsoqy6i0CG";
    /**
     * Set last in onSuccess, after DataSingleton.content is stored.
     */
    private boolean gotContent = false;
    /**
     * Set when the 5-second timer fires, whether or not content has arrived.
     */
    private boolean animationComplete = false;
    /** Runs the hand-off timer; its pending runnable is removed when the screen is destroyed. */
    private final Handler handler = new Handler();


    /**
     * Each animation starts from the pose onCreate set. Background shrinks from 1.5x to 1x and
     * fades in over 13 s after 0.5 s. Earth goes from 1.3x to 1.1x, fades in and rises to y=0.
     * Overlay fades to 0.9 and moves down to y=0. Logo grows from 0.75x to 1x over 8 s after 1 s.
     */
    private void performAnimations() {
        //Background
        ScaleAnimation bgScale = new ScaleAnimation(1.5f, 1.f, 1.5f, 1.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        bgScale.setDuration(13000);
        bgScale.setInterpolator(new DecelerateInterpolator());
        bgScale.setFillAfter(true);
        bgScale.setStartOffset(500);

        // The alpha fade runs on the view property animator, separately from the ScaleAnimation,
        // so fade and scale play together.
        background.animate()
                .alpha(1f)
                .setDuration(13000)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(500);

        background.startAnimation(bgScale);


        ScaleAnimation earthScale = new ScaleAnimation(1.3f, 1.1f, 1.3f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        earthScale.setDuration(13000);
        earthScale.setInterpolator(new DecelerateInterpolator());
        // Without fill-after the earth would snap back to 1x when the scale ends instead of
        // staying at 1.1x.
        earthScale.setFillAfter(true);
        earthScale.setStartOffset(500);

        earth.startAnimation(earthScale);

        earth.animate()
                .alpha(1f)
                .setDuration(13000)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(500);

        // animate() returns the view's same animator, so y joins the alpha change set just above,
        // with the same duration and delay.
        earth.animate()
                .y(0f)
                .setDuration(13000)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(500);

        overlay.animate()
                .alpha(.9f)
                .setDuration(13000)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(500);

        overlay.animate()
                .y(0f)
                .setDuration(13000)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(500);

        ScaleAnimation logoScale = new ScaleAnimation(.75f, 1.f, .75f, 1.f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        logoScale.setDuration(8000);
        logoScale.setInterpolator(new DecelerateInterpolator());
        logoScale.setFillAfter(true);
        logoScale.setStartOffset(1000);

        logo.animate()
                .alpha(1f)
                .setDuration(8000)
                .setInterpolator(new DecelerateInterpolator())
                .setStartDelay(1000);

        logo.startAnimation(logoScale);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        final View decorView = getWindow().getDecorView();
        // Hides the status bar for the splash.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        layout = (FrameLayout) findViewById(R.id.splashLayout);
        background = (ImageView) findViewById(R.id.background);
        earth = (ImageView) findViewById(R.id.earth);
        overlay = (ImageView) findViewById(R.id.overlay);
        logo = (ImageView) findViewById(R.id.logo);

        Drawable draw = null;

        // If the asset can't be read, draw stays null and the earth view is left without an image.
        try {
            draw = AppUtils.getAssetImage(this, "earth", "png");
        } catch (IOException ioe) {
        }
        earth.setImageDrawable(draw);

        // All four views start invisible; performAnimations fades them in.
        background.setAlpha(0f);
        earth.setAlpha(0f);
        overlay.setAlpha(0f);
        logo.setAlpha(0f);

        // Zero-duration scale with fill-after puts the background at 1.5x at once, the same value
        // bgScale in performAnimations starts from.
        ScaleAnimation bgScale = new ScaleAnimation(1.f, 1.5f, 1.f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        bgScale.setDuration(0);
        bgScale.setFillAfter(true);

        background.startAnimation(bgScale);

        ScaleAnimation earthScale = new ScaleAnimation(1.f, 1.3f, 1.f, 1.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        earthScale.setDuration(0);
        earthScale.setFillAfter(true);

        // The earth starts 150 (through AppUtils.pxFromDp) below the top and the overlay the same
        // distance above; performAnimations moves both to y=0.
        earth.setY(AppUtils.pxFromDp(this, 150));
        earth.startAnimation(earthScale);

        overlay.setY(AppUtils.pxFromDp(this, -150));

        ScaleAnimation logoScale = new ScaleAnimation(1.f, .75f, 1.f, .75f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        logoScale.setDuration(0);
        logoScale.setFillAfter(true);

        logo.startAnimation(logoScale);

        // The fetch starts before the animations, so network time overlaps with them.
        fetchContent();
        performAnimations();

        // Fires after 5 s, while the 13 s animations are still running.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animationComplete = true;
                // If content is still loading, nothing more happens here; onSuccess then sees
                // animationComplete and navigates, without this 500 ms fade.
                if (gotContent) {
                    layout.animate()
                            .alpha(0f)
                            .setInterpolator(new DecelerateInterpolator())
                            .setDuration(500).withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    if (DataSingleton.getInstance().deepLinkContentId != null) {
                                        startPlayerIntentWithContentId(DataSingleton.getInstance().deepLinkContentId);
                                    } else {
                                        startNormalIntent();
                                    }
                                }
                            });
                }
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving before the timer fires (e.g. Back) must not open the next screen later.
        handler.removeCallbacksAndMessages(null);
    }

    public void fetchContent() {
        // A new client is built on every call, including each retry.
        CDAClient client = CDAClient.builder()
                .setSpace("YOUR_SPACE_ID")
                .setToken("YOUR_ACCESS_TOKEN")
                .setEndpoint(getString(R.string.contentful_endpoint))
                .build();

        client.fetch(CDAEntry.class).all(new CDACallback<CDAArray>() {
            @Override
            protected void onFailure(Throwable error) {
                super.onFailure(error);
                Log.e("DiscoveryVR", "CONTENTFUL ERROR: " + error);
                // The dialog can't be dismissed; its only button, RETRY, calls fetchContent again,
                // with no limit on attempts.
                new AlertDialog.Builder(SplashScreen.this)
                        .setTitle("Could Not Load DiscoveryVR Content")
                        .setMessage("Check your internet connection and try again.")
                        .setNeutralButton("RETRY", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fetchContent();
                            }
                        })
                        .setCancelable(false)
                        .show();
            }

            @Override
            protected void onSuccess(CDAArray result) {

                Map<String, CDAEntry> entries = result.entries();

                for (Map.Entry<String, CDAEntry> e : entries.entrySet()) {
                    CDAEntry entry = e.getValue();
                    String contentType = entry.contentType().id();

                    if (contentType.equals(configContentTypeId)) {
                        // tags is set only when a config entry is in the result. Without one,
                        // the tag loop below finds no tags and only "All Videos" is built.
                        tags = remapTags((ArrayList<CDAEntry>)entry.getField("filters"));

                        // A field missing from the entry is stored as a null value under its key.
                        Map<String, String> config = new HashMap<>();
                        config.put("introText", (String) entry.getField("introTextApp"));
                        config.put("whatIsDiscoveryVRText", (String)entry.getField("whatIsDiscoveryVrTextApp"));
                        config.put("waysToWatchText", (String) entry.getField("waysToWatchTextApp"));
                        config.put("moreToComeText", (String) entry.getField("moreToComeTextApp"));

                        DataSingleton.getInstance().config = config;

                    } else if (contentType.equals(categoryContentTypeId)) {
                        Map<String, Map<String, Object>> remap = new HashMap<>();

                        ArrayList<CDAEntry> content = (ArrayList<CDAEntry>)entry.getField("content");

                        ArrayList<Video> remappedContent = new ArrayList<>();

                        for (CDAEntry contentEntry : content) {
                            remappedContent.add(remapVideoEntry(contentEntry));
                        }

                        Map<String, Object> keyTitleValueContent = new HashMap<>();
                        keyTitleValueContent.put("name", (String) entry.getField("title"));
                        keyTitleValueContent.put("content", remappedContent);

                        // The slug key is what tag slugs are matched against below.
                        remap.put((String) entry.getField("slug"), keyTitleValueContent);

                        collections.add(remap);

                    } else if (contentType.equals(videoContentTypeId)) {
                        videos.add(remapVideoEntry(entry));
                    }
                }

                Map<String, Object> content = new HashMap<>();

                // Sorted once here; tag-filtered lists are sorted again, while collection lists
                // keep the order of the category's content field.
                Collections.sort(videos, new VideoComparator());

                // content is a HashMap, so section order is not kept, and a later put under an
                // existing key replaces it: two tags with the same name leave only the last list.
                content.put("All Videos", videos);

                // A tag that matches a collection's slug shows that collection; otherwise videos are filtered by tag
                for (Tag tag : tags) {
                    boolean tagIsCollection = false;
                    // There is no break, so if two collections share the tag's slug, both are
                    // added, each under its own name.
                    for (Map<String, Map<String, Object>> collection : collections) {
                        Map<String, Object> check = collection.get(tag.slug);

                        if (check != null) {
                            content.put((String) check.get("name"), check.get("content"));
                            tagIsCollection = true;
                        }
                    }
                    if (!tagIsCollection) {
                        ArrayList<Video> filteredVideos = new ArrayList<>();
                        for (Video video : videos) {
                            boolean contains = false;
                            // Example: for a tag with slug x, a video tagged [a, x] is kept and an
                            // untagged video is dropped; video.tags is never null because
                            // remapTags returns an empty list for null.
                            for (Tag videoTag : video.tags) {
                                if (videoTag.slug.equals(tag.slug)) {
                                    contains = true;
                                }
                            }

                            if (contains) {
                                filteredVideos.add(video);
                            }
                        }

                        Collections.sort(filteredVideos, new VideoComparator());
                        content.put(tag.name, filteredVideos);
                    }
                }

                DataSingleton.getInstance().content = content;
                // Set only after the content map is stored, so the timer path reads complete data.
                gotContent = true;
                // If the timer already fired, navigate at once with no fade.
                if (animationComplete) {
                    if (DataSingleton.getInstance().deepLinkContentId != null) {
                        startPlayerIntentWithContentId(DataSingleton.getInstance().deepLinkContentId);
                    } else {
                        startNormalIntent();
                    }
                }
            }
        });
    }

    /**
     * Looks only in the standalone videos list, so an id found only inside a collection falls back
     * to the video list screen.
     */
    private void startPlayerIntentWithContentId(String contentId) {
        Video matchingVideo = null;
        for (Video video : videos) {
            if (video.id.equals(contentId)) {
                matchingVideo = video;
                break;
            }
        }
        if (matchingVideo != null) {
            Intent intent = new Intent(this, PlayerView.class);
            // The matched Video goes to PlayerView as the "video" extra.
            intent.putExtra("video", matchingVideo);
            startActivity(intent);
            // Clearing the id stops a later splash from reopening the same video; finish() keeps
            // the splash out of the back stack.
            DataSingleton.getInstance().deepLinkContentId = null;
            finish();
        } else {
            startNormalIntent();
        }
    }

    private void startNormalIntent() {
        Intent intent = new Intent(this, VideoList.class);
        startActivity(intent);
        DataSingleton.getInstance().deepLinkContentId = null;
        finish();
    }

    /**
     * Returns an empty list for null input; an entry lacking tagName or slug yields a Tag with
     * that field null.
     */
    private ArrayList<Tag> remapTags(ArrayList<CDAEntry> tags ) {
        ArrayList<Tag> remap = new ArrayList<>();

        if (tags == null) {
            return remap;
        }

        for (CDAEntry entry : tags) {
            Tag tag = new Tag();

            tag.name = (String) entry.getField("tagName");
            tag.slug = (String) entry.getField("slug");

            remap.add(tag);
        }
        return remap;
    }

    private Video remapVideoEntry(CDAEntry entry) {
        Video remap = new Video();

        // Prefers the previewImageUri string; if it is absent, uses the previewImage asset's url
        // with "http:" in front; if both are absent, imageUrl stays null.
        String imageUrl = (String) entry.getField("previewImageUri");

        if (imageUrl == null) {
            // fall back to the preview image asset
            CDAAsset imageBackupAsset = entry.getField("previewImage");
            if (imageBackupAsset != null) {
                imageUrl = "http:" + imageBackupAsset.fileField("url");
            }
        }

        String id = entry.getAttribute("id");
        String title = (String) entry.getField("title");
        String showTitle = (String) entry.getField("showTitle");
        String openGraphDes = (String)entry.getField("openGraphDescription");
        String tweetText = (String)entry.getField("tweetText");

        // id, title, showTitle, the Open Graph description and the tweet text default to "";
        // imageUrl, videoUrl and openGraphImage may still be null.
        if (id == null) { id = ""; }
        remap.id = id;

        if (title == null) { title = "";   }
        remap.title = title;

        if (showTitle == null) { showTitle = "";  }
        remap.showTitle = showTitle;

        // Tags come from the tagList field; remapTags gives an empty list when it is absent.
        remap.tags = remapTags((ArrayList<CDAEntry>) entry.getField("tagList"));
        remap.imageUrl = imageUrl;
        remap.videoUrl = (String) entry.getField("cdnUriM3U8");

        Social social = new Social();

        CDAAsset openGraphImageAsset = entry.getField("openGraphImage");

        // Same "http:" prefixing as the preview image fallback; without the asset, openGraphImage
        // is not set.
        if (openGraphImageAsset != null) {
            social.openGraphImage = "http:" + openGraphImageAsset.fileField("url");
        }

        if (openGraphDes == null) { openGraphDes = ""; } social.openGraphDescription = openGraphDes;

        if (tweetText == null) { tweetText = ""; } social.tweetText = tweetText;

        remap.social = social;
        return remap;
    }
}
