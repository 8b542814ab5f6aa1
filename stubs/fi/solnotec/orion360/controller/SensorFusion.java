package fi.solnotec.orion360.controller;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import fi.solnotec.orion360.OrionObject;

/**
 * Stand-in for the 360° engine's sensor fusion (the engine is not available here). It is
 * available when the device has a rotation vector sensor; no sensor data is fused here, so bound
 * objects are not moved.
 */
public class SensorFusion {

    private final boolean mAvailable;

    public SensorFusion(Context context) {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        mAvailable = sensors != null && sensors.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) != null;
    }

    public boolean isAvailable() {
        return mAvailable;
    }

    public void setMagnetometerEnabled(boolean enabled) {
    }

    public void bindControllable(OrionObject controllable) {
    }

    public void releaseControllable(OrionObject controllable) {
    }
}
