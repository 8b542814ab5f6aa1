/*
 * Plays a video passed in the intent inside an embedded player fragment, with an overlay of
 * controls, a loading animation, first-run instructions and a Cardboard (VR) mode. onCreate builds
 * the views, wires the player to a control panel and a PlayerListener, registers an accelerometer
 * listener, then sets the source and pauses until the player reports it is prepared.
 * PlayerListener hides the loader, starts playback and sends analytics events at start, at each
 * quartile and on completion. On completion the activity either hands off to the end screen or, in
 * Cardboard mode, shows a next-up countdown that switches the same player to the next related
 * video. The tap handlers, the listener and the two countdown timers share the current video, the
 * Cardboard flag, the orientation flag and the quartile flags.
 */
package com.veltavo.DiscoveryVR.Views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.NavUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veltavo.DiscoveryVR.Classes.AppUtils;
import com.veltavo.DiscoveryVR.Classes.DataSingleton;
import com.veltavo.DiscoveryVR.DiscoveryVRApplication;
import com.veltavo.DiscoveryVR.Objects.Tag;
import com.veltavo.DiscoveryVR.Objects.Video;
import com.veltavo.DiscoveryVR.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zenleria.android.sdk.LSPlayerControls;
import com.zenleria.android.sdk.LSPlayerFragment;
import com.zenleria.android.sdk.LSVideo;

import fi.solnotec.orion360.OrionContentBase;
import fi.solnotec.orion360.OrionContentListener;

import java.util.ArrayList;
import java.util.Map;

public class PlayerView extends Activity {
	
	
	private FrameLayout instructionsOverlay;
	private LSPlayerFragment player;
	private Video video;
	private RelativeLayout cardboardView;
	private ImageView cardboardImage, cardboardX;
	private TextView cardboardLabel, countdownLabel, durationLabel;
	private FrameLayout exitButton;
	private LinearLayout controlView;
	private FrameLayout controlGradient;
	private LinearLayout textView;
	private ImageButton playButton;
	private SeekBar slider;
	
	private LinearLayout cardboardCountdownView, nextUpView;
	private Typeface flamaCond, flamaCondMed, futuraStd;
	private TextView showTitleLabel, titleLabel;
	
	private ImageView gifView;
	
	/**
	 * Toggled only by cardboardTapped; read on completion to choose between the next-up countdown
	 * and the end screen.
	 */
	private boolean inCardboardMode = false;
	/**
	 * Set by GravitySensor from the accelerometer's x reading; decides which way the next-up cards
	 * are rotated.
	 */
	private boolean landscapeLeft = false;
	/**
	 * Bottom edge in pixels that tappedVideo uses when it slides the control bar and titles;
	 * computed once in onCreate.
	 */
	private float screenHeight;
	/**
	 * Each is non-null while its countdown may still act; cardboardTapped and onDestroy cancel
	 * them.
	 */
	private CountDownTimer cardboardTimer, nextUpTimer;
	private SensorManager sensorManager;
	private GravitySensor gravitySensor;
	
	/**
	 * Duration in milliseconds reported by the player; zero until onVideoDurationUpdate runs, and
	 * the divisor for the quartile check.
	 */
	private int videoDuration;
	
	// GA Variables
	private Tracker mTracker;
	/**
	 * Each is set once its quartile event has been sent, so that event goes out at most once per
	 * video; all three are reset when the next-up countdown switches videos.
	 */
	private boolean video25, video50, video75;
	
	
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Tracker	
        // Obtain the shared Tracker instance.
		DiscoveryVRApplication application = (DiscoveryVRApplication) getApplication();
		// Sends a screen view as soon as the activity is created, before the layout is set.
		mTracker = application.getDefaultTracker();
		mTracker.setScreenName("VideoPlayer");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        setContentView(R.layout.activity_player_view);
        
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Adds the AppUtils status bar height, then subtracts the platform's status_bar_height
        // dimension; when that resource is not found, nothing is subtracted.
        screenHeight = metrics.heightPixels + AppUtils.getStatusBarHeight(this);
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        screenHeight -= statusBarHeight;
		
