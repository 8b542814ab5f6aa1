package fi.solnotec.orion360;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the 360° engine's content group (the engine is not available here): the contents
 * a panorama shows; commands go to each of them.
 */
public class OrionContentGroup extends OrionContentBase {

    private final List<OrionContent> mContents = new ArrayList<>();

    OrionContentGroup() {
        super(0x10000002);
    }

    public void bindContent(OrionContent content) {
        mContents.add(content);
        content.addGroup(this);
    }

    public OrionContent getContent(int index) {
        return index < mContents.size() ? mContents.get(index) : null;
    }

    @Override
    public void play() {
        for (OrionContent content : mContents) content.play();
    }

    @Override
    public void pause() {
        for (OrionContent content : mContents) content.pause();
    }

    @Override
    public void stop() {
        for (OrionContent content : mContents) content.stop();
    }

    @Override
    public void seekTo(int posMsec) {
        for (OrionContent content : mContents) content.seekTo(posMsec);
    }

    @Override
    public void setLooping(boolean looping) {
        for (OrionContent content : mContents) content.setLooping(looping);
    }

    @Override
    public void setAudioVolume(float volume) {
        for (OrionContent content : mContents) content.setAudioVolume(volume);
    }
}
