package cn.sylatec.library.step.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.sylatec.library.step.listener.StepCountListener;

/**
 * Listens to one step sensor for the step service; a listener started later takes the place of the
 * one before.
 */
abstract class StepSensorListener implements SensorEventListener {

    private static StepSensorListener current;

    private final SensorManager sensorManager;
    private final int sensorType;
    protected final StepCountListener listener;

    StepSensorListener(Context context, StepCountListener listener, int sensorType) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
        this.sensorType = sensorType;
    }

    /** False when the device has no such sensor. */
    boolean start() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(sensorType);
        if (sensor == null) {
            return false;
        }
        if (current != null) {
            current.sensorManager.unregisterListener(current);
        }
        current = this;
        return sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