        // Cardboard Objects
		cardboardView = (RelativeLayout) findViewById(R.id.cardboardView);
		cardboardImage = (ImageView) findViewById(R.id.cardboardImage);
		cardboardX = (ImageView) findViewById(R.id.cardboardX);
		// Multiplying by black turns every colored pixel of the icon black while keeping its
		// alpha; the icon stays hidden until Cardboard mode is entered.
		cardboardX.setColorFilter(Color.parseColor("#000000"), PorterDuff.Mode.MULTIPLY); 
		cardboardX.setVisibility(View.GONE);
		cardboardLabel = (TextView) findViewById(R.id.cardboardLabel);
		exitButton = (FrameLayout) findViewById(R.id.exitButton);
		exitButton.setOnTouchListener(AppUtils.getAlphaTouchListener());
		
		countdownLabel = (TextView) findViewById(R.id.countdownLabel);
		cardboardCountdownView = (LinearLayout) findViewById(R.id.cardboardCountdownView);
		
		instructionsOverlay = (FrameLayout) findViewById(R.id.instructionsOverlay);
		nextUpView = (LinearLayout) findViewById(R.id.nextUpView);
		textView = (LinearLayout) findViewById(R.id.textView);
		controlView = (LinearLayout) findViewById(R.id.controlView);
		controlGradient = (FrameLayout) findViewById(R.id.controlGradient);
		playButton = (ImageButton) findViewById(R.id.playButton);
		slider = (SeekBar) findViewById(R.id.slider);
		
		durationLabel = (TextView) findViewById(R.id.durationLabel);
		
		gifView = (ImageView) findViewById(R.id.gifView);
		// The loader drawable in gifView acts as the loading indicator until onVideoPrepared or
		// onVideoBufferingEnd hides it.
		Glide
			.with(this)
            .load(R.drawable.loader)
            .into(gifView);
		
		// Fonts
		flamaCond = Typeface.createFromAsset(getAssets(), "fonts/FlamaCondensed-Bold.otf");
		flamaCondMed = Typeface.createFromAsset(getAssets(),  "fonts/FlamaCondensed-Medium.otf");
		futuraStd = Typeface.createFromAsset(getAssets(), "fonts/FuturaStd-ExtraBold.otf");
		
		cardboardLabel.setTypeface(flamaCond);
		durationLabel.setTypeface(flamaCond);
		countdownLabel.setTypeface(flamaCondMed);
		
		showTitleLabel = (TextView) findViewById(R.id.showTitleLabel);
		titleLabel = (TextView) findViewById(R.id.titleLabel);
		
		TextView insertPhoneLabel = (TextView) findViewById(R.id.insertPhoneLabel);
		TextView experienceStartingLabel = (TextView) findViewById(R.id.experienceStartingLabel);
		
		showTitleLabel.setTypeface(flamaCond);
		titleLabel.setTypeface(futuraStd);
		insertPhoneLabel.setTypeface(futuraStd);
		insertPhoneLabel.setLineSpacing(AppUtils.pxFromDp(this, 4), 1);
		experienceStartingLabel.setTypeface(flamaCond);


		// Load video from intent
		video = (Video)getIntent().getSerializableExtra("video");
		// The intent must carry a Video under "video"; its show title and title fill the caption
		// in upper case.
		showTitleLabel.setText(video.showTitle.toUpperCase());
		titleLabel.setText(video.title.toUpperCase());
				
		// Only the video's URL is handed to the player, as the LSVideo's local URL.
		LSVideo lsVideo = new LSVideo();
		lsVideo.localUrl = video.videoUrl;
				

		// Initialise the player fragment.
		LSPlayerFragment.init(this);

		// Create a new instance of the player.
		player = LSPlayerFragment.newInstance();

		// Apply the player fragment into the player container in the application view.
		getFragmentManager().beginTransaction().replace(R.id.player_container, player).commit();
		// Runs the commit at once, so the fragment is in place before the control panel, listener
		// and source below are applied to it.
		getFragmentManager().executePendingTransactions();
		
		LSPlayerControls controlPanel = new LSPlayerControls(player);
		
		controlPanel.setSeekBar(slider);
		// Drawable ids are looked up by name at run time; a name with no matching resource yields
		// 0.
		int pauseRes = this.getResources().getIdentifier("pause", "drawable",this.getPackageName());
        int playRes = this.getResources().getIdentifier("play", "drawable",this.getPackageName());
        
        controlPanel.setPlayButton(playButton,playRes,pauseRes,playRes);
        
        controlPanel.setRemainingLabel(durationLabel);
        
        // The slider, play button and remaining-time label are driven through this panel, not by
        // code in this class.
        player.contentSetControlPanel(controlPanel);

