/*
 * Exposes analytics reporting to JavaScript as a native module: each bridged method sends one hit
 * through the Tracker handed in at construction. The screen-view methods first set the tracker's
 * screen name and then send a bare screen-view hit, so that name stays set on the tracker for
 * later hits as well. Clip and share hits carry the clip title, the fixed value "vr" and the show
 * title as custom dimensions 1, 2 and 4, and are marked non-interaction.
 */
package com.veltavo.DiscoveryVR.Modules.GoogleAnalytics;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsManager extends ReactContextBaseJavaModule {
  /**
   * Assigned only in the constructor, so every method reports through the same tracker.
   */
  private Tracker mTracker;

  public GoogleAnalyticsManager(ReactApplicationContext reactContext, Tracker tracker) {
    super(reactContext);
    this.mTracker = tracker;
  }

  @Override
  public String getName() {
    // JavaScript reaches the bridged methods below through this name.
    return "GoogleAnalyticsManager";
  }

  @ReactMethod
  public void postVideoListScreenView() {
    // The screen-view builder carries no name of its own, so the name must be set on the tracker
    // before the hit is built and sent.
    mTracker.setScreenName("VideoList");
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
  }

  @ReactMethod
  public void postVideoPlayerScreenView() {
    mTracker.setScreenName("VideoPlayer");
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
  }

  @ReactMethod
  public void postEndOfVideoScreenView() {
    mTracker.setScreenName("EndOfVideo");
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
  }

  @ReactMethod
  public void postClipStartEvent(String clipTitle, String showTitle) {
    // The clip title is used both as the event label and as dimension 1. Non-interaction keeps
    // these automatic playback hits from counting as user engagement.
    mTracker.send(new HitBuilders.EventBuilder()
        .setCategory("video-events")
        .setAction("clip-start")
        .setLabel(clipTitle)
        .setNonInteraction(true)
        .setCustomDimension(1, clipTitle)
        .setCustomDimension(2, "vr")
        .setCustomDimension(4, showTitle)
        .build());
  }

  @ReactMethod
  public void postClipCompleteEvent(String clipTitle, String showTitle) {
    mTracker.send(new HitBuilders.EventBuilder()
        .setCategory("video-events")
        .setAction("clip-complete")
        .setLabel(clipTitle)
        .setNonInteraction(true)
        .setCustomDimension(1, clipTitle)
        .setCustomDimension(2, "vr")
        .setCustomDimension(4, showTitle)
        .build());
  }

  @ReactMethod
  public void postClip25Event(String clipTitle, String showTitle) {
    // The 25, 50 and 75 methods differ from clip-start only in the action string. Nothing here
    // checks playback position or repeated calls, so each call sends one hit.
    mTracker.send(new HitBuilders.EventBuilder()
        .setCategory("video-events")
        .setAction("clip-25")
        .setLabel(clipTitle)
        .setNonInteraction(true)
        .setCustomDimension(1, clipTitle)
        .setCustomDimension(2, "vr")
        .setCustomDimension(4, showTitle)
        .build());
  }

  @ReactMethod
  public void postClip50Event(String clipTitle, String showTitle) {
    mTracker.send(new HitBuilders.EventBuilder()
        .setCategory("video-events")
        .setAction("clip-50")
        .setLabel(clipTitle)
        .setNonInteraction(true)
        .setCustomDimension(1, clipTitle)
        .setCustomDimension(2, "vr")
        .setCustomDimension(4, showTitle)
        .build());
  }

  @ReactMethod
  public void postClip75Event(String clipTitle, String showTitle) {
    mTracker.send(new HitBuilders.EventBuilder()
        .setCategory("video-events")
        .setAction("clip-75")
        .setLabel(clipTitle)
        .setNonInteraction(true)
        .setCustomDimension(1, clipTitle)
        .setCustomDimension(2, "vr")
        .setCustomDimension(4, showTitle)
        .build());
  }

  @ReactMethod
  public void postSocialShareEvent(String socialNetwork, String clipTitle, String showTitle) {
    // This is a social hit, not an event. The caller's network name becomes the network, the
    // action is always "share", no label is set, and the dimensions match the clip events.
    mTracker.send(new HitBuilders.SocialBuilder()
        .setNetwork(socialNetwork)
        .setAction("share")
        .setNonInteraction(true)
        .setCustomDimension(1, clipTitle)
        .setCustomDimension(2, "vr")
        .setCustomDimension(4, showTitle)
        .build());
  }

  @ReactMethod
  public void postIntegratedAppScreenView(String appName) {
    // Despite the method name, this sends an event hit, not a screen view, with action "launch".
    // The app name fills both the label and dimension 5. Unlike the video hits, it is not marked
    // non-interaction.
    mTracker.send(new HitBuilders.EventBuilder()
        .setCategory("integrated-app")
        .setAction("launch")
        .setLabel(appName)
        .setCustomDimension(5, appName)
        .build());
  }
}
