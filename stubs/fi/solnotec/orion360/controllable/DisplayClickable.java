package fi.solnotec.orion360.controllable;

import fi.solnotec.math.Vec2F;

/**
 * Stand-in for the 360° engine's interface of a display that reports taps (the engine is not
 * available here).
 */
public interface DisplayClickable {

    interface Listener {
        void onDisplayClick(Vec2F displayCoord);

        void onDisplayDoubleClick(Vec2F displayCoord);

        void onDisplayLongClick(Vec2F displayCoord);
    }
}