		// Register the application listener with the player.
        player.contentSetListener(new PlayerListener());
		
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		gravitySensor = new GravitySensor();
		// Unregistered in onDestroy.
		sensorManager.registerListener(gravitySensor, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		
		// The source is set and then paused at once; playback only starts in onVideoPrepared,
		// after the loader is hidden.
		player.contentSetSource(lsVideo);
		player.contentPause();
    }
	
	/**
	 * Receives every player callback; only preparation, buffering, duration, position and
	 * completion act, and the other callbacks are empty.
	 */
	private class PlayerListener implements OrionContentListener {

		@Override
		public void onVideoPrepared(OrionContentBase content, String contentURI) {
			gifView.setVisibility(View.GONE);
			// Starts playback, then sends the clip-start event with the title, the fixed "vr"
			// value and the show title as custom dimensions 1, 2 and 4, the same payload as the
			// quartile and completion events.
			player.contentPlay();
			
			// Start the video and track event
			mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("video-events")
				.setAction("clip-start")
				.setLabel(video.title)
				.setNonInteraction(true)
				.setCustomDimension(1, video.title)
				.setCustomDimension(2, "vr")
				.setCustomDimension(4, video.showTitle)
				.build());
		}
		
		@Override
		public void onVideoBufferingStart(OrionContentBase content, String contentURI) {
			// Buffering brings the loader back over the video until onVideoBufferingEnd hides it.
			gifView.setVisibility(View.VISIBLE);
		}
		
		@Override
		public void onVideoBufferingEnd(OrionContentBase content, String contentURI) {
			gifView.setVisibility(View.GONE);
		}
		
		@Override
		public void onVideoDurationUpdate(OrionContentBase content, String contentURI,
				int durationMsec) {
			videoDuration = durationMsec;
		}
		
		@Override
		public void onVideoPositionChanged(OrionContentBase content, String contentURI,
				int currentPosMsec) {
			// Float division gives the fraction played; e.g. 15000 ms of 60000 ms gives 0.25.
			// While videoDuration is still 0 the result is not finite and none of the windows
			// below match.
			float percentDecimal = (float)currentPosMsec / videoDuration;
			
			// A quartile counts only while its flag is false and the fraction lies strictly within
			// 0.01 of its mark, so only positions reported inside that window send it; the else-if
			// chain sends at most one event per callback.
			if (!video25 && percentDecimal > 0.24 && percentDecimal < 0.26) {
				video25 = true;
				
				mTracker.send(new HitBuilders.EventBuilder()
				    .setCategory("video-events")
				    .setAction("clip-25")
				    .setLabel(video.title)
				    .setNonInteraction(true)
				    .setCustomDimension(1, video.title)
				    .setCustomDimension(2, "vr")
				    .setCustomDimension(4, video.showTitle)
				    .build());
			} else if (!video50 && percentDecimal > 0.49 && percentDecimal < 0.51) {
				video50 = true;
				
				mTracker.send(new HitBuilders.EventBuilder()
				    .setCategory("video-events")
				    .setAction("clip-50")
				    .setLabel(video.title)
				    .setNonInteraction(true)
				    .setCustomDimension(1, video.title)
				    .setCustomDimension(2, "vr")
				    .setCustomDimension(4, video.showTitle)
				    .build());
			} else if (!video75 && percentDecimal > 0.74 && percentDecimal < 0.76) {
				video75 = true;
				
				mTracker.send(new HitBuilders.EventBuilder()
				    .setCategory("video-events")
				    .setAction("clip-75")
				    .setLabel(video.title)
				    .setNonInteraction(true)
				    .setCustomDimension(1, video.title)
				    .setCustomDimension(2, "vr")
				    .setCustomDimension(4, video.showTitle)
				    .build());
			}
		}
		
		@Override
		public void onVideoBufferingUpdate(OrionContentBase content, String contentURI,
				int start, int end) {
			
		}

		@Override
		public void onVideoPaused(OrionContentBase content, String contentURI) {
			
		}

		@Override
		public void onVideoStarted(OrionContentBase content, String contentURI) {
			

		}

		@Override
		public void onVideoSeekStarted(OrionContentBase content, String contentURI,
				int seekTimeMsec) {
			
		}

		@Override
		public void onVideoSeekCompleted(OrionContentBase content, String contentURI,
				int seekTimeMsec) {
			
		}

		@Override
		public void onVideoStopped(OrionContentBase content, String contentURI) {
			
		}

