package fi.solnotec.orion360.controllable;

import fi.solnotec.math.QuatF;
import fi.solnotec.math.Vec3F;
import fi.solnotec.orion360.OrionObject;

/**
 * Stand-in for the 360° engine's interface of objects that can be rotated (the engine is not
 * available here).
 */
public interface Rotateable extends OrionObject {

    QuatF getRotation();

    Vec3F getDirection();

    Vec3F getDirectionBase();

    void onRotationBaseControllerBound(QuatF rotationBase);

    void onRotationBaseControllerReleased(QuatF rotationBase);

    void Java_onRotationBaseControllerBound(float w, float x, float y, float z);

    void Java_onRotationBaseControllerReleased(float w, float x, float y, float z);
}
