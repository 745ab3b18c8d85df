/*
 * Robolectric test of step counting. A step counter sensor is registered with the shadow sensor
 * manager, MyStepActivity opens, and the service it starts is built and started by hand. Sensor
 * events are then sent to all listeners. The screen shows the difference between counter readings
 * after a time-tick broadcast, and the 7-day history lists today's total. A second start command
 * checks that steps counted after the last tick are kept.
 */
package cn.sylatec.medtime.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.sylatec.library.step.service.StepService;
import cn.sylatec.medtime.Host;
import cn.sylatec.medtime.activity.MyStepActivity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StepTest {

    /** The step screen starts the counting service; the sensor's steps show, are kept for the day, and back closes the history first. */
    @Test
    public void stepsAreCounted() throws Exception {
        Activity main = MineTab.open("doctor");
        Context app = RuntimeEnvironment.getApplication();
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // The sensor is added before the service is built below, so it already exists when the
        // service is created.
        sensors.addSensor(counter);
        Activity steps = Host.open(new Intent(main, MyStepActivity.class), 1);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The intent the screen started is used to build the service and call startCommand with
        // start id 1.
        StepService service = Robolectric.buildService(StepService.class, started).create().startCommand(0, 1).get();

        // The counter reports a running total, so readings of 5000 then 5012 give 12 steps. The
        // tick broadcast makes the screen show them.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{5000}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{5012}).build());
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Host.idle(2);
        assertTrue(MineTab.texts(steps).toString(), MineTab.texts(steps).contains("12"));

        // "最近7天" opens the history, where today's row reads the yyyy-MM-dd date plus " 12步".
        Host.click(steps.getWindow().getDecorView(), "最近7天");
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(new Date());
        assertTrue(MineTab.texts(steps).toString(), MineTab.texts(steps).contains(today + " 12步"));
        // Back closes the history first and leaves the activity running.
        steps.onBackPressed();
        assertFalse(steps.isFinishing());
        assertFalse(MineTab.texts(steps).contains(today + " 12步"));

        // Steps counted after the last tick survive the next start command (the step screen opened again).
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[]{5017}).build());
        Activity again = Host.open(new Intent(main, MyStepActivity.class), 1);
        service.onStartCommand(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(), 0, 2);
        Host.idle(2);
        assertTrue(MineTab.texts(again).toString(), MineTab.texts(again).contains("17"));
    }
}