		@Override
		public void onVideoCompleted(OrionContentBase content, String contentURI) {
			// Track event
			mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("video-events")
				.setAction("clip-complete")
				.setLabel(video.title)
				.setNonInteraction(true)
				.setCustomDimension(1, video.title)
				.setCustomDimension(2, "vr")
				.setCustomDimension(4, video.showTitle)
				.build());
			
			// In Cardboard mode the activity stays and queues the next related video; otherwise it
			// passes the finished video to EndOfVideoView and finishes, so back does not return to
			// this screen.
			if (inCardboardMode) {
				// Show next up view
				showNextUpVRView();
			} else {
				Intent intentVideo = new Intent(PlayerView.this, EndOfVideoView.class);
				intentVideo.putExtra("video",video);
				startActivity(intentVideo);
				finish();
			}
		}

		@Override
		public void onVideoInfo(OrionContentBase content, String contentURI, int what,
				String extra) {
			
		}

		@Override
		public void onVideoSizeChanged(OrionContentBase content, String contentURI,
				int width, int height) {
			
		}

		@Override
		public void onSourceURIChanged(OrionContentBase content, String contentURI) {
			
		}

		@Override
		public void onInvalidURI(OrionContentBase content, String contentURI) {
			
		}

		@Override
		public void onVideoRenderingStart(OrionContentBase content, String contentURI) {
			
		}

		@Override
		public void onVideoError(OrionContentBase content, String contentURI, int what,
				int extra) {
			
		}

	}
	
	/**
	 * Registered on the accelerometer at UI rate; a negative x reading clears landscapeLeft, and
	 * zero or a positive reading sets it.
	 */
	private class GravitySensor implements SensorEventListener {

		public void onAccuracyChanged(Sensor sensor, int acc) { }

		public void onSensorChanged(SensorEvent event) {
			if (event.values[0] < 0)
				landscapeLeft = false;
			else
				landscapeLeft = true;
		}
	}
		
	protected void onResume(){
		super.onResume();
		// Hides the status bar each time the activity comes back to the foreground.
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
	}
	
	protected void onStart() {
		super.onStart();
		// Keeps the display awake while the activity is visible; onStop clears the flag again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		SharedPreferences sharedData = getSharedPreferences("DiscoveryVRPrefs", Context.MODE_PRIVATE);
		boolean hasSeenInstructions = sharedData.getBoolean("hasSeenInstructions", false);
		// The overlay shows on each start until tappedInstructionsOverlay stores the flag. That
		// happens either by tapping or by this timer, so it appears only until the first
		// dismissal. Once seen, the hidden overlay takes no taps from the start.
		instructionsOverlay.setClickable(!hasSeenInstructions);
		if (!hasSeenInstructions) {		
			// Fades the overlay in over 200 ms; the timer below dismisses it after 5200 ms if it
			// has not been tapped first.
			instructionsOverlay.animate().alpha(1.0f).setDuration(200);
			
			// Set timer for hiding the layout
			new CountDownTimer(5200, 1000) {

			    public void onTick(long millisUntilFinished) { }

			    // Dismissal goes through the same method as a tap, so the seen flag is stored
			    // either way.
			    public void onFinish() {
			    	tappedInstructionsOverlay(instructionsOverlay);
			    }
			}.start();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sensorManager.unregisterListener(gravitySensor);
		// A countdown still running must not start playback once the screen is gone.
		if (cardboardTimer != null)
			cardboardTimer.cancel();
		if (nextUpTimer != null)
			nextUpTimer.cancel();
	}
	
	/**
	 * Toggles the overlay chrome; the view argument is not read, so the Cardboard countdown can
	 * call it with null.
	 */
	public void tappedVideo(View view) {
		// 42 dp and 52 dp are converted to pixels; e.g. at density 2.0 the control bar sits 84 px
		// above screenHeight, and a 100 px text block is placed 204 px above it when shown or 184
		// px when hidden.
		int controlViewSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics());
		int textViewSizeHidden = (int) (textView.getHeight() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42, getResources().getDisplayMetrics()));
		int textViewSizeShown = (int) (textView.getHeight() + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getResources().getDisplayMetrics()));

		// The Cardboard bar's y acts as the visibility state: away from 0 means the chrome is
		// hidden, so it slides back in; at 0 the bar moves up by its own height, the controls drop
		// below screenHeight and the titles sink and fade out.
		if (cardboardView.getY() != 0) {
			cardboardView.animate().y(0).setDuration(200);
			controlView.animate().y(screenHeight - controlViewSize).setDuration(200);
			textView.animate().y(screenHeight - textViewSizeShown).setDuration(200);
			textView.animate().alpha(1.0f).setDuration(200);
			controlGradient.animate().alpha(1.0f).setDuration(200);
		} else {
			cardboardView.animate().y(0 - cardboardView.getHeight()).setDuration(200);
			controlView.animate().y(screenHeight).setDuration(200);
			textView.animate().y(screenHeight - textViewSizeHidden).setDuration(200);
			textView.animate().alpha(0.0f).setDuration(200);
			controlGradient.animate().alpha(0.0f).setDuration(200);
		}
	}
	
	public void cardboardTapped(View view) {
		inCardboardMode = !inCardboardMode;
		
		if (inCardboardMode) {
			// Playback pauses on entering Cardboard mode, and the countdown below resumes it.
			player.contentPause();
		
			cardboardImage.setColorFilter(Color.argb(51, 0, 0, 0), PorterDuff.Mode.MULTIPLY);
			cardboardX.setVisibility(View.VISIBLE);
			cardboardLabel.setText("EXIT CARDBOARD MODE");
			exitButton.setVisibility(View.GONE);
			
			cardboardCountdownView.setVisibility(View.VISIBLE);
			controlView.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
			controlGradient.setVisibility(View.GONE);
			
			// Each tick shows the remaining whole seconds minus one; e.g. with 10000 ms left it
			// shows 9. Once less than 2000 ms remain, it hides the countdown, resumes play,
			// cancels and clears itself and hides the chrome through tappedVideo.
			cardboardTimer = new CountDownTimer(10000, 1000) {

			    public void onTick(long millisUntilFinished) { 
			    	countdownLabel.setText(String.valueOf((millisUntilFinished - 1000) / 1000));
			    	if (millisUntilFinished - 1000 < 1000) {
			    		cardboardCountdownView.setVisibility(View.GONE);
			    		// Leaves the label reading 8 for the next time the countdown view is
			    		// shown.
			    		countdownLabel.setText("8");
			    		player.contentPlay();
			    		cardboardTimer.cancel();
			    		cardboardTimer = null;
			    		tappedVideo(null);
			    	}
			    }

			    public void onFinish() { }
			}.start();
		} else {
			// A non-null timer means the entry countdown has not finished and playback is still
			// paused, so leaving early cancels it and resumes play; after the countdown has run,
			// the timer is null and playback is left alone.
			if (cardboardTimer != null) {
				cardboardTimer.cancel();
				cardboardTimer = null;
				
				player.contentPlay();
			}
			// Leaving Cardboard during the next-up countdown cancels it, so the next video does
			// not start outside VR mode.
			if (nextUpTimer != null) {
				nextUpTimer.cancel();
				nextUpTimer = null;
				nextUpView.setVisibility(View.GONE);
			}
			cardboardImage.setColorFilter(null);
			cardboardX.setVisibility(View.GONE);
			cardboardLabel.setText("VIEW WITH GOOGLE CARDBOARD");
			exitButton.setVisibility(View.VISIBLE);
			
			cardboardCountdownView.setVisibility(View.GONE);
			controlView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			controlGradient.setVisibility(View.VISIBLE);
		}
		
		// The player's VR rendering follows the new mode in both branches, after the overlay has
		// been updated.
		player.setVRModeEnabled(inCardboardMode);
	}

	public void tappedInstructionsOverlay(View view) {
		instructionsOverlay.animate().alpha(0.0f).setDuration(200);
		// The overlay stays in the layout after fading out, so it stops taking taps here.
		instructionsOverlay.setClickable(false);
		
		SharedPreferences sharedData = getSharedPreferences("DiscoveryVRPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor dataEditor = sharedData.edit();
		dataEditor.putBoolean("hasSeenInstructions", true);
		// apply writes the flag in the background, while the in-memory preferences see it at once,
		// so a later onStart reads it as true.
		dataEditor.apply();
	}
	
	private void showNextUpVRView() {
		// Stops the finished video before the next one is picked and shown.
		player.contentStop();
		
		// Get next up video
		Map<String, Object> content = DataSingleton.getInstance().content;
		// The next video comes from the list stored in DataSingleton's content map under the name
		// of the current video's first tag, so the video needs at least one tag.
		Tag firstTag = video.tags.get(0);
		ArrayList<Video> relatedVids = (ArrayList<Video>)content.get(firstTag.name);
		
		int counter = 0;
		// counter ends at the current video's index in that list, matched by id.
		for (Video vid : relatedVids) {
			if (vid.id.equals(video.id))
				break;
			
			counter++;
		}
		
		final Video nextVideo;
		// Wraps to the start after the last entry; e.g. with 3 videos and the current one at index
		// 2, counter + 1 equals 3 and index 0 is chosen.
		if (counter + 1 == relatedVids.size())
			nextVideo = relatedVids.get(0);
		else
			nextVideo = relatedVids.get(counter + 1);
		
		
		// Two identical cards are inflated from one layout, one for each of the two next-up
		// containers, each with its own text views for the countdown.
		View nextUpMiniView1 = getLayoutInflater().inflate(R.layout.next_up, null, false);
		View nextUpMiniView2 = getLayoutInflater().inflate(R.layout.next_up, null, false);
	
		final TextView nextUpText1 = (TextView)nextUpMiniView1.findViewById(R.id.nextUpText);
		final TextView nextUpText2 = (TextView)nextUpMiniView2.findViewById(R.id.nextUpText);
		final TextView nextTitle1 = (TextView)nextUpMiniView1.findViewById(R.id.nextVideoTitle);
		final TextView nextTitle2 = (TextView)nextUpMiniView2.findViewById(R.id.nextVideoTitle);
		final TextView startingInText1 = (TextView)nextUpMiniView1.findViewById(R.id.startingInText);
		final TextView startingInText2 = (TextView)nextUpMiniView2.findViewById(R.id.startingInText);
		final TextView countdownNumber1 = (TextView)nextUpMiniView1.findViewById(R.id.nextUpCountdownNumber);
		final TextView countdownNumber2 = (TextView)nextUpMiniView2.findViewById(R.id.nextUpCountdownNumber);
		
		nextUpText1.setTypeface(flamaCondMed);
		nextUpText2.setTypeface(flamaCondMed);
		nextTitle1.setTypeface(futuraStd);
		nextTitle2.setTypeface(futuraStd);
		startingInText1.setTypeface(flamaCond);
		startingInText2.setTypeface(flamaCond);
		countdownNumber1.setTypeface(flamaCondMed);
		countdownNumber2.setTypeface(flamaCondMed);
		
		nextTitle1.setText(nextVideo.title.toUpperCase());
		nextTitle2.setText(nextVideo.title.toUpperCase());
		
		// Both cards turn +90 degrees when landscapeLeft is set and -90 degrees otherwise.
		if (landscapeLeft) {
			nextUpMiniView1.setRotation(90);
			nextUpMiniView2.setRotation(90);
		} else {
			nextUpMiniView1.setRotation(-90);
			nextUpMiniView2.setRotation(-90);
		}
		
		RelativeLayout container1 = (RelativeLayout) findViewById(R.id.nextUpContainer1);
		RelativeLayout container2 = (RelativeLayout) findViewById(R.id.nextUpContainer2);

		// Clearing each container first keeps repeated next-up screens from stacking old cards.
		container1.removeAllViews();
		container1.addView(nextUpMiniView1);
		
		container2.removeAllViews();
		container2.addView(nextUpMiniView2);
		
		nextUpView.setVisibility(View.VISIBLE);
		
		// Set timer for hiding the layout
		nextUpTimer = new CountDownTimer(7000, 1000) {

		    public void onTick(long millisUntilFinished) { 
		    	countdownNumber1.setText(String.valueOf((millisUntilFinished - 1000) / 1000));
		    	countdownNumber2.setText(String.valueOf((millisUntilFinished - 1000) / 1000));
		    	
		    	if (millisUntilFinished - 1000 < 1000) {
		    		// Start playing next video
		    		video = nextVideo;
		    		showTitleLabel.setText(video.showTitle.toUpperCase());
		    		titleLabel.setText(video.title.toUpperCase());

		    		// Reset trackers
		    		video25 = false;
		    		video50 = false;
		    		video75 = false;
		    		
		    		LSVideo lsVideo = new LSVideo();
		    		lsVideo.localUrl = video.videoUrl;
		    		player.contentSetSource(lsVideo);
		    		
		    		player.contentPlay();
		    		nextUpView.setVisibility(View.GONE);
		    	}
		    }

		    public void onFinish() { }
		}.start();
	}

	@Override
	public void onBackPressed() {
	   // Back goes to this activity's declared parent activity instead of the previous entry on
	   // the back stack.
	   NavUtils.navigateUpFromSameTask(this);
	}
	
	public void exitTapped(View view) {
		// The on-screen exit button follows the same path as the back key.
		onBackPressed();
	}	
}
