package fi.solnotec.orion360;

import android.content.Context;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 360° engine's content (the engine is not available here): a source URI and the
 * part of its texture that is shown. The source is opened on {@link OrionContext#updateSources()};
 * contents with the same URI share one decoder, as in the engine.
 */
public class OrionContent extends OrionContentBase {

    public static final int SPHERE_FULL = 0;

    final Context mOwner;
    VideoSource mSource;
    private final List<OrionContentGroup> mGroups = new ArrayList<>();
    private String mSourceUri;
    private RectF mTextureRect;

    OrionContent(Context owner, String uri, RectF textureRect) {
        super(0x10000001);
        mOwner = owner;
        mSourceUri = uri;
        mTextureRect = textureRect;
    }

    void addGroup(OrionContentGroup group) {
        mGroups.add(group);
    }

    /** Tells this content's listeners and those of the groups that hold it. */
    void notifyAllListeners(Event event, String uri) {
        notifyListeners(event, uri);
        for (OrionContentGroup group : mGroups) group.notifyListeners(event, uri);
    }

    public String getSourceURI() {
        return mSourceUri;
    }

    public void setSourceURI(String uri) {
        mSourceUri = uri;
    }

    public RectF getTextureRect() {
        return mTextureRect;
    }

    public void setTextureRect(RectF rect) {
        mTextureRect = rect;
    }

    @Override
    public void play() {
        if (mSource != null) mSource.play();
    }

    @Override
    public void pause() {
        if (mSource != null) mSource.pause();
    }

    @Override
    public void stop() {
        if (mSource != null) mSource.stop();
    }

    @Override
    public void seekTo(int posMsec) {
        if (mSource != null) mSource.seekTo(posMsec);
    }

    @Override
    public void setLooping(boolean looping) {
        if (mSource != null) mSource.setLooping(looping);
    }

    @Override
    public void setAudioVolume(float volume) {
        if (mSource != null) mSource.setVolume(volume);
    }
}
