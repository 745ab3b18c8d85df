package cn.sylatec.library.step.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.sylatec.library.step.config.StepConfig;
import cn.sylatec.library.step.listener.StepCountListener;

/**
 * Counts with the step detector sensor where there is no step counter: one step per event, on top
 * of the steps counted today.
 */
class StepRestorer implements SensorEventListener {

    private static StepRestorer current;

    private final SensorManager sensorManager;
    private final StepCountListener listener;

    StepRestorer(Context context, StepCountListener listener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
    }

    /** False when the device has no step detector either. */
    boolean start() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_DETECTOR);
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
    public void onSensorChanged(SensorEvent event) {
        listener.updateStep(StepConfig.stepCount + 1);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
