/*
 * Routes an app launch from a Branch deep link to the right screen. onStart opens a Branch session
 * with the launching intent's data. When the session reports a link with contentType "vrContent"
 * and a non-empty contentID, that id is saved in the shared DataSingleton. If content is already
 * loaded, the id is looked up in the "All Videos" list: the player opens with a match, or the
 * video list opens without one. If content is not loaded yet, the splash screen opens and the id
 * stays stored. onNewIntent swaps in a newer intent for the next onStart, and onStop closes the
 * session that onStart opened.
 */
package com.veltavo.DiscoveryVR;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.veltavo.DiscoveryVR.Classes.DataSingleton;
import com.veltavo.DiscoveryVR.Objects.Video;
import com.veltavo.DiscoveryVR.Views.PlayerView;
import com.veltavo.DiscoveryVR.Views.SplashScreen;
import com.veltavo.DiscoveryVR.Views.VideoList;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.ArrayList;

import org.json.JSONObject;

public class BranchHandler extends Activity {

    private Branch branch;

    @Override
    protected void onStart() {
        super.onStart();

        branch = Branch.getInstance(getApplicationContext());
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                if (error == null) {

                    String deepLinkContentId = null;

                    String contentType = referringParams.optString("contentType", "");
                    String contentId = referringParams.optString("contentID", "");
                    // Any other link type, or an empty id, stores null, which also clears an id
                    // left from an earlier link.
                    if (contentType.equals("vrContent") && contentId.length() > 0) {
                        deepLinkContentId = contentId;
                    }

                    DataSingleton singleton = DataSingleton.getInstance();
                    singleton.deepLinkContentId = deepLinkContentId;

                    if(singleton.content != null)
                    {
                        ArrayList<Video> allVideos = (ArrayList) singleton.content.get("All Videos");
                        Video matchingVideo = null;

                        for(Video video : allVideos){
                            // With a null id no video matches, because equals on a non-null id
                            // returns false, so the list screen opens.
                            if (video.id.equals(singleton.deepLinkContentId))
                            {
                                matchingVideo = video;
                                break;
                            }
                        }

                        Intent intent;

                        if (matchingVideo != null)
                        {
                            intent = new Intent(BranchHandler.this, PlayerView.class);
                            intent.putExtra("video", matchingVideo);
                        }
                        else
                        {
                            intent = new Intent(BranchHandler.this, VideoList.class);
                        }

                        // Cleared once the id has been used here, so a later read of the singleton
                        // finds no pending id.
                        DataSingleton.getInstance().deepLinkContentId = null;
                        BranchHandler.this.startActivity(intent);
                    }
                    else
                    {
                        goToSplashScreen();
                    }
                } else {
                    Log.e("branch.initSession()", error.getMessage());
                    DataSingleton.getInstance().deepLinkContentId = null;
                    goToSplashScreen();
                }
            }
        }, this.getIntent().getData(), this);
    }

    private void goToSplashScreen() {
        Intent intent = new Intent(this, SplashScreen.class);
        this.startActivity(intent);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Without this, getIntent() in the next onStart would still return the first launch intent
        // and its link data.
        this.setIntent(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();

        branch.closeSession();
    }
}
