/*
 * Wraps a video player fragment that has a VR mode as a React Native view named LSPlayer. Props
 * are cached in fields. Once both the URL and the slug are non-empty, updatePlayer either builds
 * the fragment the first time or loads a new source into the existing one. createPlayer attaches
 * the fragment through the activity's FragmentManager, mounts its view in the FrameLayout and
 * installs a listener that turns player callbacks into onReadyToPlay, onChangeBuffering,
 * onUpdateProgress and onReachEnd events. Commands from JavaScript act on the fragment, and
 * dropping the view removes it. The manager holds one fragment field and one layout field, so this
 * state follows the most recently created view.
 */
package com.veltavo.DiscoveryVR.Modules.LSPlayer;

import android.app.Activity;
import android.app.FragmentManager;
import android.util.Log;
import android.widget.FrameLayout;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.zenleria.android.sdk.LSPlayerControls;
import com.zenleria.android.sdk.LSPlayerFragment;
import com.zenleria.android.sdk.LSVideo;

import fi.solnotec.orion360.OrionContentBase;
import fi.solnotec.orion360.OrionContentListener;

import java.util.Map;

import javax.annotation.Nullable;

public class LSPlayerManager extends SimpleViewManager<FrameLayout> {
  /**
   * Null until createPlayer runs, and null again after onDropViewInstance. Prop setters and
   * commands check it before use.
   */
  private LSPlayerFragment mPlayerFragment;
  /**
   * Holds the last layout created; the listener takes its event target id from this field.
   */
  private FrameLayout mFrameLayout;
  private Activity mActivity;
  private FragmentManager mFragmentManager;
  /**
   * Wall-clock milliseconds of the last onUpdateProgress dispatch, used for throttling.
   */
  private long mLastProgressDispatchTime = 0;
  /**
   * Duration in seconds. It stays 0.0 until the player reports a duration.
   */
  private double mVideoDuration;

  public static final String PROP_VIDEO_URL = "videoUrl";
  public static final String PROP_SLUG = "slug";
  public static final String PROP_PLAYING = "playing";
  public static final String PROP_STEREOSCOPIC = "stereoscopic";
  public static final String PROP_IN_CARDBOARD_MODE = "inCardboardMode";
  public static final String PROP_PROGRESS_EVENT_THROTTLE = "progressEventThrottle";

  private String mVideoUrl;
  private String mSlug;
  private boolean mPlaying;
  private boolean mStereoscopic;
  private boolean mCardboardMode;
  /**
   * Minimum milliseconds between progress events. A null or non-positive value means no progress
   * events are sent.
   */
  private Integer mProgressEventThrottle;

  /**
   * These ids are what getCommandsMap exposes to JavaScript and what receiveCommand switches on.
   */
  public static final int COMMAND_STOP = 1;
  public static final int COMMAND_SEEK = 2;
  public static final int COMMAND_FULL_STOP = 3;

  public LSPlayerManager(Activity activity) {
    this.mActivity = activity;
    this.mFragmentManager = mActivity.getFragmentManager();
    // The SDK is initialised once per manager, before any fragment can be created.
    LSPlayerFragment.init(this.mActivity);
  }

  @Override
  public String getName() {
    return "LSPlayer";
  }

  @Override
  protected FrameLayout createViewInstance(ThemedReactContext reactContext) {
    // Each new view replaces the stored layout that createPlayer and the listener use.
    mFrameLayout = new FrameLayout(reactContext);
    return mFrameLayout;
  }

  @Override
  public @Nullable
  Map getExportedCustomDirectEventTypeConstants() {
    // The registration names equal the event names, so JavaScript receives each event through a
    // prop of the same name.
    return MapBuilder.<String, Object>builder()
        .put("onReadyToPlay", MapBuilder.of("registrationName", "onReadyToPlay"))
        .put("onUpdateProgress", MapBuilder.of("registrationName", "onUpdateProgress"))
        .put("onChangeBuffering", MapBuilder.of("registrationName", "onChangeBuffering"))
        .put("onReachEnd", MapBuilder.of("registrationName", "onReachEnd"))
        .build();
  }

