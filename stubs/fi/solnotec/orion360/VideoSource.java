package fi.solnotec.orion360;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the 360° engine stand-in: one decoder (Android's MediaPlayer) for one source URI, shared
 * by the contents that show it. It plays, pauses, stops and seeks, and reports each of the
 * player's events, and the position every {@link #POSITION_INTERVAL_MS} while playing, to those
 * contents' listeners.
 */
final class VideoSource implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

    static final int POSITION_INTERVAL_MS = 500;

    final String mUri;
    final List<OrionContent> mContents = new ArrayList<>();
    private final MediaPlayer mPlayer = new MediaPlayer();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mPrepared, mPlayWhenReady, mPlaying;

    private final Runnable mPositionUpdate = new Runnable() {
        @Override
        public void run() {
            int position = mPlayer.getCurrentPosition();
            send((l, c, uri) -> l.onVideoPositionChanged(c, uri, position));
            mHandler.postDelayed(this, POSITION_INTERVAL_MS);
        }
    };

    VideoSource(String uri) {
        mUri = uri;
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnInfoListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnSeekCompleteListener(this);
        mPlayer.setOnVideoSizeChangedListener(this);
    }

    /** Starts preparing the source; false when the URI cannot be opened. */
    boolean open() {
        try {
            mPlayer.setDataSource(mUri);
            mPlayer.prepareAsync();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    void release() {
        setPlaying(false);
        mPlayer.release();
    }

    private void send(OrionContentBase.Event event) {
        for (OrionContent content : new ArrayList<>(mContents)) content.notifyAllListeners(event, mUri);
    }

    private void setPlaying(boolean playing) {
        mPlaying = playing;
        mHandler.removeCallbacks(mPositionUpdate);
        if (playing) mHandler.post(mPositionUpdate);
    }

    void play() {
        mPlayWhenReady = true;
        if (mPrepared && !mPlaying) {
            mPlayer.start();
            setPlaying(true);
            send(OrionContentListener::onVideoStarted);
        }
    }

    void pause() {
        mPlayWhenReady = false;
        if (mPlaying) {
            mPlayer.pause();
            setPlaying(false);
            send(OrionContentListener::onVideoPaused);
        }
    }

    /** Stops playback and rewinds to the start. */
    void stop() {
        mPlayWhenReady = false;
        if (mPlaying) {
            mPlayer.pause();
            setPlaying(false);
        }
        if (mPrepared) mPlayer.seekTo(0);
        send(OrionContentListener::onVideoStopped);
    }

    void seekTo(int posMsec) {
        if (mPrepared) {
            send((l, c, uri) -> l.onVideoSeekStarted(c, uri, posMsec));
            mPlayer.seekTo(posMsec);
        }
    }

    void setLooping(boolean looping) {
        mPlayer.setLooping(looping);
    }

    void setVolume(float volume) {
        mPlayer.setVolume(volume, volume);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        int duration = mp.getDuration();
        send((l, c, uri) -> l.onVideoDurationUpdate(c, uri, duration));
        send(OrionContentListener::onVideoPrepared);
        if (mPlayWhenReady) play();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlaying(false);
        int duration = mp.getDuration();
        send((l, c, uri) -> l.onVideoPositionChanged(c, uri, duration));
        send(OrionContentListener::onVideoCompleted);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        setPlaying(false);
        send((l, c, uri) -> l.onVideoError(c, uri, what, extra));
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                send(OrionContentListener::onVideoBufferingStart);
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                send(OrionContentListener::onVideoBufferingEnd);
                break;
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                send(OrionContentListener::onVideoRenderingStart);
                break;
            default:
                send((l, c, uri) -> l.onVideoInfo(c, uri, what, String.valueOf(extra)));
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        int end = (int) ((long) mp.getDuration() * percent / 100);
        send((l, c, uri) -> l.onVideoBufferingUpdate(c, uri, 0, end));
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        int position = mp.getCurrentPosition();
        send((l, c, uri) -> l.onVideoSeekCompleted(c, uri, position));
        send((l, c, uri) -> l.onVideoPositionChanged(c, uri, position));
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        send((l, c, uri) -> l.onVideoSizeChanged(c, uri, width, height));
    }
}
