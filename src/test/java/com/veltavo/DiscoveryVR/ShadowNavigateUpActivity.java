package com.veltavo.DiscoveryVR;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;

/**
 * The host's part of Activity.navigateUpTo, which Robolectric does not implement: it starts the up
 * intent as the platform does for a parent in the same task, and finishes this activity.
 */
@Implements(Activity.class)
public class ShadowNavigateUpActivity extends ShadowActivity {

    @RealObject
    private Activity activity;

    @Implementation
    protected boolean navigateUpTo(Intent upIntent) {
        activity.startActivity(new Intent(upIntent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        activity.finish();
        return true;
    }
}