  /**
   * Returns early until both the URL and the slug are set. With a fragment it loads a source built
   * from the current fields, seeks to 0 and reapplies cardboard mode. Without one it calls
   * createPlayer, which calls back here once the fragment exists and so takes the load branch.
   */
  private void updatePlayer() {
    if (this.mVideoUrl == null || this.mSlug == null) {
      return;
    }

    if (this.mPlayerFragment != null) {
      LSVideo lsVideo = new LSVideo();
      lsVideo.slug = this.mSlug;
      lsVideo.localUrl = this.mVideoUrl;
      // The stereoscopic flag is read only here, so a change takes effect with the next source
      // load.
      lsVideo.ou3d = this.mStereoscopic;
      mPlayerFragment.setCameraDFov(110.0f, 110.0f, 110.0f);
      mPlayerFragment.contentSetSource(lsVideo);
      mPlayerFragment.contentSeekTo(0);
      mPlayerFragment.setVRModeEnabled(mCardboardMode);
    } else {
      createPlayer();
    }
  }

  private void createPlayer() {
    this.mPlayerFragment = LSPlayerFragment.newInstance();
    this.mFragmentManager.beginTransaction().add(this.mPlayerFragment, "LSPlayer").commit();
    // Runs the add synchronously so the fragment is attached before updatePlayer loads into it and
    // before its view is read below.
    this.mFragmentManager.executePendingTransactions();
    this.updatePlayer();

    // The fragment was added without a container, so its view is placed inside the React layout by
    // hand.
    this.mFrameLayout.addView(this.mPlayerFragment.getView());
    // The layout was built from a ThemedReactContext, which is a ReactContext, so this cast gives
    // access to the JavaScript event emitter.
    final ReactContext reactContext = (ReactContext) this.mFrameLayout.getContext();
    LSPlayerControls controls = new LSPlayerControls(this.mPlayerFragment);
    this.mPlayerFragment.contentSetControlPanel(controls);

    // Only the callbacks overridden here send events; PlayerListener supplies empty bodies for the
    // rest.
    this.mPlayerFragment.contentSetListener(new PlayerListener() {
      @Override
      public void onVideoPrepared(OrionContentBase content, String s) {
        WritableMap src = Arguments.createMap();
        src.putString("slug", mSlug);
        src.putString("videoUrl", mVideoUrl);

        WritableMap event = Arguments.createMap();
        event.putMap("src", src);

        int viewId = LSPlayerManager.this.mFrameLayout.getId();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(viewId, "onReadyToPlay", event);

        // If the playing prop was already true when loading finished, playback starts now.
        // Otherwise only a later setPlaying(true) or seek starts it.
        if (LSPlayerManager.this.mPlaying) {
          LSPlayerManager.this.mPlayerFragment.contentPlay();
        }
      }

      @Override
      public void onVideoBufferingStart(OrionContentBase content, String s) {
        WritableMap event = Arguments.createMap();
        // Buffering start and end share one event name; src is true at the start and false at the
        // end.
        event.putBoolean("src", true);

        int viewId = LSPlayerManager.this.mFrameLayout.getId();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(viewId, "onChangeBuffering", event);
      }

      @Override
      public void onVideoBufferingEnd(OrionContentBase content, String s) {
        WritableMap event = Arguments.createMap();
        event.putBoolean("src", false);

        int viewId = LSPlayerManager.this.mFrameLayout.getId();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(viewId, "onChangeBuffering", event);
      }

      @Override
      public void onVideoDurationUpdate(OrionContentBase content, String s, int duration) {
        // Milliseconds to seconds, for example 95500 becomes 95.5.
        mVideoDuration = ((double) duration) / 1000;
      }

      @Override
      public void onVideoPositionChanged(OrionContentBase content, String s, int pos) {
        long time = System.currentTimeMillis();
        // Sends only when the throttle is positive and more than that many milliseconds have
        // passed. For example, with a throttle of 250 and the last dispatch at 10000, a callback
        // at 10200 is dropped (200 is not over 250), while one at 10251 is sent and becomes the
        // new mark.
        if (mProgressEventThrottle != null && mProgressEventThrottle.intValue() > 0
            && mProgressEventThrottle < (time - mLastProgressDispatchTime)) {
          mLastProgressDispatchTime = time;
          WritableMap src = Arguments.createMap();
          // For example, a position of 12340 ms is reported as 12.34 s. availableTime is always
          // sent as 0.
          src.putDouble("currentTime", ((double) pos) / 1000);
          src.putDouble("availableTime", 0.0f);
          src.putDouble("totalDuration", mVideoDuration);

          WritableMap event = Arguments.createMap();
          event.putMap("src", src);

          int viewId = LSPlayerManager.this.mFrameLayout.getId();
          reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(viewId, "onUpdateProgress", event);
        }
      }

      @Override
      public void onVideoCompleted(OrionContentBase content, String s) {
        WritableMap src = Arguments.createMap();
        src.putString("slug", mSlug);
        src.putString("videoUrl", mVideoUrl);

        WritableMap event = Arguments.createMap();
        event.putMap("src", src);

        Log.v("LOG - ON REACH END :: ", "onVideoCompleted");
        int viewId = LSPlayerManager.this.mFrameLayout.getId();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(viewId, "onReachEnd", event);
      }
    });

  }

