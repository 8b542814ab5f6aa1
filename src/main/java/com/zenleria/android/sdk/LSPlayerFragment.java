package com.zenleria.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenleria.android.sdk.log.Logger;

import fi.solnotec.math.QuatF;
import fi.solnotec.math.Vec2F;
import fi.solnotec.math.Vec3F;
import fi.solnotec.orion360.OrionContent;
import fi.solnotec.orion360.OrionContentBase;
import fi.solnotec.orion360.OrionContentGroup;
import fi.solnotec.orion360.OrionContentListener;
import fi.solnotec.orion360.OrionContext;
import fi.solnotec.orion360.OrionFragment;
import fi.solnotec.orion360.OrionPresentationConfig;
import fi.solnotec.orion360.OrionViewport;
import fi.solnotec.orion360.OrionViewportConfig;
import fi.solnotec.orion360.controllable.DisplayClickable;
import fi.solnotec.orion360.controller.RotationAligner;
import fi.solnotec.orion360.controller.TouchPincher;
import fi.solnotec.orion360.controller.TouchRotater;
import fi.solnotec.orion360.extension.ControlPanel;
import fi.solnotec.orion360.item.OrionCamera;
import fi.solnotec.orion360.item.OrionPanorama;

/**
 * LSPlayerFragment is an UI-less fragment to play 360 photos or videos.
 * 
 * It provides the content source interface to set items
 * to be played. The actual App user interface is provided by a separate 
 * LSPlayerControls hierarchy.
 *
 */
public class LSPlayerFragment extends OrionFragment implements DisplayClickable.Listener
{
    /**
     * Resolves to this class's simple name at runtime through an anonymous subclass, so the tag
     * follows a class rename without a string literal.
     */
    public static final String TAG =  new Object() {}.getClass().getEnclosingClass().getSimpleName();
    public static final String FRAGMENT_TAG = TAG;

    
    /**
     * Initializes Little Star application utils. This needs to be called in the
     * {@code onCreate()} method of any activity hosting a Little Star player
     * fragment prior to its use.
     * @param context An instance of Activity or Application.
     */
    public static synchronized void init(Context context)
    {
        OrionContext.init(context);
    }
    
    
    /**
     * 2D/3D layout of the panorama content.
     */
    public enum SourceLayout
    {
        IMAGE_2D,
        IMAGE_3D_SBS,
        IMAGE_3D_OU
    }
    
