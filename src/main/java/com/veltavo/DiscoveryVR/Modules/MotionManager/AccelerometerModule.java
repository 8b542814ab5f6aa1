/*
 * Bridges the device accelerometer to React Native JavaScript under the module name
 * "Accelerometer". JavaScript sets a throttle interval in seconds and then calls start, which
 * registers one sensor listener. Each sensor event that arrives more than that interval after the
 * last emitted one is sent as an "AccelerationData" event holding a negated x, y, z map. Stop
 * unregisters the listener and drops the manager, and start always calls stop first, so at most
 * one listener is registered. Until a positive interval is set, sensor events still arrive but
 * none is emitted.
 */
package com.veltavo.DiscoveryVR.Modules.MotionManager;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class AccelerometerModule extends ReactContextBaseJavaModule {
  private ReactApplicationContext mReactContext;
  /**
   * Held in milliseconds; the default 0 blocks every emit because the check below requires a
   * positive value.
   */
  private double mAccelerometerUpdateInterval = 0;
  /**
   * Wall-clock time of the last emitted event; it is not reset by stop or start.
   */
  private long mLastUpdateTime = 0;
  private SensorManager mSensorManager;
  private SensorEventListener mSensorEventListener;

  public AccelerometerModule(ReactApplicationContext reactContext) {
    super(reactContext);
    mReactContext = reactContext;
  }

  @Override
  public String getName() {
    return "Accelerometer";
  }

  @ReactMethod
  public void setAccelerometerUpdateInterval(
    double accelerometerUpdateInterval
  ) {
    // Seconds from JavaScript become milliseconds, so 0.1 gives 100 ms and at most about ten
    // events per second.
    mAccelerometerUpdateInterval = accelerometerUpdateInterval * 1000;
  }

  @ReactMethod
  public void startAccelerometerUpdates() {
    // A second start first drops the listener of the first, so only one stays registered.
    stopAccelerometerUpdates();
    // The application context serves the sensor service even when no activity is attached.
    mSensorManager = (SensorManager) mReactContext.getSystemService(Context.SENSOR_SERVICE);
    mSensorEventListener = new SensorEventListener() {
      public void onSensorChanged(SensorEvent event) {
        long time = System.currentTimeMillis();
        // The comparison is strict: with a 100 ms interval, an event 100 ms after the last emit is
        // dropped and one at 101 ms is sent.
        if (mAccelerometerUpdateInterval > 0 && mAccelerometerUpdateInterval < (time - mLastUpdateTime)) {
          mLastUpdateTime = time;
          WritableMap acceleration = Arguments.createMap();
          // Values are negated before being sent to JS
          acceleration.putDouble("x", -event.values[0]);
          acceleration.putDouble("y", -event.values[1]);
          acceleration.putDouble("z", -event.values[2]);
          WritableMap params = Arguments.createMap();
          params.putMap("acceleration", acceleration);
          mReactContext
            .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
            .emit("AccelerationData", params);
        }
      }

      public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };
    mSensorManager.registerListener(mSensorEventListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
  }

  @ReactMethod
  public void stopAccelerometerUpdates() {
    if (mSensorManager != null) {
      mSensorManager.unregisterListener(mSensorEventListener);
    mSensorEventListener = null;
    mSensorManager = null;
    }
  }
}
