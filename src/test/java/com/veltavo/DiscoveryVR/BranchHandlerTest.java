/*
 * Checks where BranchHandler, the launcher activity, sends the user. A plain launch and a link
 * Branch cannot resolve both lead to SplashScreen, and the failed link also clears the pending
 * deep-link id in DataSingleton.
 */
package com.veltavo.DiscoveryVR;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.veltavo.DiscoveryVR.Classes.DataSingleton;
import com.veltavo.DiscoveryVR.Views.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BranchHandlerTest {

    @Test
    public void openingTheAppGoesToTheSplashScreen() {
        BranchHandler handler = Robolectric.buildActivity(BranchHandler.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        // getNextStartedActivity removes and returns the next intent the activity started, so a
        // launch that started nothing fails here on null.
        Intent next = shadowOf(handler).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSharedLinkThatBranchCannotResolveFallsBackToTheSplashScreen() {
        // No Branch key and no Branch service here: Branch answers with an error.
        DataSingleton.getInstance().deepLinkContentId = "video-mars";
        // Setting a pending id first lets the last assertion show that a failed resolution clears
        // it rather than leaving it behind.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://discoveryvr.test/v/video-mars"));
        BranchHandler handler = Robolectric.buildActivity(BranchHandler.class, link).setup().get();

        Intent next = shadowOf(handler).getNextStartedActivity();
        assertEquals(SplashScreen.class.getName(), next.getComponent().getClassName());
        assertNull(DataSingleton.getInstance().deepLinkContentId);
    }
}
