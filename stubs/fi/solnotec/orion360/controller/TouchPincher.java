package fi.solnotec.orion360.controller;

import android.content.Context;

import fi.solnotec.orion360.OrionObject;

/**
 * Stand-in for the 360° engine's pinch-to-zoom controller (see {@link OrionController}).
 */
public class TouchPincher extends OrionController {

    public void setMinimumDistanceDp(Context context, float distanceDp) {
    }

    public void bindControllable(OrionObject controllable, float zoomFactor) {
    }
}
