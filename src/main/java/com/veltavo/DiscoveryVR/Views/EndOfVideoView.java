/*
 * Shows the screen after a video ends. It logs an "EndOfVideo" screen view, styles the labels and
 * icons, and fills scrollContent with a cell for every video under the played video's first tag
 * except the played one. Tapping a cell or the replay button starts PlayerView with that video and
 * finishes this screen, while back and exit navigate up. The share button builds a Branch link
 * carrying contentType "vrContent" and the video id, the same keys BranchHandler reads on launch,
 * and reports a completed share to the analytics tracker.
 */
package com.veltavo.DiscoveryVR.Views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.veltavo.DiscoveryVR.Classes.AppUtils;
import com.veltavo.DiscoveryVR.Classes.DataSingleton;
import com.veltavo.DiscoveryVR.DiscoveryVRApplication;
import com.veltavo.DiscoveryVR.Objects.Tag;
import com.veltavo.DiscoveryVR.Objects.Video;
import com.veltavo.DiscoveryVR.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.joanzapata.android.iconify.IconDrawable;
import com.joanzapata.android.iconify.Iconify;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.SharingHelper;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EndOfVideoView extends Activity {

    /**
     * Read from the "video" intent extra in onCreate and used later by sharing and replay.
     */
    private Video video;
    private Map<String, Object> content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the app's Application class to be DiscoveryVRApplication.
        DiscoveryVRApplication application = (DiscoveryVRApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("EndOfVideo");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Sets the layout before any findViewById call, since the lookups below would otherwise
        // return null.
        setContentView(R.layout.activity_end_of_video);

        FrameLayout exitButton = (FrameLayout) this.findViewById(R.id.exitButton);
        exitButton.setOnTouchListener(AppUtils.getAlphaTouchListener());

        Typeface flamaCond = Typeface.createFromAsset(getAssets(), "fonts/FlamaCondensed-Bold.otf");
        Typeface futuraStd = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd-ExtraBold.otf");

        TextView shareVideo = (TextView) findViewById(R.id.shareVideoLabel);
        TextView youMight = (TextView) findViewById(R.id.youMightLabel);
        TextView alsoLike = (TextView) findViewById(R.id.alsoLikeLabel);
        TextView watchItAgain = (TextView) findViewById(R.id.watchItAgainLabel);

        shareVideo.setTypeface(flamaCond);
        youMight.setTypeface(flamaCond);
        alsoLike.setTypeface(futuraStd);
        watchItAgain.setTypeface(flamaCond);

        ImageView twitter = (ImageView) this.findViewById(R.id.twitter);
        ImageView facebook = (ImageView) this.findViewById(R.id.facebook);
        ImageView replay = (ImageView) this.findViewById(R.id.replay);

        // Icons are drawn from the icon font at 30dp for the social buttons and 25dp for replay,
        // tinted with the given colors.
        twitter.setImageDrawable(new IconDrawable(this, Iconify.IconValue.fa_twitter).color(Color.parseColor("#707173")).sizeDp(30));
        facebook.setImageDrawable(new IconDrawable(this, Iconify.IconValue.fa_facebook).color(Color.parseColor("#707173")).sizeDp(30));
        replay.setImageDrawable(new IconDrawable(this, Iconify.IconValue.fa_repeat).color(Color.parseColor("#FFFFFF")).sizeDp(25));

        LinearLayout socialButton = (LinearLayout) this.findViewById(R.id.socialButton);
        socialButton.setOnTouchListener(AppUtils.getAlphaTouchListener());

        LinearLayout watchAgainButton = (LinearLayout) this.findViewById(R.id.watchAgainButton);
        watchAgainButton.setOnTouchListener(AppUtils.getAlphaTouchListener());

        video = (Video) getIntent().getSerializableExtra("video");
        content = DataSingleton.getInstance().content;

        // The first tag decides which related list is shown, so a video needs at least one tag;
        // get(0) throws on an empty list.
        Tag relatedTag = video.tags.get(0);

        // The content map is keyed by tag name, and each value is taken to be a list of Video.
        ArrayList<Video> relatedVids = (ArrayList) content.get(relatedTag.name);

        // With exactly one entry the heading is hidden; an empty list keeps the heading but adds
        // no cells.
        if (relatedVids.size() == 1)
        {
            LinearLayout youMightAlsoLikeText = (LinearLayout) this.findViewById(R.id.youMightAlsoLikeText);
            youMightAlsoLikeText.setVisibility(View.GONE);
        }

        LinearLayout scrollContent = (LinearLayout) findViewById(R.id.scrollContent);

        for (Video v : relatedVids)
        {
            // The played video is skipped by id, so a list holding only that video adds no cells.
            if (!v.id.equals(video.id))
            {
                // Inflated with no parent, so the layout's own size is not applied and explicit
                // params are set below.
                final View cell = LayoutInflater.from(getApplicationContext()).inflate(R.layout.video_cell_mini, null,true);
                int screenWidth = getResources().getDisplayMetrics().widthPixels;
                // 135dp converted to pixels; at a density of 2.0 this is 270 px.
                int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 135, getResources().getDisplayMetrics());

                // Each cell is 80% of the screen width, e.g. 864 px on a 1080 px screen; the 8 px
                // side margins are raw pixels, not dp.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(screenWidth*0.8), height);
                params.setMargins(8, 0, 8, 0);
                cell.setLayoutParams(params);

                TextView showTitle = (TextView) cell.findViewById(R.id.showTitle);
                TextView title = (TextView) cell.findViewById(R.id.title);

                showTitle.setTypeface(flamaCond);
                title.setTypeface(futuraStd);

                final ImageView loader = (ImageView) cell.findViewById(R.id.loader);

                // The loader drawable shows until the background bitmap arrives, when the listener
                // below hides it.
                Glide.with(this).load(R.drawable.loader).into(loader);

                Glide.with(this).load(v.imageUrl).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).listener(new RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        loader.setVisibility(View.GONE);
                        // Returning false lets Glide still put the bitmap into the target view.
                        return false;
                    }
                }).into((ImageView) cell.findViewById(R.id.backgroundImage));

                showTitle.setText(v.showTitle.toUpperCase());
                title.setText(v.title.toUpperCase());

                // The cell's tag carries its Video so the click handler can read it back from the
                // view.
                cell.setTag(v);

                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Here v is the clicked view, shadowing the loop's Video v.
                        Video clickedVideo = (Video) v.getTag();
                        playVideo(clickedVideo);
                    }
                });

                scrollContent.addView(cell);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes up to the parent activity declared for this one rather than to the previous
        // screen in the stack.
        NavUtils.navigateUpFromSameTask(this);
    }

    /**
     * Public with a single View parameter, the form that android:onClick handlers in layouts
     * require.
     */
    public void exitTapped(View view) {
        onBackPressed();
    }

    public void socialButtonTapped(View view) {

        JSONObject linkData = new JSONObject();

        try {
            linkData.put("contentType", "vrContent");
            linkData.put("contentID", video.id);
            // The $og_ keys set the link preview's title, text and image; put with a null value
            // removes the key, so a missing description or image is left out.
            linkData.put("$og_title", video.title);
            linkData.put("$og_description", video.social.openGraphDescription);
            linkData.put("$og_image_url", video.social.openGraphImage);

        } catch (JSONException e) {
            // On failure the stack trace is printed and sharing continues with whatever keys were
            // already added.
            e.printStackTrace();
        }

        Branch.ShareLinkBuilder shareLinkBuilder = new Branch.ShareLinkBuilder(this, linkData);
        shareLinkBuilder.addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK);
        shareLinkBuilder.addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL);
        shareLinkBuilder.addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE);
        shareLinkBuilder.addPreferredSharingOption(SharingHelper.SHARE_WITH.TWITTER);
        shareLinkBuilder.addPreferredSharingOption(SharingHelper.SHARE_WITH.WHATS_APP);
        // Falls back to a fixed message when the video has no tweet text.
        shareLinkBuilder.setMessage(video.social.tweetText != null ? video.social.tweetText : "Check out this awesome VR content!");
        shareLinkBuilder.setStage("end_of_video");
        shareLinkBuilder.setFeature("share");
        shareLinkBuilder.addTag("version_1.0");
        // This callback only prints the shared link, the channel and the selected channel to
        // standard output.
        shareLinkBuilder.setCallback(new Branch.BranchLinkShareListener() {
                @Override
                public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {
                    System.out.println(sharedLink + ", " + sharedChannel);
                }

                @Override
                public void onChannelSelected(String channelName) {
                    System.out.println("channel selected: " + channelName);
                }

                @Override
                public void onShareLinkDialogLaunched() {
                }

                @Override
                public void onShareLinkDialogDismissed() {
                }
        });

        // Only this builder opens a share sheet: a second sheet would replace the first. It carries
        // the same link data as the builder above, and its callback also records the share.
        Branch.ShareLinkBuilder shareLinkBuilderAnalytics = new Branch.ShareLinkBuilder(this, linkData);
        shareLinkBuilderAnalytics.addPreferredSharingOption(SharingHelper.SHARE_WITH.FACEBOOK);
        shareLinkBuilderAnalytics.addPreferredSharingOption(SharingHelper.SHARE_WITH.EMAIL);
        shareLinkBuilderAnalytics.addPreferredSharingOption(SharingHelper.SHARE_WITH.MESSAGE);
        shareLinkBuilderAnalytics.addPreferredSharingOption(SharingHelper.SHARE_WITH.TWITTER);
        shareLinkBuilderAnalytics.addPreferredSharingOption(SharingHelper.SHARE_WITH.WHATS_APP);
        shareLinkBuilderAnalytics.setMessage(video.social.tweetText != null ? video.social.tweetText : "Check out this awesome VR content!");
        shareLinkBuilderAnalytics.setStage("end_of_video");
        shareLinkBuilderAnalytics.setFeature("share");
        shareLinkBuilderAnalytics.addTag("version_1.0");
        shareLinkBuilderAnalytics.setCallback(new Branch.BranchLinkShareListener() {

            @Override
            public void onLinkShareResponse(String sharedLink, String sharedChannel, BranchError error) {
                DiscoveryVRApplication application = (DiscoveryVRApplication) getApplication();
                Tracker mTracker = application.getDefaultTracker();
                // Logged as a non-interaction social hit, so it does not count against bounce
                // rate; custom dimension slots 1, 2 and 4 get the title, "vr" and the show title.
                mTracker.send(new HitBuilders.SocialBuilder()
                        .setNetwork(sharedChannel)
                        .setAction("share")
                        .setTarget(sharedLink)
                        .setNonInteraction(true)
                        .setCustomDimension(1, video.title)
                        .setCustomDimension(2, "vr")
                        .setCustomDimension(4, video.showTitle)
                        .build());
            }

            @Override
            public void onChannelSelected(String channel) {

            }

            @Override
            public void onShareLinkDialogLaunched() {
            }

            @Override
            public void onShareLinkDialogDismissed() {
            }
        });

        // Opens the share sheet; sharing through it triggers the analytics callback above.
        shareLinkBuilderAnalytics.shareLink();
    }

    public void watchAgainButtonTapped(View view) {
        // Replays the same video through the same path as a tapped cell.
        playVideo(video);
    }

    private void playVideo(Video v) {
        Intent intent = new Intent(EndOfVideoView.this, PlayerView.class);
        intent.putExtra("video", v);
        EndOfVideoView.this.startActivity(intent);
        // Finishing keeps this screen off the back stack behind the new player.
        finish();
    }
}