  @Override
  public void onDropViewInstance(FrameLayout view) {
    super.onDropViewInstance(view);
    // No fragment exists if URL and slug were never both set.
    if (this.mPlayerFragment != null) {
      this.mFragmentManager.beginTransaction()
          .remove(this.mPlayerFragment)
          .commit();
      // Runs the removal synchronously, so the fragment is gone before this method returns.
      this.mFragmentManager.executePendingTransactions();
    }

    // Once cleared, setters and commands skip the player, and the next URL and slug pair builds a
    // fresh fragment.
    this.mPlayerFragment = null;
  }

  @ReactProp(name = PROP_VIDEO_URL)
  public void setVideoUrl(final FrameLayout root, final String url) {
    // An empty or removed (null) URL clears both URL and slug. The player is then left as it is
    // until both are given again.
    if (url != null && url.length() > 0) {
      this.mVideoUrl = url;
      // updatePlayer acts only when the slug is also set, so whichever of URL and slug arrives
      // second triggers loading. Setting a new URL later reloads from position 0.
      this.updatePlayer();
    } else {
      this.mVideoUrl = null;
      mSlug = null;
    }
  }

  @ReactProp(name = PROP_SLUG)
  public void setSlug(final FrameLayout root, final String slug) {
    // An empty or removed (null) slug also clears the URL, which mirrors setVideoUrl.
    if (slug != null && slug.length() > 0) {
      this.mSlug = slug;
      this.updatePlayer();
    } else {
      this.mSlug = null;
      this.mVideoUrl = null;
    }
  }

  @ReactProp(name = PROP_PLAYING)
  public void setPlaying(final FrameLayout root, final boolean playing) {
    // With a fragment, playback starts or pauses at once. The flag is stored either way, so
    // onVideoPrepared and seekTo can act on it later.
    if (this.mPlayerFragment != null) {
      if (playing) {
        Log.v("PROP PLAY :: ", "WE SHOULD PLAY!");
        this.mPlayerFragment.contentPlay();
      } else {
        Log.v("PROP PAUSE :: ", "WE SHOULD PAUSE!");
        this.mPlayerFragment.contentPause();
      }
    }
    this.mPlaying = playing;
  }

  @ReactProp(name = PROP_IN_CARDBOARD_MODE)
  public void setInCardboardMode(final FrameLayout root, final boolean isInCardboardMode) {
    if (this.mPlayerFragment != null) {
      // Applied now if a player exists, and kept so updatePlayer reapplies it on every source
      // load.
      this.mPlayerFragment.setVRModeEnabled(isInCardboardMode);
    }

    this.mCardboardMode = isInCardboardMode;
  }

