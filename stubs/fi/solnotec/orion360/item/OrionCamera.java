package fi.solnotec.orion360.item;

/**
 * Stand-in for the 360° engine's camera (the engine is not available here): its field of view,
 * zoom and VR eye settings. Zoom stays between 1 and the maximum zoom.
 */
public class OrionCamera extends OrionViewportItem {

    private float mPerspectiveDFovDeg;
    private float mZoomMax = 1.0f;
    private float mZoom = 1.0f;

    public OrionCamera() {
        super(536870913);
    }

    public float getPerspectiveDFOVDeg() {
        return mPerspectiveDFovDeg;
    }

    public void setPerspectiveDFOVDeg(float dfovDeg) {
        mPerspectiveDFovDeg = dfovDeg;
    }

    public float getZoomMax() {
        return mZoomMax;
    }

    public void setZoomMax(float zoomMax) {
        mZoomMax = Math.max(1.0f, zoomMax);
        setZoom(mZoom);
    }

    public float getZoom() {
        return mZoom;
    }

    public void setZoom(float zoom) {
        mZoom = Math.min(Math.max(1.0f, zoom), mZoomMax);
    }

    /** The distance between the eyes in VR mode; the renderer alone reads it. */
    public void setVRCameraDistance(float distance) {
    }

    /** The focal distance of the eyes in VR mode; the renderer alone reads it. */
    public void setVRCameraFocalDistance(float distance) {
    }
}
