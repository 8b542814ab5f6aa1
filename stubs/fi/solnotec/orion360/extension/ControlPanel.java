package fi.solnotec.orion360.extension;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import fi.solnotec.orion360.OrionContentBase;
import fi.solnotec.orion360.OrionContentGroup;
import fi.solnotec.orion360.OrionContentListener;
import fi.solnotec.orion360.OrionFragment;
import fi.solnotec.orion360.item.OrionCamera;

import java.util.Locale;

/**
 * Stand-in for the 360° engine's control panel (the engine is not available here). It plays,
 * pauses, stops and loops the controlled content, and drives the views handed to it: the play
 * button (its image for playing, paused or not yet prepared; a tap toggles), the seek bar (it
 * follows the position, and dragging it seeks), position, duration and remaining-time labels,
 * and looping and mute buttons.
 */
public abstract class ControlPanel {

    private OrionContentGroup mContent;
    private ImageButton mPlayButton;
    private int mPlayResId, mPauseResId, mDisableResId;
    private TextView mPositionLabel, mDurationLabel, mRemainingLabel;
    private SeekBar mSeekBar;
    private ImageButton mLoopingButton, mMuteButton;
    private int mLoopingOffResId, mLoopingOnResId, mMuteOffResId, mMuteOnResId;
    private boolean mPrepared, mPlaying, mSeeking, mLooping, mMuted;
    private int mPosition, mDuration;

    private final OrionContentListener mListener = new OrionContentListener() {
        @Override
        public void onSourceURIChanged(OrionContentBase content, String contentURI) {
            mPrepared = mPlaying = false;
            mPosition = mDuration = 0;
            update();
        }

        @Override
        public void onVideoDurationUpdate(OrionContentBase content, String contentURI, int durationMsec) {
            mDuration = durationMsec;
            update();
        }

        @Override
        public void onVideoPrepared(OrionContentBase content, String contentURI) {
            mPrepared = true;
            update();
        }

        @Override
        public void onVideoStarted(OrionContentBase content, String contentURI) {
            mPlaying = true;
            update();
        }

        @Override
        public void onVideoPaused(OrionContentBase content, String contentURI) {
            mPlaying = false;
            update();
        }

        @Override
        public void onVideoStopped(OrionContentBase content, String contentURI) {
            mPlaying = false;
            update();
        }

        @Override
        public void onVideoCompleted(OrionContentBase content, String contentURI) {
            mPlaying = false;
            update();
        }

        @Override
        public void onVideoPositionChanged(OrionContentBase content, String contentURI, int currentPosMsec) {
            mPosition = currentPosMsec;
            update();
        }
    };

    public ControlPanel(OrionFragment fragment) {
    }

    public abstract View onCreateLayout(LayoutInflater inflater, ViewGroup anchorView);

    public abstract void onDestroyLayout();

    public void setControlledContent(OrionContentGroup content) {
        if (mContent != null) mContent.unregisterUpdateListener(mListener);
        mContent = content;
        if (mContent != null) mContent.registerUpdateListener(mListener);
    }

    /** Camera controls are the renderer's, which is not rebuilt. */
    public void setControlledCamera(OrionCamera camera) {
    }

    public void play() {
        if (mContent != null) mContent.play();
    }

    public void pause() {
        if (mContent != null) mContent.pause();
    }

    public void stop() {
        if (mContent != null) mContent.stop();
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mContent != null) mContent.setLooping(looping);
        update();
    }

    public void setPlayButton(ImageButton playButton, int playResid, int pauseResid, int disableResid) {
        mPlayButton = playButton;
        mPlayResId = playResid;
        mPauseResId = pauseResid;
        mDisableResId = disableResid;
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPlaying) pause();
                else play();
            }
        });
        update();
    }

    public void setPositionLabel(TextView textView) {
        mPositionLabel = textView;
        update();
    }

    public void setDurationLabel(TextView textView) {
        mDurationLabel = textView;
        update();
    }

    public void setRemainingLabel(TextView textView) {
        mRemainingLabel = textView;
        update();
    }

    public void setSeekBar(SeekBar seekBar) {
        mSeekBar = seekBar;
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // A change from the keyboard or accessibility seeks at once; a drag, when it ends.
                if (fromUser && !mSeeking && mContent != null) mContent.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                mSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                mSeeking = false;
                if (mContent != null) mContent.seekTo(bar.getProgress());
            }
        });
        update();
    }

    public void setLoopingButton(ImageButton loopingButton, int loopingOffResid, int loopingOnResid) {
        mLoopingButton = loopingButton;
        mLoopingOffResId = loopingOffResid;
        mLoopingOnResId = loopingOnResid;
        loopingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setLooping(!mLooping);
            }
        });
        update();
    }

    public void setAudioMuteButton(ImageButton audioMuteButton, int muteOffResid, int muteOnResid) {
        mMuteButton = audioMuteButton;
        mMuteOffResId = muteOffResid;
        mMuteOnResId = muteOnResid;
        audioMuteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mMuted = !mMuted;
                if (mContent != null) mContent.setAudioVolume(mMuted ? 0.0f : 1.0f);
                update();
            }
        });
        update();
    }

    private void update() {
        if (mPlayButton != null) {
            mPlayButton.setEnabled(mPrepared);
            mPlayButton.setImageResource(!mPrepared ? mDisableResId : mPlaying ? mPauseResId : mPlayResId);
        }
        if (mSeekBar != null) {
            mSeekBar.setMax(mDuration);
            if (!mSeeking) mSeekBar.setProgress(mPosition);
        }
        if (mPositionLabel != null) mPositionLabel.setText(formatTime(mPosition));
        if (mDurationLabel != null) mDurationLabel.setText(formatTime(mDuration));
        if (mRemainingLabel != null) mRemainingLabel.setText("-" + formatTime(mDuration - mPosition));
        if (mLoopingButton != null) mLoopingButton.setImageResource(mLooping ? mLoopingOnResId : mLoopingOffResId);
        if (mMuteButton != null) mMuteButton.setImageResource(mMuted ? mMuteOnResId : mMuteOffResId);
    }

    private static String formatTime(int msec) {
        int seconds = Math.max(0, msec) / 1000;
        return String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60);
    }
}
