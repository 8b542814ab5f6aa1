package fi.solnotec.orion360.controller;

import fi.solnotec.math.Vec3F;

/**
 * Stand-in for the 360° engine's controller that aligns sensor rotation with the device's down
 * direction (see {@link OrionController}).
 */
public class RotationAligner extends OrionController {

    public void setDeviceAlignVector(Vec3F deviceDownVector) {
    }
}
