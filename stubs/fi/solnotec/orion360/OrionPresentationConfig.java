package fi.solnotec.orion360;

/**
 * Stand-in for the 360° engine's presentation settings of a viewport (the engine is not available
 * here). Only the renderer reads them, and it is not rebuilt: the setters take them and do
 * nothing more.
 */
public class OrionPresentationConfig extends OrionObjectBase {

    /** Which eye a viewport shows in VR mode. */
    public enum VRMode {
        NEGATIVE,
        POSITIVE
    }

    public OrionPresentationConfig() {
        super(0x40000001);
    }

    public void setBarrelDistortionEnabled(boolean enabled) {
    }

    public void setBarrelDistortionCoeffs(float a, float b, float c, float d) {
    }

    public void setBarrelFillScale(float scale) {
    }

    public void setBarrelLensCenterOffset(float x, float y) {
    }

    public void setVRMode(VRMode mode) {
    }
}
