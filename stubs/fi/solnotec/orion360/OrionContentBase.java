package fi.solnotec.orion360;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 360° engine's playable content (the engine is not available here): listeners,
 * and the playback commands that a content or a group of contents takes.
 */
public abstract class OrionContentBase extends OrionObjectBase {

    /** One listener callback, as VideoSource hands it to each listener. */
    interface Event {
        void send(OrionContentListener listener, OrionContentBase content, String uri);
    }

    private final List<OrionContentListener> mListeners = new ArrayList<>();

    protected OrionContentBase(int orionObjType) {
        super(orionObjType);
    }

    public void registerUpdateListener(OrionContentListener listener) {
        if (!mListeners.contains(listener)) mListeners.add(listener);
    }

    public void unregisterUpdateListener(OrionContentListener listener) {
        mListeners.remove(listener);
    }

    void notifyListeners(Event event, String uri) {
        for (OrionContentListener listener : new ArrayList<>(mListeners)) {
            event.send(listener, this, uri);
        }
    }

    public abstract void play();

    public abstract void pause();

    public abstract void stop();

    public abstract void seekTo(int posMsec);

    public abstract void setLooping(boolean looping);

    public abstract void setAudioVolume(float volume);
}