    //////////////////////////////////////////////////////////////////////////////////////////
    // Public methods
    //////////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Returns a new instance of LSPlayerFragment.
     * @return New instance of LSPlayerFragment.
     */
    public static LSPlayerFragment newInstance()
    {
        LSPlayerFragment fragment = new LSPlayerFragment();

        // Set arguments
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    
    //////////////////////////////////////////////////////////////////////////////////////////
    // Public class methods
    //////////////////////////////////////////////////////////////////////////////////////////

    
    /**
     * Returns associated 360 camera.
     */
    public OrionCamera getCamera()
    {
        return mDefaultCamera;
    }
    

    /**
     * Sets camera perspective fov angle and related parameters / limitations.
     * @param minDeg Minimum allowed perspective dfov.
     * @param defaultDeg Perspective dfov used by default.
     * @param maxDeg Maximum allowed perspective dfov.
     */
    public void setCameraDFov(float minDeg, float defaultDeg, float maxDeg)
    {
        if (mDefaultCamera != null)
        {
            // Clamps inputs before use. The minimum is at least 1 degree so max / min cannot
            // divide by zero or go negative, max is at least min, and the default is kept within
            // [min, max].
            float min = minDeg, def = defaultDeg, max = maxDeg;
            
            if (min < 1.0f) min = 1.0f;
            if (max < min) max = min;
            if (def < min) def = min;
            else if (def > max) def = max;
            
            // The widest allowed dfov is the base, and narrower views are reached by zooming. For
            // example, min 30, default 60, max 90 gives dfov 90, zoom max 3 and zoom 1.5.
            mDefaultCamera.setPerspectiveDFOVDeg(max);
            mDefaultCamera.setZoomMax(max / min);
            mDefaultCamera.setZoom(max / def);
        }
    }
    
    
    /**
     * Sets camera yaw offset. The offset is applied once the camera is bound
     * to sensors, or right away if sensor fusion is not available.
     * @param yawRad Yaw offset angle in radians.
     */
    public void setCameraYawOffset(float yawRad)
    {
        // Clearing the flag lets updateCamera apply the new offset. It is applied at once only if
        // sensor fusion is unavailable or the camera is already bound to sensors; otherwise
        // PlayerCamera applies it when binding happens.
        mCameraYawOffset = yawRad;
        mIsCameraDefaultDirectionSet = false;
        updateCamera();
    }
    

    /**
     * Returns associated presentation config.
     */
    public OrionPresentationConfig getPresentationConfig()
    {
        return mPresConfLeft;
    }
    

    /**
     * Sets VR mode enabled / disabled. If VR mode is enabled, the frame is rendered twice and
     * shown one half at a time. The orientation of the screen is set to landscape.
     * 
     * @param enabled VR mode enabled. The default mode is disabled.
     */
    public void setVRModeEnabled(boolean enabled)
    {
        mVRModeEnabled = enabled;
        
        // Both eye configs are toggled together so the two halves always match.
        mPresConfLeft.setBarrelDistortionEnabled(enabled);
        mPresConfRight.setBarrelDistortionEnabled(enabled);
        
        // Rebuilds viewports only if the mode actually changed, and requests the matching screen
        // orientation.
        updateViewports();
    }
    
    
    /**
     * Returns true if VR mode is enabled, false if disabled.
     * @return True if VR mode is enabled, false if disabled.
     */
    public boolean isVRModeEnabled()
    {
        return mVRModeEnabled;
    }

    
    /**
     * Enables or disables gyroscope. In VR mode, it is recommended to
     * enable gyroscope.
     * @param enabled Gyroscope enabled. The default is true.
     */
    public void setGyroEnabled(boolean enabled)
    {
        mGyroEnabled = enabled;
        updateGyro();
    }
    
    
    /**
     * Returns true if gyroscope is enabled, false if not.
     * @return True if gyroscope is enabled, false if not.
     */
    public boolean isGyroEnabled()
    {
        return mGyroEnabled;
    }
    

    /**
     * Sets 360 content layout. The 360 content can be either 2D or 3D with
     * Side-by-Side or Over-Under layout.
     * 
     * @param layout 2D or 3D content layout.
     */
    public void contentSetLayout(SourceLayout layout)
    {
        // content rect
        RectF leftRect, rightRect;
        
        // generate content rects
        switch (layout)
        {
            case IMAGE_3D_SBS:
                // RectF(left, top, right, bottom) in texture space with top 1.0 and bottom 0.0.
                // Side-by-side gives the left half to the left eye and the right half to the right
                // eye.
                leftRect = new RectF(0.0f, 1.0f, 0.5f, 0.0f);
                rightRect = new RectF(0.5f, 1.0f, 1.0f, 0.0f);
                break;
            case IMAGE_3D_OU:
                // Over-under gives the upper half (1.0 to 0.5) to the left eye and the lower half
                // to the right eye.
                leftRect = new RectF(0.0f, 1.0f, 1.0f, 0.5f);
                rightRect = new RectF(0.0f, 0.5f, 1.0f, 0.0f);
                break;
            default:
                // Both eyes sample the whole texture for 2D content.
                leftRect = new RectF(0.0f, 1.0f, 1.0f, 0.0f);
                rightRect = new RectF(0.0f, 1.0f, 1.0f, 0.0f);
                break;
        }
        
        // update content rects
        if (mContentGroupLeft != null)
        {
            // Only the first content of each group is adjusted; each group is created with exactly
            // one content.
            OrionContent tex = mContentGroupLeft.getContent(0);
            if (tex != null) tex.setTextureRect(leftRect);
        }
        
        if (mContentGroupRight != null)
        {
            OrionContent tex = mContentGroupRight.getContent(0);
            if (tex != null) tex.setTextureRect(rightRect);
        }
    }
    
    
    /**
     * Sets the source of the video content to be played. Passing null sets
     * a stop state.
     *
     * @param content Video content source.
     */
    public void contentSetSource(LSMedia content)
    {
        if (mContentGroupLeft != null)
        {
            if (content != null)
            {
                String url = "";
                LSContent.LSContentType type = content.mContentType;
                
                // Get the URL
                if (type == LSContent.LSContentType.CONTENT_VIDEO)
                {
                    LSVideo video = (LSVideo)content;
                    
                    // URL priority: a non-empty local file first, then the HLS stream for live
                    // video, then the mobile URL for non-live video. With none available the URL
                    // is null, which clears the source below.
                    if (video.localUrl != null && !video.localUrl.isEmpty())
                        url = video.localUrl;
                    else if (video.live && video.versions.hls != null && video.versions.hls.length() > 0)
                        url = video.versions.hls;
                    else if (!video.live && video.versions.mobileUrl != null && video.versions.mobileUrl.length() > 0)
                    	url = video.versions.mobileUrl;
                    else
                    	url = null;
                }
                else if (type == LSContent.LSContentType.CONTENT_PHOTO)
                {
                	LSPhoto photo = (LSPhoto)content;
                	url = photo.localUrl;
                }
                else
                    Logger.logE(TAG, "Surprising content type: " + type);
              
                // Update the content source
                String prevUrl = mContentGroupLeft.getContent(0).getSourceURI();
                // Null-safe string comparison. If the URL is unchanged the method returns early,
                // so layout, camera fov and yaw are not reset and updateSources is skipped.
                if (url != prevUrl && (url == null || prevUrl == null || !prevUrl.equals(url)))
                {
                    // Determine the layout
                    SourceLayout layout;
                    
                    if (content.sbs3d)
                    	layout = SourceLayout.IMAGE_3D_SBS;
                    else if (content.ou3d)
                    	layout = SourceLayout.IMAGE_3D_OU;
                    else
                    	layout = SourceLayout.IMAGE_2D;
                    
                    // Set the URI and layout
                    mContentGroupLeft.getContent(0).setSourceURI(url);
                    // Both eyes use the same source; contentSetLayout then splits the texture per
                    // eye.
                    mContentGroupRight.getContent(0).setSourceURI(url);
                    contentSetLayout(layout);
                    
                    // Set up the camera
                    setCameraDFov(content.fovMin, content.fovDefault, content.fovMax);

                    // Yaw is reset on every new source because setCameraYawOffset clears the
                    // default-direction flag.
                    setCameraYawOffset(content.yawDefault);
                }
                else
                {
                    // Same source already set, nothing to update
                    return;
                }
            }
            else
            {
                mContentGroupLeft.getContent(0).setSourceURI(null);               
                mContentGroupRight.getContent(0).setSourceURI(null);  
            }
            
            // Runs after either a new source or a null (stop) source, but not after the early
            // return above.
            OrionContext.updateSources();
        }
    }
    
    
    /**
     * Registers the listener on the left group only, replacing any previous one. Returns true only
     * if the listener changed. It always returns false once the content groups have been
     * destroyed.
     */
    public final boolean contentSetListener(OrionContentListener listener)
    {
        boolean changed = false;
        
        if (mContentListener != listener && mContentGroupLeft != null)
        {
            if (mContentListener != null)
                mContentGroupLeft.unregisterUpdateListener(mContentListener);
            
            mContentListener = listener;
            
            if (mContentListener != null)
                mContentGroupLeft.registerUpdateListener(listener);
            
            changed = true;
        }
        
        return changed;
    }
    
    
    /**
     * When a control panel is attached, playback commands go through it so its state stays in
     * step; otherwise they go directly to the left content.
     */
    public final void contentPlay()
    {
        if (mControlPanel != null)
            mControlPanel.play();
        else if (mContentGroupLeft != null)
            mContentGroupLeft.getContent(0).play();
    }
    
    
    public final void contentStop()
    {
        if (mControlPanel != null)
            mControlPanel.stop();
        else if (mContentGroupLeft != null)
            mContentGroupLeft.getContent(0).stop();
    }
    
    
    public final void contentPause()
    {
        if (mControlPanel != null)
            mControlPanel.pause();
        else if (mContentGroupLeft != null)
            mContentGroupLeft.getContent(0).pause();
    }
    
    
    public final void contentSetLooping(boolean loop)
    {
        if (mControlPanel != null)
            mControlPanel.setLooping(loop);
        else if (mContentGroupLeft != null)
            mContentGroupLeft.getContent(0).setLooping(loop);
    }
    
    
    /**
     * Seeking always goes directly to the left group, even when a control panel is attached.
     */
    public final void contentSeekTo(int posMsec)
    {
        if (mContentGroupLeft != null)
            mContentGroupLeft.seekTo(posMsec);
    }
    
    
    /**
     * The old panel is detached before the new one is attached. Passing null only detaches. The
     * panel controls the left group and the default camera.
     */
    public final void contentSetControlPanel(LSPlayerControls controls)
    {
        if (mControlPanel != controls)
        {
            if (mControlPanel != null)
            {
                mControlPanel.setControlledContent(null);
                mControlPanel.setControlledCamera(null);
            }
            
            mControlPanel = controls;
            
            if (mControlPanel != null)
            {
                mControlPanel.setControlledContent(mContentGroupLeft);
                mControlPanel.setControlledCamera(mDefaultCamera);
            }
        }
    }
    
    
	@Override
	public void onDisplayClick(Vec2F displayCoord)
	{
	}
	
	
	@Override
	public void onDisplayDoubleClick(Vec2F displayCoord)
	{
	}
	
	
	@Override
	public void onDisplayLongClick(Vec2F displayCoord)
	{
	}
	
	
	/**
	 * The click callbacks in this class do nothing; subclasses override them to react to clicks.
	 */
	public final void initializeDisplayClickableListener()
	{
		setDisplayClickableListener(this);
	}
    
    
    //////////////////////////////////////////////////////////////////////////////////////////
    // Protected methods
    //////////////////////////////////////////////////////////////////////////////////////////
    
    public LSPlayerFragment()
    {
        super();
    }
    
    /**
     * No-op adapter for OrionContentListener, so subclasses override only the callbacks they need.
     */
    protected class OrionContentListenerBase implements OrionContentListener
    {
		@Override
		public void onInvalidURI(OrionContentBase content, String contentURI)
		{
		}
		
		@Override
		public void onSourceURIChanged(OrionContentBase content, String contentURI)
		{
		}
		
		@Override
		public void onVideoStarted(OrionContentBase content, String contentURI)
		{
		}
		
		@Override
		public void onVideoPaused(OrionContentBase content, String contentURI)
		{
		}
		
		@Override
		public void onVideoStopped(OrionContentBase content, String contentURI)
		{
		}
		
		@Override
		public void onVideoCompleted(OrionContentBase content, String contentURI)
		{
		}
		
		@Override
		public void onVideoSizeChanged(OrionContentBase content, String contentURI, int width, int height)
		{
		}
		
		@Override
		public void onVideoBufferingStart(OrionContentBase content, String contentURI)
		{
		}
		
		@Override
		public void onVideoBufferingEnd(OrionContentBase content, String contentURI)
		{
		}
		
		@Override
		public void onVideoBufferingUpdate(OrionContentBase content, String contentURI, int start, int end)
		{
		}
		
		@Override
		public void onVideoRenderingStart(OrionContentBase content, String contentURI)
		{
		}
		
		@Override
		public void onVideoError(OrionContentBase content, String contentURI, int what, int extra)
		{
		}
		
		@Override
		public void onVideoInfo(OrionContentBase content, String contentURI, int what, String extra)
		{
		}
		
		@Override
		public void onVideoPrepared(OrionContentBase content, String contentURI)
		{
		}
		
		@Override
		public void onVideoSeekStarted(OrionContentBase content, String contentURI, int seekTimeMsec)
		{
		}
		
		@Override
		public void onVideoSeekCompleted(OrionContentBase content, String contentURI, int seekTimeMsec)
		{
		}
		
		@Override
		public void onVideoPositionChanged(OrionContentBase content, String contentURI, int currentPosMsec)
		{
		}
		
		@Override
		public void onVideoDurationUpdate(OrionContentBase content, String contentURI, int durationMsec)
		{
		}
    }
    
    
    //////////////////////////////////////////////////////////////////////////////////////////
    // OrionFragment overrides
    //////////////////////////////////////////////////////////////////////////////////////////
    
    /**
     * Creates Little Star VR SDK objects.
     * <p>
     * Note that the content is not set at this point.
     * <p>
     * The bindings between different items are done in {@link updateOrionObjectBindings}.
     * <p>
     * Deallocations (if needed) have to be done in {@link destroyOrionObjects}.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {   
        // mDefaultOrientation must be saved before updateViewports runs, because non-VR mode
        // restores it. Objects must exist before binding, viewport and gyro setup, so this order
        // cannot change.
        super.onCreate(savedInstanceState);
        
        // Save the current screen orientation for later use
        mDefaultOrientation = getActivity().getRequestedOrientation();
        
        // Create the Orion objects
        createOrionObjects();
        updateOrionObjectBindings();
        updateViewports();
        updateGyro();
        OrionContext.updateSources();
                
        // initializeDisplayClickableListener
        initializeDisplayClickableListener();
    }
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Logger.logF();
        
        // Refreshes content sources each time the view is recreated.
        OrionContext.updateSources();
        
        return super.onCreateView(inflater, container, savedInstanceState);
    }
    
    
    @Override
    public void onDestroy()
    {
        // Orion objects are torn down before super.onDestroy.
        Logger.logF();
        
        // Destroy the Orion objects
        destroyOrionObjects();
        
        super.onDestroy();
    }
    

    //////////////////////////////////////////////////////////////////////////////////////////
    // Private methods
    //////////////////////////////////////////////////////////////////////////////////////////
    
    
    /**
     * Update camera control. Sets the camera yaw offset once the camera is bound to
     * sensors or if sensor fusion is not available.
     */
    private void updateCamera()
    {
        // Shares the fragment lock with the PlayerCamera callbacks, which update
        // mIsCameraBoundToSensors from the sensor binding path.
        synchronized (this)
        {
            if (!mIsCameraDefaultDirectionSet && (!OrionContext.getSensorFusion().isAvailable() || mIsCameraBoundToSensors))
            {
                // The stored offset is applied negated, and only once per offset until
                // setCameraYawOffset clears the flag again.
                mDefaultCamera.setRotationYaw(-mCameraYawOffset);
                mIsCameraDefaultDirectionSet = true;
            }
        }
    }
    
    
    /**
     * Creates Little Star VR SDK objects.
     */
    private void createOrionObjects()
    {
        // Create Orion objects.
        mPanoramaLeft = new OrionPanorama();
        mPanoramaRight = new OrionPanorama();
        
        // Each floating reference set here is cleared with setFloatingReference(false) in
        // destroyOrionObjects.
        mPanoramaLeft.setFloatingReference(true);
        mPanoramaRight.setFloatingReference(true);
        
        mContentGroupLeft = OrionContext.createUnboundContentGroup();
        // Starts with no source and the full texture rect. This single content at index 0 is the
        // one every content method uses.
        mContentGroupLeft.bindContent(OrionContext.createUnboundContent(null, new RectF(0.0f, 1.0f, 1.0f, 0.0f), OrionContent.SPHERE_FULL));
        mContentGroupLeft.setFloatingReference(true);
        mPanoramaLeft.bindContentGroup(mContentGroupLeft);
        
        mContentGroupRight = OrionContext.createUnboundContentGroup();
        mContentGroupRight.bindContent(OrionContext.createUnboundContent(null, new RectF(0.0f, 1.0f, 1.0f, 0.0f), OrionContent.SPHERE_FULL));
        mContentGroupRight.setFloatingReference(true);
        mPanoramaRight.bindContentGroup(mContentGroupRight);
        
        mDefaultCamera = new PlayerCamera();
        // Default zoom limit until setCameraDFov sets a limit from the content.
        mDefaultCamera.setZoomMax(3.0f);
        
        mDefaultCamera.setVRCameraDistance(0.035f);
        mDefaultCamera.setVRCameraFocalDistance(1.5f);
        
        
        mPresConfLeft = new OrionPresentationConfig();
        mPresConfLeft.setBarrelDistortionEnabled(false);
        mPresConfLeft.setBarrelDistortionCoeffs(2.6f, 0.3f, 0.6f, 0.3f);       
        mPresConfLeft.setBarrelFillScale(2.8f);
        mPresConfLeft.setBarrelLensCenterOffset(0.0f, 0.0f);
        // NEGATIVE belongs to the left eye and POSITIVE to the right; updateViewports pairs each
        // config with the panorama for the same eye.
        mPresConfLeft.setVRMode(OrionPresentationConfig.VRMode.NEGATIVE);
        mPresConfLeft.setFloatingReference(true);
        
        mPresConfRight = new OrionPresentationConfig();
        mPresConfRight.setBarrelDistortionEnabled(false);
        mPresConfRight.setBarrelDistortionCoeffs(2.6f, 0.3f, 0.6f, 0.3f);       
        mPresConfRight.setBarrelFillScale(2.8f);
        mPresConfRight.setBarrelLensCenterOffset(0.0f, 0.0f);
        mPresConfRight.setVRMode(OrionPresentationConfig.VRMode.POSITIVE);
        mPresConfRight.setFloatingReference(true);
        
        mRotationAligner = new RotationAligner();
        
        // The device "down" vector is rotated by the current display rotation relative to natural
        // orientation. It is computed once, at creation.
        Vec3F deviceDownVector = new Vec3F(0.0f, -1.0f, 0.0f);
        int displayDegFromNat = getDisplayRotationDegreesFromNatural();
        deviceDownVector = deviceDownVector.rotateZ((float) Math.toRadians(-displayDegFromNat));
        mRotationAligner.setDeviceAlignVector(deviceDownVector);
        
        mTouchPincher = new TouchPincher();
        // Pinch gestures need at least 20 dp between the touch points.
        mTouchPincher.setMinimumDistanceDp(getActivity(), 20.0f);
        
        mTouchRotater = new TouchRotater();
    }
    
    
    /**
     * Update Little Star VR SDK object bindings. This is done once
     * Orion objects are created.
     */
    private void updateOrionObjectBindings()
    {
        bindDefaultCamera(mDefaultCamera);

        // Disable magnetometer.
        OrionContext.getSensorFusion().setMagnetometerEnabled(false);

        // Connect sensor fusion to camera.
        OrionContext.getSensorFusion().bindControllable(getCamera());
        
        // Configure rotation aligner to align yaw rotation (including pitch/roll) to the same base as sensors.
        mRotationAligner.bindControllable(getCamera());      
        // The aligner is driven by sensor fusion and in turn controls the camera, so yaw is
        // aligned to the same base as the sensors.
        OrionContext.getSensorFusion().bindControllable(mRotationAligner);    
        bindDefaultRotationAligner(mRotationAligner);
        
        // Bind touch pincher to camera zoom.
        mTouchPincher.bindControllable(getCamera(), 10);
        bindController(mTouchPincher);
        
        // Bind touch rotater to camera.
        mTouchRotater.bindControllable(getCamera());
        bindController(mTouchRotater);
    }
    
    
    /**
     * Destroys Little Star VR SDK objects.
     */
    private void destroyOrionObjects()
    {
        releaseDefaultCamera();
        
        clearViewports();
        
        if (mContentGroupLeft != null)
        {
            // Must run while mContentGroupLeft is still non-null, because contentSetListener
            // unregisters only when the group exists.
            contentSetListener(null);
            mContentGroupLeft.setFloatingReference(false);
            mContentGroupLeft = null;
        }
        
        if (mContentGroupRight != null)
        {
        	contentSetListener(null);
            mContentGroupRight.setFloatingReference(false);
            mContentGroupRight = null;
        }
        
        if (mPanoramaLeft != null)
        {
        	mPanoramaLeft.setFloatingReference(false);
            mPanoramaLeft = null;
        }
        
        if (mPanoramaRight != null)
        {
        	mPanoramaRight.setFloatingReference(false);
            mPanoramaRight = null;
        }

        // Not null-checked; both configs are created in onCreate before this can run.
        mPresConfLeft.setFloatingReference(false);
        mPresConfRight.setFloatingReference(false);
    }
    
    
    /**
     * Updates viewports.
     */
    private void updateViewports()
    {
        // Rebuilds only when there are no viewports yet or the requested VR mode differs from the
        // active one, so repeated calls in the same mode do nothing.
        if (mViewports.size() <= 0 || mVRModeEnabled != mVRModeActive)
        {
            RectF[] viewportConf;
            
            // Clear possible existing viewports
            clearViewports();
            
            // Set viewport configuration parameters and request screen orientation
            if (mVRModeEnabled)
            {
                viewportConf = OrionViewportConfig.VIEWPORT_CONFIG_SPLIT_HORIZONTAL;
                Activity activity = getActivity();
                // getActivity() can be null when the fragment is not attached; the orientation
                // request is then skipped but viewports are still rebuilt.
                if (activity != null)
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
            else
            {
                viewportConf = OrionViewportConfig.VIEWPORT_CONFIG_FULL;
                Activity activity = getActivity();
                if (activity != null)
                    activity.setRequestedOrientation(mDefaultOrientation);
            }
            
            // Create viewports and bind them.
            for (int n = 0; n < viewportConf.length; n++)
            {
                OrionViewport viewport = new OrionViewport(viewportConf[n], OrionViewportConfig.CoordinateType.UNFIXED_LANDSCAPE);
                
                // Even-indexed viewports show the left eye and odd-indexed ones the right eye,
                // each with that eye's presentation config.
                if (n % 2 == 0)
                {
                    viewport.bindViewportItem(mPanoramaLeft);
                    
                    viewport.bindPresentationConfig(mPresConfLeft);
                }
                else
                {
                    viewport.bindViewportItem(mPanoramaRight);
                    
                    viewport.bindPresentationConfig(mPresConfRight);
                }
                
                bindViewport(viewport);
            }
            
            // Update the active mode.
            mVRModeActive = mVRModeEnabled;
        }
    }
    
    
    /**
     * Update gyro control. Sets the gyro control enabled or disabled.
     */
    private void updateGyro()
    {
        // Enable or disable gyro control 
        
        if (mGyroEnabled != mGyroActive)
        {
            // Acts only on a change. If the camera is null, mGyroActive is left unchanged, so a
            // later call tries again.
            if (mGyroEnabled)
            {
                if (!mGyroActive)
                {
                    if (mDefaultCamera != null)
                    {
                        OrionContext.getSensorFusion().bindControllable(mDefaultCamera);
                        mGyroActive = true;
                    }
                }
            }
            else if (mGyroActive)
            {
                if (mDefaultCamera != null)
                {
                    OrionContext.getSensorFusion().releaseControllable(mDefaultCamera);
                    mGyroActive = false;
                }
            }
        }
    }
    
    
    /**
     * Tracks whether sensors drive the camera, and applies a pending yaw offset once they bind.
     */
    private class PlayerCamera extends OrionCamera
    {   
        @Override
        public void onRotationBaseControllerBound(QuatF rotationBase)
        {
            super.onRotationBaseControllerBound(rotationBase);
        
            synchronized (LSPlayerFragment.this)
            {
                mIsCameraBoundToSensors = true;
            }
            
            // Called outside the synchronized block; updateCamera takes the same lock itself.
            updateCamera();
        }
        
        
        @Override
        public void onRotationBaseControllerReleased(QuatF rotationBase)
        {
            synchronized (LSPlayerFragment.this)
            {
                mIsCameraBoundToSensors = false;
            }
        }
    }
    
    
    public class LSContentListener extends OrionContentListenerBase
    {
    	
    }
    
    
    //////////////////////////////////////////////////////////////////////////////////////////
    // Private member variables
    //////////////////////////////////////////////////////////////////////////////////////////
    private boolean                    mVRModeEnabled;
    private boolean                    mVRModeActive;
    
    /**
     * Holds the orientation requested before VR mode, restored when VR mode is turned off.
     */
    private int                        mDefaultOrientation;
    
    /**
     * Gyro control starts enabled; updateGyro binds sensor fusion during onCreate.
     */
    private boolean                    mGyroEnabled = true;
    private boolean                    mGyroActive;
    private boolean                    mIsCameraBoundToSensors;
    private boolean                    mIsCameraDefaultDirectionSet;
    
    private OrionPanorama              mPanoramaLeft;
    private OrionPanorama              mPanoramaRight;
    
    private OrionContentGroup          mContentGroupLeft;
    private OrionContentGroup          mContentGroupRight;
    private OrionContentListener	   mContentListener;
    private OrionCamera                mDefaultCamera;
    
    protected OrionPresentationConfig  mPresConfLeft;
    protected OrionPresentationConfig  mPresConfRight;
    
    protected ControlPanel 		   mControlPanel;
    
    private RotationAligner            mRotationAligner;
    private TouchPincher               mTouchPincher;
    private TouchRotater               mTouchRotater;
    
    /**
     * Yaw in radians, applied negated by updateCamera.
     */
    private float                      mCameraYawOffset;
    
}
