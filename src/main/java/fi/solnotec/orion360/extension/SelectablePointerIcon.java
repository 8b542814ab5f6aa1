package fi.solnotec.orion360.extension;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import fi.solnotec.log.Logger;
import fi.solnotec.math.QuatF;
import fi.solnotec.math.Vec2F;
import fi.solnotec.math.Vec3F;
import fi.solnotec.orion360.OrionContext;
import fi.solnotec.orion360.OrionFragment;
import fi.solnotec.orion360.OrionViewport;
import fi.solnotec.orion360.controllable.Rotateable;
import fi.solnotec.orion360.controllable.WorldClickable;
import fi.solnotec.orion360.controller.TouchClickListener;
import fi.solnotec.orion360.fx.PieTextureFilter;
import fi.solnotec.orion360.item.OrionSprite;
import fi.solnotec.orion360.item.OrionViewportItem;
import fi.solnotec.orion360.watcher.DirectionWatcher;

import java.util.LinkedList;
import java.util.List;

/**
 * A pointer icon with a built-in gaze selection mechanism.
 *
 * Selectable Pointer Icon is a typical Head-Mounted Display user interface (UI) component featuring
 * gaze-stare selection.
 *
 * It has an ordinary sprite that is placed at the user viewing center. The user looks at it for
 * a few seconds to trigger the selection event which can be used to present additional options
 * in your UI.
 *
 * It also supports a separate mechanism to alert user to focus on it. See setAttentionFXEnabled
 * and setAttentionFXParams.
 */
public class SelectablePointerIcon extends OrionFragment.ExtensionBase {
    /** Log tag */
    public static final String TAG =
            new Object(){}.getClass().getEnclosingClass().getSimpleName();

    /** Callback methods for pointer icon events */
    public interface Listener {
        /** The selection counter is increased. selectionCount is the current count */
        void onSelectionCountUpdate(int selectionCount);
        /** The user triggered the selection */
        void onGazeSelectionTrigger();
        /** Pointer clicked */
        void onClick();
        /** Pointer long clicked */
        void onLongClick();
        /** Pointer double clicked */
        void onDoubleClick();
        /** The user started to look at selectable pointer */
        void onGazeSelectionFocusGained();
        /** The user stopped looking at selectable pointer */
        void onGazeSelectionFocusLost();
        /** The user started to look at the selectable pointer, but from a distance */
        void onGazeApproach();
        /** The user stopped looking at the selectable pointer, but from a distance */
        void onGazeRetreat();
    }

    /** Listeners notified on the UI thread and on the GL thread */
    private Listener mUiThreadListener;
    private Listener mGlThreadListener;

    /** Source sprite */
    private OrionSprite mSprite = null;
    /** Cached selection icon base rotation */
    private QuatF mPolarRotation = new QuatF();
    /** Original selection icon scale, and selection end state scale */
    private float mScaleBase = 0.1f;
    private float mScaleMax = 0.16f;

    /** Attention amplitude */
    private float mAttentionAmplitude = 0.0f;
    /** Attention period, in frames */
    private float mAttentionPeriod = 0.0f;

    /** UI selection counter / progress */
    private int mSelectionCount = 0;
    /** Selection counter value at which the selection triggers */
    private int mSelectionTrigger = 60;
    /** Attention animation frame counter */
    private int mAttentionCount = 0;

    /** Progress of animation towards focus state and focus threshold */
    private int mFocusAnimationLength = mSelectionTrigger;

    /** Direction watcher for the source sprite, for touch focus */
    private DirectionWatcher mWatcher = null;
    /** Angular distance between possible touch point and the world origin at which the touch
        should start to affect the selection counter */
    private float mWatcherRangePc = 1.0f;

    /** Direction watcher for distant focus */
    private DirectionWatcher mDistantWatcher = null;
    /** Angular distance between possible gaze point and the world origin at which the gaze
     should start to affect the distant focus */
    private float mDistantWatcherRangePc = 2.0f;

    /** Set of active viewports bound to this fragment */
    private List<OrionViewport> mViewports = new LinkedList<>();

    /** Object positioned at the user focus point to receive touch hits from the touch watcher */
    private OrionViewportItem mPointer = null;
    /** Should the pointer play animations */
    private boolean mIsAnimEnabled = true;
    /** Pointer click listener */
    private TouchClickListener mClickListener = null;

    /** Sector FX */
    private PieTextureFilter mPieFX = null;
    /** Secondary sprite */
    private OrionSprite mPieSprite = null;
    /** PieFX state origin */
    private Vec2F mPieOrigin = new Vec2F(0.5f, 0.5f);
    /** PieFX 1st angle state */
    private float mPieAnimAngle1From = 0.0f;
    private float mPieAnimAngle1To = 0.0f;
    /** PieFX 2 nd angle state */
    private float mPieAnimAngle2From = 0.0f;
    private float mPieAnimAngle2To = 360.0f;
    /** PieFX interior color */
    private int mPieAmpColorIn = Color.argb(255,255,255,255);
    /** PieFX fringe color */
    private int mPieAmpColorOut = Color.argb(0, 255,255,255);

