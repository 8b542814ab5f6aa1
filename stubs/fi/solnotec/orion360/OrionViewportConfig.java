package fi.solnotec.orion360;

import android.graphics.RectF;

/**
 * Stand-in for the 360° engine's viewport layouts (the engine is not available here). Rects are
 * fractions of the view, left, top, right, bottom, with top 1 and bottom 0.
 */
public class OrionViewportConfig {

    public static final RectF[] VIEWPORT_CONFIG_FULL = {
            new RectF(0.0f, 1.0f, 1.0f, 0.0f)
    };

    /** Two viewports side by side, one for each eye. */
    public static final RectF[] VIEWPORT_CONFIG_SPLIT_HORIZONTAL = {
            new RectF(0.0f, 1.0f, 0.5f, 0.0f),
            new RectF(0.5f, 1.0f, 1.0f, 0.0f)
    };

    /** How viewport coordinates follow the screen's rotation. */
    public enum CoordinateType {
        UNFIXED_LANDSCAPE
    }
}
