package cn.sylatec.library.step.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import cn.sylatec.library.step.config.StepConfig;
import cn.sylatec.library.step.listener.StepCountListener;

/**
 * Counts with the step counter sensor, whose reading is the steps since the device started: each
 * reading's growth over the one before is added to today's count.
 */
class StepInitializer implements SensorEventListener {

    private static StepInitializer current;

    private final SensorManager sensorManager;
    private final StepCountListener listener;
    private float last = -1;

    StepInitializer(Context context, StepCountListener listener) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.listener = listener;
    }

    /** False when the device has no step counter. */
    boolean start() {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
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
        if (last >= 0) {
            listener.updateStep(StepConfig.stepCount + (int) (event.values[0] - last));
        }
        last = event.values[0];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