    /** Focus FX sprite */
    private OrionSprite mFocusSprite = null;
    /** Scale for focus sprite */
    private Vec3F mFocusFxScale = new Vec3F(1.5f, 1.5f, 1.5f);
    /** Is mFocusFxScale relative to mSprite scale */
    private boolean mFocusFxScaleIsRelative = false;

    /** UI sprite is enabled */
    private boolean mIsSpriteEnabled = true;
    /** UI direction watcher is enabled but not necessarily bound to a source sprite */
    private boolean mIsWatcherEnabled = true;
    /** Distant watcher is enabled */
    private boolean mIsDistantWatcherEnabled = true;
    /** Pie fx is enabled (but may be inactive if direction watcher is disabled) */
    private boolean mIsPieFxEnabled = true;
    /** Attention FX is enabled */
    private boolean mIsAttentionFxEnabled = false;
    /** Focus fx is enabled (but may be inactive if direction watcher is disabled) */
    private boolean mIsFocusFxEnabled = true;

    /** Selectable pointer icon has watcher input focus */
    private boolean mIsFocused = false;

    /** Sprite is bound and active */
    private boolean mIsSpriteActive = false;
    /** Touch watcher is bound and active */
    private boolean mIsWatcherActive = false;
    /** Distance focus watcher is bound and active*/
    private boolean mIsDistantWatcherActive = false;
    /** Secondary interface sprite is bound and active */
    private boolean mIsPieActive = false;
    /** Focus interface sprite is bound and active */
    private boolean mIsFocusActive = false;

    /** Direction watcher callback for UI sprite */
    private DirectionWatcher.Listener mDirectionListener = new DirectionWatcher.Listener() {
        @Override
        public void onDirectionWatchStatus(DirectionWatcher watcher,
                                           Rotateable watchedObj,
                                           DirectionWatcher.Status status,
                                           Vec3F currentDirection,
                                           float angleDeg) {
            // IN and OUT statuses arrive repeatedly and step the counter. ENTER and EXIT arrive at
            // the range boundary and toggle focus. Any other status only animates, and only while
            // attention FX needs the pulse to move.
            if (status == DirectionWatcher.Status.IN) {
                // Selection and attention progress
                onGazeSelectionIn();
                if (mIsAnimEnabled) updateAnimation();
            } else if (status == DirectionWatcher.Status.OUT) {
                // Selection and attention regression
                onGazeSelectionOut();
                if (mIsAnimEnabled) updateAnimation();
            } else if (status == DirectionWatcher.Status.ENTER) {
                onGazeSelectionFocusGained();
            } else if (status == DirectionWatcher.Status.EXIT) {
                onGazeSelectionFocusLost();
            } else {
                if (mIsAttentionFxEnabled && mIsAnimEnabled) {
                    // Just animate this
                    updateAnimation();
                }
            }
        }
    };

