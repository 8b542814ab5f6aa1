package com.veltavo.DiscoveryVR;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * Holds the app's one Analytics tracker, shared by all screens.
 */
public class DiscoveryVRApplication extends Application {

    private Tracker mTracker;

    /**
     * Gets the default Tracker for this Application, creating it on first use.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }
}
