/*
 * Attaches to an OrionFragment as a ControlPanel that creates no views of its own: onCreateLayout
 * returns null and onDestroyLayout does nothing, so the caller supplies existing widgets through
 * the setters. Every setter override hands its arguments unchanged to ControlPanel, which does the
 * binding.
 */
package com.zenleria.android.sdk;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import fi.solnotec.orion360.OrionFragment;
import fi.solnotec.orion360.extension.ControlPanel;

public class LSPlayerControls extends ControlPanel {

    public LSPlayerControls(OrionFragment fragment) {
        super(fragment);
    }

    @Override
    public View onCreateLayout(LayoutInflater inflater, ViewGroup anchorView) {
        // Returning null means no panel layout is inflated here; the widgets must come from the
        // setters.
        return null;
    }

    @Override
    public void onDestroyLayout() {}

    /**
     * The three resource ids are passed through as given; this class does not check them.
     */
    @Override
    public void setPlayButton(ImageButton playButton, int playResid, int pauseResid, int disableResid) {
        super.setPlayButton(playButton, playResid, pauseResid, disableResid);
    }

    @Override
    public void setPositionLabel(TextView textView) {
        super.setPositionLabel(textView);
    }

    @Override
    public void setDurationLabel(TextView textView) {
        super.setDurationLabel(textView);
    }

    @Override
    public void setRemainingLabel(TextView textView) {
        super.setRemainingLabel(textView);
    }

    @Override
    public void setSeekBar(SeekBar seekBar) {
        super.setSeekBar(seekBar);
    }

    @Override
    public void setLoopingButton(ImageButton loopingButton, int loopingOffResid, int loopingOnResid) {
        super.setLoopingButton(loopingButton, loopingOffResid, loopingOnResid);
    }

    @Override
    public void setAudioMuteButton(ImageButton audioMuteButton, int muteOffResid, int muteOnResid) {
        super.setAudioMuteButton(audioMuteButton, muteOffResid, muteOnResid);
    }

}
