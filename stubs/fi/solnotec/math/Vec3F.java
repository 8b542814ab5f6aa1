package fi.solnotec.math;

/**
 * Stand-in for the 360° engine's 3D vector (the engine is not available here).
 */
public class Vec3F {

    public float x, y, z;

    public Vec3F(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3F(float[] v) {
        this(v[0], v[1], v[2]);
    }

    /** Returns this vector rotated by the given angle (radians) about the z axis. */
    public Vec3F rotateZ(float angleRad) {
        float cos = (float) Math.cos(angleRad);
        float sin = (float) Math.sin(angleRad);
        return new Vec3F(x * cos - y * sin, x * sin + y * cos, z);
    }
}