  @ReactProp(defaultInt=0, name = PROP_PROGRESS_EVENT_THROTTLE)
  public void setProgressEventThrottle(final FrameLayout root, Integer eventThrottle) {
    this.mProgressEventThrottle = eventThrottle;
  }

  @ReactProp(name = PROP_STEREOSCOPIC)
  public void setStereoscopic(final FrameLayout root, final boolean isStereoscopic) {
    this.mStereoscopic = isStereoscopic;
  }

  @ReactMethod
  public void stopPlayer() {
    if (this.mPlayerFragment != null) {
      // Calls contentStop, whereas the stop command only pauses.
      mPlayerFragment.contentStop();
    }
  }

  @Override
  public @Nullable Map getCommandsMap() {
    return MapBuilder.of(
        "stop", COMMAND_STOP,
        "seekTo", COMMAND_SEEK,
        "fullStop", COMMAND_FULL_STOP);
  }

  @Override
  public void receiveCommand(FrameLayout root, int commandId, @Nullable ReadableArray args) {
    // Without a fragment (none built yet, or the view was dropped) there is nothing to command.
    if (this.mPlayerFragment == null) {
      return;
    }
    switch (commandId) {
      case COMMAND_STOP:
        // The "stop" command pauses; only "fullStop" calls contentStop.
        this.mPlayerFragment.contentPause();
        break;
      case COMMAND_SEEK:
        // Seek time arrives in seconds; 12.5 becomes 12500 ms, and the cast drops any fraction of
        // a millisecond. Playback then resumes only if the playing prop is true.
        double seekTime = args.getDouble(0);
        this.mPlayerFragment.contentSeekTo((int) (seekTime * 1000));
        if (this.mPlaying) {
          this.mPlayerFragment.contentPlay();
        }
        break;
      case COMMAND_FULL_STOP:
        Log.v("full stop", "full stop");
        this.mPlayerFragment.contentStop();
        break;
    }
  }

  /**
   * Gives every listener callback an empty body, so the anonymous listener in createPlayer
   * overrides only the ones it uses.
   */
  private class PlayerListener implements OrionContentListener {

    @Override
    public void onSourceURIChanged(OrionContentBase orionContentBase, String s) {
    }

    @Override
    public void onInvalidURI(OrionContentBase orionContentBase, String s) {
    }

    @Override
    public void onVideoPaused(OrionContentBase orionContentBase, String s) {
    }

    @Override
    public void onVideoPositionChanged(OrionContentBase orionContentBase, String s, int i) {
    }

    @Override
    public void onVideoStopped(OrionContentBase orionContentBase, String s) {
    }

    @Override
    public void onVideoBufferingStart(OrionContentBase orionContentBase, String s) {
    }

    @Override
    public void onVideoDurationUpdate(OrionContentBase orionContentBase, String s, int i) {
    }

    @Override
    public void onVideoSeekStarted(OrionContentBase orionContentBase, String s, int i) {
    }

    @Override
    public void onVideoCompleted(OrionContentBase orionContentBase, String s) {
    }

    @Override
    public void onVideoBufferingUpdate(OrionContentBase orionContentBase, String s, int i, int i1) {
    }

    @Override
    public void onVideoInfo(OrionContentBase orionContentBase, String s, int i, String s1) {
    }

    @Override
    public void onVideoSizeChanged(OrionContentBase orionContentBase, String s, int i, int i1) {
    }

    @Override
    public void onVideoRenderingStart(OrionContentBase orionContentBase, String s) {
    }

    @Override
    public void onVideoBufferingEnd(OrionContentBase orionContentBase, String s) {
    }

    @Override
    public void onVideoError(OrionContentBase orionContentBase, String s, int i, int i1) {
    }

    @Override
    public void onVideoPrepared(OrionContentBase orionContentBase, String s) {
    }

    @Override
    public void onVideoSeekCompleted(OrionContentBase orionContentBase, String s, int i) {
    }

    @Override
    public void onVideoStarted(OrionContentBase orionContentBase, String s) {
    }
  }
}
