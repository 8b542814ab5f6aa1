package fi.solnotec.math;

/**
 * Stand-in for the 360° engine's quaternion (the engine is not available here): w, x, y, z.
 */
public class QuatF {

    public float w, x, y, z;

    public QuatF(float w, float x, float y, float z) {
        this.w = w;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** From an array in w, x, y, z order, as the engine's getters return it. */
    public QuatF(float[] q) {
        this(q[0], q[1], q[2], q[3]);
    }
}
