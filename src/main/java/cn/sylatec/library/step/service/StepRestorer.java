package cn.sylatec.library.step.service;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;

import cn.sylatec.library.step.config.StepConfig;
import cn.sylatec.library.step.listener.StepCountListener;

/**
 * Counts with the step detector sensor where there is no step counter: one step per event, on top
 * of the steps counted today. start() is false when the device has no step detector either.
 */
class StepRestorer extends StepSensorListener {

    StepRestorer(Context context, StepCountListener listener) {
        super(context, listener, Sensor.TYPE_STEP_DETECTOR);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        listener.updateStep(StepConfig.stepCount + 1);
    }
}
