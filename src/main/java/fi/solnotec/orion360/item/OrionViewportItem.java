package fi.solnotec.orion360.item;

import fi.solnotec.math.QuatF;
import fi.solnotec.math.Vec3F;
import fi.solnotec.orion360.OrionContentBase;
import fi.solnotec.orion360.OrionObjectBase;
import fi.solnotec.orion360.controllable.Rotateable;
import fi.solnotec.orion360.watcher.DirectionWatcher;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base class for rendered panorama items.
 */
public abstract class OrionViewportItem extends OrionObjectBase implements Rotateable {

    private static final String TAG = "OrionViewportItem";
    private List<DirectionWatcher> mDirectionWatchers = null;

    /**
     * The constructor is package-private, so only classes in this package can extend
     * OrionViewportItem. The type code goes to the base class unchanged.
     */
    OrionViewportItem(int orionObjType) {
        super(orionObjType);
    }

    public QuatF getRotationBase() {
        // A null array from the native getter becomes a null QuatF. The same holds for every
        // array-based getter here, so callers must check for null.
        float[] q = nativeGetRotationBase(getOrionObjectID());
        return q != null ? new QuatF(q) : null;
    }

    public QuatF getRotationOffset() {
        float[] q = nativeGetRotationOffset(getOrionObjectID());
        return q != null ? new QuatF(q) : null;
    }

    @Override
    public QuatF getRotation() {
        float[] q = nativeGetRotation(getOrionObjectID());
        return q != null ? new QuatF(q) : null;
    }

    @Override
    public Vec3F getDirection() {
        float[] v = nativeGetDirection(getOrionObjectID());
        return v != null ? new Vec3F(v) : null;
    }

    @Override
    public Vec3F getDirectionBase() {
        float[] v = nativeGetDirectionBase(getOrionObjectID());
        return v != null ? new Vec3F(v) : null;
    }

    public Vec3F getWorldTranslation() {
        float[] v = nativeGetWorldTranslation(getOrionObjectID());
        return v != null ? new Vec3F(v) : null;
    }

    public Vec3F getScale() {
        float[] v = nativeGetScale(getOrionObjectID());
        return v != null ? new Vec3F(v) : null;
    }

    /**
     * A primitive float comes back, so unlike the vector and quaternion getters this one never
     * returns null.
     */
    public float getAmpAlpha() {
        float f = nativeGetAmpAlpha(getOrionObjectID());
        return f;
    }
    /**
     * Set constant rotation offset applied to the model.
     *
     * If rotation is null, will reset rotation base.
     *
     * @param rotation Constant local rotation offset (null = no constant rotation)
     */
    public void setRotationBaseConstantOffset(QuatF rotation) {
        if (rotation != null) {
            nativeSetRotationBaseConstantOffset(getOrionObjectID(), rotation.w, rotation.x, rotation.y, rotation.z);
        }
        else {
            // Null resets to the identity quaternion, w = 1 and x = y = z = 0. It is sent in the
            // w, x, y, z order used by every rotation setter here.
            nativeSetRotationBaseConstantOffset(getOrionObjectID(), 1.f, 0.f, 0.f, 0.f);
        }
    }

    /**
     * Set constant rotation applied to the model.
     *
     * If rotation is null, will reset rotation base.
     *
     * @param rotation Constant local rotation (null = no constant rotation)
     */
    public void setRotationBaseConstantRotation(QuatF rotation) {
        if (rotation != null) {
            nativeSetRotationBaseConstantRotation(getOrionObjectID(), rotation.w, rotation.x, rotation.y, rotation.z);
        }
        else {
            nativeSetRotationBaseConstantRotation(getOrionObjectID(), 1.f, 0.f, 0.f, 0.f);
        }
    }

    /**
     * The same null rule applies as for the constant setters: null sends the identity rotation
     * instead of being ignored.
     */
    public void setRotationOffset(QuatF rotation) {
        if (rotation != null) {
            nativeSetRotationOffset(getOrionObjectID(), rotation.w, rotation.x, rotation.y, rotation.z);
        } else {
            nativeSetRotationOffset(getOrionObjectID(), 1.f, 0.f, 0.f, 0.f);
        }
    }

    public void setRotation(QuatF rotation) {
        if (rotation != null) {
            nativeSetRotation(getOrionObjectID(), rotation.w, rotation.x, rotation.y, rotation.z);
        } else {
            nativeSetRotation(getOrionObjectID(), 1.f, 0.f, 0.f, 0.f);
        }
    }

    public void setRotationYaw(float yawDeg) {
        nativeSetRotationYaw(getOrionObjectID(), yawDeg);
    }

    /**
     * Set individual model translation. A null translation is ignored.
     * @param translation Translation
     */
    public void setWorldTranslation(Vec3F translation) {
        // Null is ignored and the previous translation stays, whereas the rotation setters reset
        // on null.
        if (translation != null) {
            nativeSetWorldTranslation(getOrionObjectID(), translation.x, translation.y, translation.z);
        }
    }

    /**
     * Set individual object scale. A null scale is ignored.
     * @param scale Scale amount along x, y, and z-axis.
     */
    public void setScale(Vec3F scale) {
        // A null scale is ignored. Components are not checked, so zero or negative scales reach
        // native code.
        if (scale != null) {
            nativeSetScale(getOrionObjectID(), scale.x, scale.y, scale.z);
        }
    }

    public void setAmpAlpha(float ampAlpha) {
        // The value is not clamped or validated here.
        nativeSetAmpAlpha(getOrionObjectID(), ampAlpha);
    }