    /** Direction watcher callback for distant selection */
    private DirectionWatcher.Listener mDistantDirectionListener = new DirectionWatcher.Listener() {
        @Override
        public void onDirectionWatchStatus(DirectionWatcher watcher,
                                           Rotateable watchedObj,
                                           DirectionWatcher.Status status,
                                           Vec3F currentDirection, float angleDeg) {
            event : {
                if (status == DirectionWatcher.Status.IN) {
                } else if (status == DirectionWatcher.Status.OUT) {
                } else if (status == DirectionWatcher.Status.ENTER) {
                    // ENTER clears flag 1 and sets flag 3. EXIT below does the reverse. This
                    // mirrors the main watcher's focus handling. IN and OUT are ignored for the
                    // distant watcher.
                    mDistantWatcher.clearWatcherFlags(1);
                    mDistantWatcher.setWatcherFlags(3);
                    if (mGlThreadListener != null) {
                        mGlThreadListener.onGazeApproach();
                    }
                    if (mUiThreadListener != null) {
                        // UI listener calls are posted to the main looper. The listener is checked
                        // again when the runnable runs, because it may have been cleared in the
                        // meantime.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                if (mUiThreadListener != null) {
                                    mUiThreadListener.onGazeApproach();
                                }
                            }
                        });
                    }
                } else if (status == DirectionWatcher.Status.EXIT) {
                    mDistantWatcher.setWatcherFlags(1);
                    mDistantWatcher.clearWatcherFlags(3);
                    if (mGlThreadListener != null) {
                        mGlThreadListener.onGazeRetreat();
                    }
                    if (mUiThreadListener != null) {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            public void run() {
                                if (mUiThreadListener != null) {
                                    mUiThreadListener.onGazeRetreat();
                                }
                            }
                        });
                    }
                }
            } // event
        }
    };

    /**
     * SelectablePointerIcon constructor
     */
    public SelectablePointerIcon(OrionFragment parent) {
        super(parent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    /**
     * Initialize SelectablePointerIcon
     */
    public void initialize() {
        Logger.logF();

        mSprite = new OrionSprite(OrionSprite.RenderingMode.PERSPECTIVE);
        mWatcher = new DirectionWatcher();
        mDistantWatcher = new DirectionWatcher();
        mPieFX = new PieTextureFilter();
        mPieSprite = new OrionSprite(OrionSprite.RenderingMode.PERSPECTIVE);
        mFocusSprite = new OrionSprite(OrionSprite.RenderingMode.PERSPECTIVE);

        // Each of these is paired with setFloatingReference(false) in destroy.
        mSprite.setFloatingReference(true);
        mWatcher.setFloatingReference(true);
        mDistantWatcher.setFloatingReference(true);
        mPieFX.setFloatingReference(true);
        mPieSprite.setFloatingReference(true);
        mFocusSprite.setFloatingReference(true);

        mClickListener = new TouchClickListener();
        mSprite.setWorldClickableListener(new WorldClickable.Listener() {
            public void onWorldClick(Vec2F displayCoords, Vec3F cameraCoords, Vec3F worldCoords,
                                     Vec3F modelCoords) {
                if (mGlThreadListener != null)
                mGlThreadListener.onClick();
                if (mUiThreadListener != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            if (mUiThreadListener != null)
                            mUiThreadListener.onClick();
                        }
                    });
                }
            }

            public void onWorldDoubleClick(Vec2F displayCoords, Vec3F cameraCoords,
                                           Vec3F worldCoords,
                                           Vec3F modelCoords) {
                if (mGlThreadListener != null)
                    mGlThreadListener.onDoubleClick();
                if (mUiThreadListener != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            if (mUiThreadListener != null)
                                mUiThreadListener.onDoubleClick();
                        }
                    });
                }
            }

            public void onWorldLongClick(Vec2F displayCoords, Vec3F cameraCoords,
                                         Vec3F worldCoords,
                                         Vec3F modelCoords) {
                if (mGlThreadListener != null)
                    mGlThreadListener.onLongClick();
                if (mUiThreadListener != null) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            if (mUiThreadListener != null)
                                mUiThreadListener.onLongClick();
                        }
                    });
                }
            }
        });

        // Before onCreate has marked the fragment created, nothing binds. The final call here
        // binds whatever the current settings allow.
        updateOrionObjects();
    }

    @Override
    public void onBindViewport(OrionViewport vp) {
        Logger.logF();
        super.onBindViewport(vp);

        // The viewport is recorded so that later bind and release calls reach it. Only components
        // already active are bound now, so a late viewport matches the current state.
        mViewports.add(vp);

        if (mIsSpriteActive)
        vp.bindViewportItem(mSprite);

        if (mIsPieActive)
            vp.bindViewportItem(mPieSprite);

        if (mIsFocusActive)
            vp.bindViewportItem(mFocusSprite);

        vp.bindController(mClickListener);
    }

    @Override
    public void onReleaseViewport(OrionViewport vp) {
        Logger.logF();
        super.onReleaseViewport(vp);

        if (mIsSpriteActive)
        vp.removeViewportItem(mSprite);

        if (mIsPieActive)
            vp.removeViewportItem(mPieSprite);

        if (mIsFocusActive)
            vp.removeViewportItem(mFocusSprite);

        vp.releaseController(mClickListener);

        // The viewport is dropped from the list only after its items and controller are released,
        // so later releases no longer touch it.
        mViewports.remove(vp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroy();
    }

    /**
     * Deallocate the resources for this SelectablePointerIcon
     */
    public void destroy() {
        Logger.logF();

        mSprite.setFloatingReference(false);
        mWatcher.setFloatingReference(false);
        mDistantWatcher.setFloatingReference(false);
        mPieFX.setFloatingReference(false);
        mPieSprite.setFloatingReference(false);
        mFocusSprite.setFloatingReference(false);

        // Disabling the sprite and watchers also releases the pie and focus FX, because their bind
        // conditions require both.
        setEnabled(false);
    }

    /**
     * Manually reset the selection progress. Does not reset visual attention animation.
     */
    public void resetSelection() {
        synchronized (this) {
            mSelectionCount = 0;
        }
        updateAnimation();
    }

    /**
     * Set the pointer icon polar rotation.
     * @param polarRotation The rotation position.
     */
    public void setPolarRotation(QuatF polarRotation) {
        // The same QuatF instance is kept and returned by getPolarRotation. All three sprites and
        // both watchers are moved at once so they stay aligned.
        mPolarRotation = polarRotation;

        // Rotating -Z by the polar rotation places items at unit distance in that direction. The
        // watcher range formula relies on that distance.
        Vec3F direction = new Vec3F(0,0,-1).rotate(mPolarRotation);
        mSprite.setWorldTranslation(direction);
        mSprite.setRotation(mPolarRotation);
        mPieSprite.setWorldTranslation(direction);
        mPieSprite.setRotation(mPolarRotation);
        mFocusSprite.setWorldTranslation(direction);
        mFocusSprite.setRotation(mPolarRotation);
        mWatcher.setWatchDirection(direction);
        mDistantWatcher.setWatchDirection(direction);
    }

    /**
     * Get the pointer icon polar rotation.
     * @return The rotation position.
     */
    public QuatF getPolarRotation() {
        return mPolarRotation;
    }

    /**
     * Set the source image for the selectable pointer icon.
     * @param textureURI Texture resource.
     */
    public void setTextureURI(String textureURI) {
        mSprite.setTextureURI(textureURI);
        updateOrionObjects();
    }

    /**
     * Set the base scale and selection end scale for the pointer icon.
     * @param startScale Scale at the beginning of animation.
     * @param endScale Scale at the end of the animation.
     */
    public void setScale(float startScale, float endScale) {
        synchronized (this) {
        mScaleBase = startScale;
        mScaleMax = endScale;
        }
        if (mIsAnimEnabled)
        updateAnimation();
    }

    /**
     * Set the focus pointer fx texture scale.
     * @param scale Scale of the focus sprite.
     * @param scaleIsRelative Is the scale vector relative to the current main sprite scale. If
     *                        true, the focus sprite scale is scale multiplied by the main sprite
     *                        scale.
     */
    public void setFocusFxScale(Vec3F scale, boolean scaleIsRelative) {
        // This is not applied until the next animation update.
        mFocusFxScale = scale;
        mFocusFxScaleIsRelative = scaleIsRelative;
    }

    /**
     * Set the angle in which the direction watcher will trigger.
     * @param dPc The angle between the direction watched object and the reference direction (the pointer icon rotation) at which the touch will trigger, as percentage of pointer icon mScaleBase.
     */
    public void setWatcherRangePercent(float dPc) {
        // The value is read only when the watcher binds.
        mWatcherRangePc = dPc;
    }

    /**
     * Set the angle in which the distance watcher will trigger.
     * @param dPc The angle between the direction watched object and the reference direction (the pointer icon rotation) at which the touch will trigger, as percentage of pointer icon mScaleBase.
     */
    public void setDistantWatcherRangePercent(float dPc) {
        // The value is read only when the distant watcher binds.
        mDistantWatcherRangePc = dPc;
    }

    /**
     * Enable/disable the UI animation
     * @param state
     */
    public void setAnimationEnabled(boolean state) {
        mIsAnimEnabled = state;
    }

    /**
     * Set the selection trigger threshold.
     * @param frames Number of frames to be spent looking at the pointer before selection trigger fires.
     */
    public void setSelectionTrigger(int frames) {
        synchronized (this) {
            mSelectionTrigger = frames;
            // If the new trigger is below the current progress, or equal to it and above 0, the
            // count drops to one step short, so the next IN status fires the selection. For
            // example, count 50 with a new trigger of 40 becomes 39, then 40 fires.
            if (mSelectionCount > mSelectionTrigger || (mSelectionCount == mSelectionTrigger && mSelectionTrigger > 0))
                mSelectionCount = mSelectionTrigger - 1;
        }
        if (mIsAnimEnabled)
        updateAnimation();
    }

    /**
     * Set the focus animation length.
     * @param frames Number of frames for the focus animation, at most the selection trigger threshold.
     */
    public void setFocusAnimationLength(int frames) {
        synchronized (this) {
            mFocusAnimationLength = frames;
            // The focus animation length is clamped only here. Lowering the selection trigger
            // later does not shorten it.
            if (mFocusAnimationLength > mSelectionTrigger)
                mFocusAnimationLength = mSelectionTrigger;
        }
        if (mIsAnimEnabled)
        updateAnimation();
    }

    /**
     * Set the pie FX texture asset location. See TextureLoader for format details.
     * @param assetFilename The asset URI.
     */
    public void setPieFXTextureAsset(String assetFilename) {
        mPieSprite.setTextureURI(assetFilename);
        updateOrionObjects();
    }

    /**
     * Set the focus FX texture asset location. See TextureLoader for format details.
     * @param assetFilename The asset URI.
     */
    public void setFocusFXTextureAsset(String assetFilename) {
        mFocusSprite.setTextureURI(assetFilename);
        updateOrionObjects();
    }

    /** Enable/disable various component of the SelectablePointerIcon.
     * @param spriteAndWatcherEnabled Enable/disable sprite and touch watcher.
     */
    public void setEnabled(boolean spriteAndWatcherEnabled) {
        setSpriteEnabled(spriteAndWatcherEnabled);
        setWatcherEnabled(spriteAndWatcherEnabled);
        setDistantWatcherEnabled(spriteAndWatcherEnabled);
    }

    /** Enable/disable various component of the SelectablePointerIcon.
     * @param spriteEnabled Enable/disable sprite.
     * @param watcherEnabled Enable/disable touch watcher.
     */
    public void setEnabled(boolean spriteEnabled, boolean watcherEnabled) {
        setSpriteEnabled(spriteEnabled);
        setWatcherEnabled(watcherEnabled);
        setDistantWatcherEnabled(watcherEnabled);
    }

    /** Enable/disable various component of the SelectablePointerIcon.
     * @param spriteEnabled Enable/disable sprite.
     * @param pointerEnabled Enable/disable touch watcher.
     * @param distanceEnabled Enable/disable distance watcher.
     */
    public void setEnabled(boolean spriteEnabled, boolean pointerEnabled, boolean distanceEnabled) {
        setSpriteEnabled(spriteEnabled);
        setWatcherEnabled(pointerEnabled);
        setDistantWatcherEnabled(distanceEnabled);
    }

    /**
     * Enable or disable the main sprite.
     * @param spriteEnabled Enable/disable sprite.
     */
    public void setSpriteEnabled(boolean spriteEnabled) {
        mIsSpriteEnabled = spriteEnabled;
        updateOrionObjects();
    }

    /**
     * Check if the main sprite is enabled.
     * @return The enabled state.
     */
    public boolean isSpriteEnabled()  {
        return mIsSpriteEnabled;
    }

    /**
     * Check if touch watcher is enabled
     * @return The enabled state.
     */
    public boolean isWatcherEnabled() {
        return mIsWatcherEnabled;
    }

    /**
     * Check if distant watcher is enabled
     * @return The enabled state.
     */
    public boolean isDistantWatcherEnabled() {
        return mIsDistantWatcherEnabled;
    }

    /**
     * Enable or disable the proximity watcher.
     * @param watcherEnabled Enable/disable touch watcher.
     */
    public void setWatcherEnabled(boolean watcherEnabled) {
        if (mIsWatcherEnabled != watcherEnabled) {
            mIsWatcherEnabled = watcherEnabled;
            // Disabling the watcher discards selection progress. Enabling it does not restore that
            // progress.
            if (!watcherEnabled) {
                mSelectionCount = 0;
            }
            updateOrionObjects();
        }
    }

    /**
     * Enable or disable the distant watcher.
     * @param watcherEnabled Enable/disable distant watcher.
     */
    public void setDistantWatcherEnabled(boolean watcherEnabled) {
        if (mIsDistantWatcherEnabled != watcherEnabled) {
            mIsDistantWatcherEnabled = watcherEnabled;
            updateOrionObjects();
        }
    }

    /** Calls to this function enable and disable the pointer attention animation */
    public void setAttentionFXEnabled(boolean attentionFXEnabled) {
        synchronized (this) {
        if (mIsAttentionFxEnabled == attentionFXEnabled)
        return;

        mIsAttentionFxEnabled = attentionFXEnabled;

        // Attention keeps flag 0 set on the main watcher, and disabling attention clears it.
        if (mIsAttentionFxEnabled)
            mWatcher.setWatcherFlags(0);
        else
            mWatcher.clearWatcherFlags(0);
        }

        if (mIsAnimEnabled)
            updateAnimation();
    }

    /** Set attention animation parameters */
    public void setAttentionFXParams(float amplitude, float period) {
        synchronized (this) {
            if (mAttentionAmplitude != amplitude) mAttentionAmplitude = amplitude;
            if (mAttentionPeriod != period) mAttentionPeriod = period;
        }

        if (mIsAnimEnabled)
            updateAnimation();
    }

    /**
     * Set the UI thread listener.
     * @param l Listener.
     */
    public void setUiThreadListener(Listener l) {
        mUiThreadListener = l;
    }

    /**
     * Set the GL thread listener.
     * @param l Listener.
     */
    public void setGlThreadListener(Listener l) {
        mGlThreadListener = l;
    }

    /**
     * Set the pointer item that will trigger the UI selection.
     * @param pointer The pointer item.
     */
    public void setPointer(OrionViewportItem pointer) {
        // Both watchers must already exist, so this is usable only after initialize. The old
        // pointer is released from both watchers before the new one is bound to each.
        if (mPointer != pointer) {
            if (mPointer != null) {
                if (mWatcher != null) mWatcher.releaseWatchedObject(mPointer);
                if (mDistantWatcher != null) mDistantWatcher.releaseWatchedObject(mPointer);
            }
            mPointer = pointer;
            mWatcher.bindWatchedObject(mPointer);
            mDistantWatcher.bindWatchedObject(mPointer);
            updateOrionObjects();
        }
    }

    /**
     * Bind or release OrionObjects as defined by the current status of the class.
     */
    private void updateOrionObjects() {
        // Everything requires a created fragment with an activity and a ready Orion context
        boolean envReady = mIsFragmentCreated && mFragment != null && mFragment.getActivity() != null && OrionContext.isReady();

        // The sprite
        if ((envReady && mIsSpriteEnabled && mSprite.getTextureURI().length() > 0)) {
            bindSprite();
        } else {
            releaseSprite();
        }

        // The watcher
        if (envReady && mIsWatcherEnabled && mPointer != null) {
            bindWatcher();
        } else {
            releaseWatcher();
        }

        // The distant watcher
        if (envReady && mIsDistantWatcherEnabled && mPointer != null) {
            bindDistantWatcher();
        } else {
            releaseDistantWatcher();
        }

        // The pie FX
        if (envReady && mIsSpriteEnabled && mIsWatcherEnabled && mIsPieFxEnabled &&
                mPieSprite.getTextureURI().length() > 0) {
            bindPieFX();
        } else {
            releasePieFX();
        }

        // The focus FX
        if (envReady && mIsSpriteEnabled && mIsWatcherEnabled && mIsFocusFxEnabled && mIsFocused &&
                mFocusSprite.getTextureURI().length() > 0) {
            bindFocusFX();
        } else {
            releaseFocusFX();
        }
    }

    /** Bind sprite to scene, if not already done */
    private void bindSprite() {
        if (mIsSpriteActive) return;

        // Place the sprite in the polar rotation direction
        Vec3F loc = new Vec3F(0,0,-1).rotate(mPolarRotation);
        mSprite.setWorldTranslation(loc);
        mSprite.setRotation(mPolarRotation);
        mSprite.setTextureAlign(4);

        if (mIsAnimEnabled) updateAnimation();

        for (OrionViewport vp : mViewports) {
            vp.bindViewportItem(mSprite);
        }
        // Clicks reach the sprite only while it is active.
        mClickListener.bindControllable(mSprite);

        mIsSpriteActive = true;
    }

    /** Bind proximity watcher to scene, if not already done */
    private void bindWatcher() {
        if (mIsWatcherActive) return;

        // Setup watcher
        Vec3F loc = new Vec3F(0,0,-1).rotate(mPolarRotation);
        mWatcher.setWatchDirection(loc);
        // The half-angle is atan(scale · percent), taken with the sprite at unit distance. The
        // defaults give atan(0.1 · 1.0) ≈ 0.0997 rad, about 5.7°. The range is computed only here
        // at bind time, so later calls to setScale or setWatcherRangePercent take effect only
        // after the watcher is released and bound again.
        float range = (float)Math.atan(mScaleBase * mWatcherRangePc);
        mWatcher.setWatchDirectionRangeRad(range);
        mWatcher.resetWatcherFlags(2, 0, 1, 3);
        mWatcher.bindWatchedObject(mPointer);
        mWatcher.setListener(mDirectionListener);

        mFragment.bindWatcher(mWatcher);

        mIsWatcherActive = true;
    }

    /** Bind distant watcher to scene, if not already done */
    private void bindDistantWatcher() {
        if (mIsDistantWatcherActive) return;

        // Setup watcher
        Vec3F loc = new Vec3F(0,0,-1).rotate(mPolarRotation);
        mDistantWatcher.setWatchDirection(loc);
        // The distant range uses the same formula with its own percent. The defaults give atan(0.1
        // · 2.0) ≈ 0.197 rad, about 11.3°, so approach fires before the main watcher's ENTER. It
        // is also fixed at bind time.
        float range = (float)Math.atan(mScaleBase * mDistantWatcherRangePc);
        mDistantWatcher.setWatchDirectionRangeRad(range);
        mDistantWatcher.resetWatcherFlags(1, 3);
        mDistantWatcher.bindWatchedObject(mPointer);
        mDistantWatcher.setListener(mDistantDirectionListener);

        mFragment.bindWatcher(mDistantWatcher);

        mIsDistantWatcherActive = true;
    }

    /** Bind pie FX to scene, if not already done */
    private void bindPieFX() {
        if (mIsPieActive) return;

        // Setup FX
        mPieFX.setPieOrigin(mPieOrigin);
        mPieFX.setAnimAngle1(mPieAnimAngle1From, mPieAnimAngle1To);
        mPieFX.setAnimAngle2(mPieAnimAngle2From, mPieAnimAngle2To);
        mPieFX.setAmpColorIn(mPieAmpColorIn);
        mPieFX.setAmpColorOut(mPieAmpColorOut);

        mPieSprite.setWorldTranslation(new Vec3F(0,0,-1).rotate(mPolarRotation));
        mPieSprite.setRotation(mPolarRotation);
        mPieSprite.setTextureAlign(4);

        if (mIsAnimEnabled) updateAnimation();

        mPieSprite.bindFX(mPieFX);

        for (OrionViewport vp : mViewports) {
            vp.bindViewportItem(mPieSprite);
        }

        mIsPieActive = true;
    }

    /** Bind Focus FX to scene, if not already done */
    private void bindFocusFX() {
        if (mIsFocusActive) return;

        // Focus sprite
        mFocusSprite.setWorldTranslation(new Vec3F(0,0,-1).rotate(mPolarRotation));
        mFocusSprite.setRotation(mPolarRotation);
        mFocusSprite.setTextureAlign(4);

        if (mIsAnimEnabled) updateAnimation();

        for (OrionViewport vp : mViewports) {
            vp.bindViewportItem(mFocusSprite);
        }

        mIsFocusActive = true;
    }

    /** Unbind and release sprite */
    private void releaseSprite() {
        if (!mIsSpriteActive) return;

        for (OrionViewport vp : mViewports) {
            vp.removeViewportItem(mSprite);
        }
        mClickListener.releaseControllable(mSprite);

        mIsSpriteActive = false;
    }

    /** Unbind and release proximity watcher */
    private void releaseWatcher() {
        if (!mIsWatcherActive) return;

        mFragment.releaseWatcher(mWatcher);

        mIsWatcherActive = false;
    }

    /** Unbind and release distant watcher */
    private void releaseDistantWatcher() {
        if (!mIsDistantWatcherActive) return;

        mFragment.releaseWatcher(mDistantWatcher);

        mIsDistantWatcherActive = false;
    }

    /** Unbind and release pie fx */
    private void releasePieFX() {
        if (!mIsPieActive) return;

        for (OrionViewport vp : mViewports) {
            vp.removeViewportItem(mPieSprite);
        }
        // The pie FX is bound again on the next bindPieFX call.
        mPieSprite.releaseFX();

        mIsPieActive = false;
    }

    /** Unbind and release focus fx */
    private void releaseFocusFX() {
        if (!mIsFocusActive) return;

        for (OrionViewport vp : mViewports) {
            vp.removeViewportItem(mFocusSprite);
        }

        mIsFocusActive = false;
    }

    /** Handle the user staring at the sprite */
    private void onGazeSelectionIn() {
        boolean trigger = false;
        boolean enableWatchOut = false;

        synchronized (this) {
            // This marks the first step out of zero progress. Watcher flag 0 is set then and
            // cleared in onGazeSelectionOut once the count returns to 0.
            if (mSelectionCount == 0) {
                enableWatchOut = true;
            }

            // The counter never exceeds mSelectionTrigger. A trigger of 0 or below stops all
            // progress, because 0 < 0 is false.
            if (mSelectionCount < mSelectionTrigger) {
                ++mSelectionCount;

                // The GL listener runs synchronously on the watcher's thread while this object's
                // monitor is held.
                if (mGlThreadListener != null) mGlThreadListener
                        .onSelectionCountUpdate(mSelectionCount);

                if (mUiThreadListener != null) {
                    // The count is taken now: the field may be reset before the runnable runs.
                    final int count = mSelectionCount;
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        public void run() {
                            if (mUiThreadListener != null)
                            mUiThreadListener.onSelectionCountUpdate(count);
                        }
                    });
                }

                // When the counter reaches the trigger, it restarts at 0 before the trigger event
                // fires, so the pie progress falls back instead of resting at 1. Looking longer
                // starts a new selection cycle.
                if (mSelectionTrigger > 0 && mSelectionCount == mSelectionTrigger) {
                    mSelectionCount = 0;
                    trigger = true;
                }
            }
        }

        if (enableWatchOut) {
            mWatcher.setWatcherFlags(0);
        }

        // The trigger callbacks run after the monitor is released.
        if (trigger) {
            if (mGlThreadListener != null) mGlThreadListener
                    .onGazeSelectionTrigger();

            if (mUiThreadListener != null) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    public void run() {
                        if (mUiThreadListener != null)
                        mUiThreadListener.onGazeSelectionTrigger();
                    }
                });
            }
        }
    }

    /** Handle the user not staring at the sprite */
    private void onGazeSelectionOut() {
        boolean disableWatchOut = false;

        synchronized (this) {
            // Each OUT status takes back one step, so progress decays as fast as it builds. For
            // example, 30 frames of looking followed by 20 frames away leaves 10.
            if (mSelectionCount > 0) {
                --mSelectionCount;
                if (mSelectionCount == 0) {
                    disableWatchOut = true;
                }
            } else {
                disableWatchOut = true;
            }
        }

        // While attention FX is enabled, flag 0 stays set, matching setAttentionFXEnabled.
        if (disableWatchOut && !mIsAttentionFxEnabled)
            mWatcher.clearWatcherFlags(0);
    }

    /** Handle gaining focus on this pointer icon */
    private void onGazeSelectionFocusGained() {
        // mIsFocused is set before updateOrionObjects so that the focus sprite is bound or
        // released within this same call.
        mIsFocused = true;
        updateOrionObjects();

        mWatcher.clearWatcherFlags(1);
        mWatcher.setWatcherFlags(3);

        if (mGlThreadListener != null) mGlThreadListener.onGazeSelectionFocusGained();

        if (mUiThreadListener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    if (mUiThreadListener != null)
                    mUiThreadListener.onGazeSelectionFocusGained();
                }
            });
        }
    }

    /** Handle losing focus on this pointer icon */
    private void onGazeSelectionFocusLost() {
        mIsFocused = false;
        updateOrionObjects();

        mWatcher.setWatcherFlags(1);
        mWatcher.clearWatcherFlags(3);

        if (mGlThreadListener != null) mGlThreadListener.onGazeSelectionFocusLost();

        if (mUiThreadListener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                public void run() {
                    if (mUiThreadListener != null)
                    mUiThreadListener.onGazeSelectionFocusLost();
                }
            });
        }
    }

    /** Call to resume / progress animation custom animation steps. */
    private void updateAnimation() {
        // resetSelection calls this unconditionally, so the guard is needed here as well as at the
        // call sites.
        if (!mIsAnimEnabled) return;

        // Progress scale (user fixation)
        float fxKf = getFocusAnimationProgress();
        // This interpolates linearly from base to max scale. With the defaults 0.1 and 0.16 and
        // progress 0.5, the scale is 0.1 + 0.06 · 0.5 = 0.13.
        float scale = mScaleBase + (mScaleMax - mScaleBase) * fxKf;

        // Attention pulse
        scale += scale * mAttentionAmplitude * getAttentionAnimationProgress();

        // Limit scale
        scale = Math.min(mScaleMax, scale);

        // The main and pie sprites share one scale so the pie overlay keeps the sprite's size.
        Vec3F scaleVec = new Vec3F(scale, scale, scale);
        mSprite.setScale(scaleVec);
        mPieSprite.setScale(scaleVec);

        // Pie FX progress
        float kf = getPieAnimationProgress();
        mPieFX.setAnimationProgress(kf);

        // Focus FX
        if (mFocusFxScaleIsRelative) {
            // In relative mode, the focus sprite follows the current scale. For example, 1.5 ·
            // 0.13 gives 0.195.
            mFocusSprite.setScale(mFocusFxScale.multiply(scale));
        } else {
            mFocusSprite.setScale(mFocusFxScale);
        }
    }

    /** Get animation progress for focus FX. Called from GL and UI threads. */
    synchronized private float getFocusAnimationProgress() {
        // Focus progress is count / length. For example, 30 / 60 gives 0.5. A length of 0 or below
        // yields 0 and freezes the focus scale at mScaleBase.
        float progress = (mFocusAnimationLength > 0) ?
                (float)mSelectionCount / (float)mFocusAnimationLength : 0.0f;
        return progress;
    }

    /** Get animation progress for selection FX. Called from GL and UI threads. */
    synchronized private float getPieAnimationProgress() {
        // Pie progress is count / trigger and stays below 1, because the count restarts at 0 when
        // it reaches the trigger.
        float progress = (mSelectionTrigger > 0) ?
                (float)mSelectionCount / (float)mSelectionTrigger : 0.0f;
        return progress;
    }

    /** Call to resume / progress animation attention animation step */
    synchronized private float getAttentionAnimationProgress() {
        float pulse = 0.0f;

        // The attention pulse advances only while there is no selection progress. Once the counter
        // rises, the pulse is 0 and the sprite shows the plain focus scale. mAttentionCount is
        // never reset, so the pulse resumes from its last phase. Until a period above 0 is set
        // (the default is 0) there is no pulse either.
        if (mIsAttentionFxEnabled && mSelectionCount <= 0 && mAttentionPeriod > 0) {
            mAttentionCount += 1;

            // The pulse is (1 + sin(2π · count / period)) / 2, so it stays within 0..1 and
            // completes one cycle every mAttentionPeriod calls. For example, with period 60, count
            // 15 gives (1 + 1) / 2 = 1 and count 45 gives 0. The count advances once per call, so
            // the pulse speed follows how often updateAnimation runs, not wall time.
            pulse = (1.0f + (float)Math.sin(mAttentionCount * (2.0*Math.PI) / (double)mAttentionPeriod)) / 2.0f;
        }

        return pulse;
    }
}
