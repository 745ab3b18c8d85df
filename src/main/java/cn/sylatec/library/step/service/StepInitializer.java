package cn.sylatec.library.step.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

import cn.sylatec.library.step.config.StepConfig;
import cn.sylatec.library.step.listener.StepCountListener;

/**
 * Counts with the step counter sensor, whose reading is the steps since the device started: each
 * reading's growth over the one before is added to today's count. start() is false when the device
 * has no step counter.
 */
class StepInitializer extends StepSensorListener {

    private float last = -1;

    StepInitializer(Context context, StepCountListener listener) {
        super(context, listener, Sensor.TYPE_STEP_COUNTER);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (last >= 0) {
            listener.updateStep(StepConfig.stepCount + (int) (event.values[0] - last));
        }
        last = event.values[0];
    }
}