    /**
     * Returns a list which contains the content objects the object requires to function properly.
     * @return list of required content objects
     */
    public Set<OrionContentBase> getRequiredContents() {
        // This returns a fresh, empty set on each call. Subclasses that need content override it,
        // as OrionPanorama does.
        return new HashSet<OrionContentBase>();
    }

    /**
     * Called when a rotation base controller is bound; applies the given rotation as the
     * constant rotation base offset.
     * @param rotation rotation base of the controller
     */
    @Override
    public void onRotationBaseControllerBound(QuatF rotation) {
        // The controller's rotation becomes the constant base offset. Called directly with null,
        // this resets the offset to identity.
        setRotationBaseConstantOffset(rotation);
    }

    /**
     * Called when a rotation base controller is released.
     * @param rotation rotation base of the controller
     */
    @Override
    public void onRotationBaseControllerReleased(QuatF rotation) {
        // Do nothing
    }

    /**
     * Called from native side when a rotation base controller is bound.
     * @param w w-component of rotation
     * @param x x-component of rotation
     * @param y y-component of rotation
     * @param z z-component of rotation
     */
    @Override
    public void Java_onRotationBaseControllerBound(float w, float x, float y, float z) {
        // Native callbacks wrap the four floats into a QuatF and route through the overridable
        // method, so a subclass override also sees events from native code. The QuatF built here
        // is never null.
        onRotationBaseControllerBound(new QuatF(w, x, y, z));
    }

    /**
     * Called from native side when a rotation base controller is released.
     * @param w w-component of rotation
     * @param x x-component of rotation
     * @param y y-component of rotation
     * @param z z-component of rotation
     */
    @Override
    public void Java_onRotationBaseControllerReleased(float w, float x, float y, float z) {
        // Release is forwarded the same way. The base implementation ignores it, leaving the
        // offset that was set at bind time.
        onRotationBaseControllerReleased(new QuatF(w, x, y, z));
    }

    /**
     * Gets the rotation base value
     * @param objId Object ID of this object.
     * @return array of floats containing rotation base quaternion
     */
    private native float[] nativeGetRotationBase(int objId);

    /**
     * Gets the rotation offset value
     * @param objId Object ID of this object.
     * @return array of floats containing rotation offset quaternion
     */
    private native float[] nativeGetRotationOffset(int objId);

    /**
     * Gets the rotation value
     * @param objId Object ID of this object.
     * @return array of floats containing rotation quaternion
     */
    private native float[] nativeGetRotation(int objId);

    /**
     * Gets the direction value
     * @param objId Object ID of this object.
     * @return array of floats containing direction vector
     */
    private native float[] nativeGetDirection(int objId);

    /**
     * Gets the direction base value
     * @param objId Object ID of this object.
     * @return array of floats containing direction vector
     */
    private native float[] nativeGetDirectionBase(int objId);

    /**
     * Gets the position value
     * @param objId Object ID of this object.
     * @return array of floats containing translation vector
     */
    private native float[] nativeGetWorldTranslation(int objId);

    /**
     * Gets the scale value
     * @param objId Object ID of this object.
     * @return array of floats containing scale vector
     */
    private native float[] nativeGetScale(int objId);

    /**
     * Gets the amp alpha value
     * @param objId Object ID of this object.
     * @return the amp alpha value
     */
    private native float nativeGetAmpAlpha(int objId);

    /**
     * Set constant rotation offset applied to the model.
     * @param objId Object ID of this object.
     * @param w W-component of local rotation offset quaternion
     * @param x X-component of local rotation offset quaternion
     * @param y Y-component of local rotation offset quaternion
     * @param z Z-component of local rotation offset quaternion
     */
    private native void nativeSetRotationBaseConstantOffset(int objId, float w, float x, float y, float z);

    /**
     * Set constant rotation applied to the model.
     * @param objId Object ID of this object.
     * @param w W-component of local rotation quaternion
     * @param x X-component of local rotation quaternion
     * @param y Y-component of local rotation quaternion
     * @param z Z-component of local rotation quaternion
     */
    private native void nativeSetRotationBaseConstantRotation(int objId, float w, float x, float y, float z);

    /**
     * Set model rotation offset.
     * @param objId Object ID of this object.
     * @param w W-component of rotation quaternion
     * @param x X-component of rotation quaternion
     * @param y Y-component of rotation quaternion
     * @param z Z-component of rotation quaternion
     */
    private native void nativeSetRotationOffset(int objId, float w, float x, float y, float z);

    /**
     * Set model rotation.
     * @param objId Object ID of this object.
     * @param w W-component of rotation quaternion
     * @param x X-component of rotation quaternion
     * @param y Y-component of rotation quaternion
     * @param z Z-component of rotation quaternion
     */
    private native void nativeSetRotation(int objId, float w, float x, float y, float z);

    /**
     * Set model yaw rotation.
     * @param objId Object ID of this object.
     * @param yaw Yaw rotation.
     */
    private native void nativeSetRotationYaw(int objId, float yaw);

    /**
     * Set 3D world translation of the object.
     * @param objId Object ID of this object.
     * @param x Model translation along x-axis.
     * @param y Model translation along y-axis.
     * @param z Model translation along z-axis.
     */
    private native void nativeSetWorldTranslation(int objId, float x, float y, float z);

    /**
     * Set 3D world scale of the object.
     * @param objId Object ID of this object.
     * @param x Model scale along x-axis.
     * @param y Model scale along y-axis.
     * @param z Model scale along z-axis.
     */
    private native void nativeSetScale(int objId, float x, float y, float z);

    /**
     * Set amplification alpha value of the object.
     * @param objId Object ID of this object.
     * @param ampAlpha new amplification alpha value
     */
    private native void nativeSetAmpAlpha(int objId, float ampAlpha);
}
