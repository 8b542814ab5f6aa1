package fi.solnotec.orion360;

import android.graphics.RectF;

import fi.solnotec.orion360.item.OrionViewportItem;

/**
 * Stand-in for the 360° engine's viewport (the engine is not available here): a part of the
 * player's view. What it shows is the renderer's, which is not rebuilt, so the item and the
 * presentation config are taken and not drawn.
 */
public class OrionViewport {

    final RectF mRect;

    public OrionViewport(RectF rect, OrionViewportConfig.CoordinateType coordinateType) {
        mRect = rect;
    }

    public void bindViewportItem(OrionViewportItem item) {
    }

    public void bindPresentationConfig(OrionPresentationConfig config) {
    }
}
