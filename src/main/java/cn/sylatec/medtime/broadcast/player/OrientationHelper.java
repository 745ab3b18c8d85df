/*
 * Turns accelerometer readings into screen-orientation callbacks in two stages. The constructor
 * registers only a one-shot listener, which waits until the device's tilt agrees with the current
 * isPortrait state and then swaps itself for the continuous message listener. That listener
 * converts every reading to a 0–359 angle, or -1, and posts it to a main-looper Handler. The
 * handler picks portrait, landscape or reverse landscape and calls the OrientationCallback only
 * when isPortrait flips. isPortrait is shared by the handler and the one-shot listener, and
 * release must be called to unregister both listeners.
 */
package cn.sylatec.medtime.broadcast.player;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class OrientationHelper {

    private SensorManager orientationSensorManager;
    private Sensor orientationSensor;
    private OrientationSensorListener orientationListener;
    private SensorManager messageSensorManager;
    private Sensor messageSensor;
    private MessageSensorListener messageListener;

    /**
     * Message code that the handler checks to recognise angles posted by MessageSensorListener.
     */
    private final int MSG_ORIENTATION = 888;
    /**
     * Starts as portrait; only the handler changes it, after each landscape or portrait
     * notification.
     */
    private boolean isPortrait = true;
    /**
     * Runs on the main thread, so callbacks arrive there. Angles of exactly 0, 45, 135, 225 or
     * 315, and the -1 of an untrusted reading, match no range and change nothing.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ORIENTATION) {
                int orientation = msg.arg1;
                //判断翻转角度,切到landscape方向
                if (orientation > 45 && orientation < 135) {
                    // Checking isPortrait first means that repeated readings in the same range
                    // report the switch once, not on every sensor event.
                    if (isPortrait) {
                        notifyLandscape(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        isPortrait = false;
                    }
                } else if (orientation > 135 && orientation < 225) {
                    //竖屏正向.
                    if (!isPortrait) {
                        notifyPortrait(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        isPortrait = true;
                    }
                } else if (orientation > 225 && orientation < 315) {
                    if (isPortrait) {
                        notifyLandscape(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        isPortrait = false;
                    }
                } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                    if (!isPortrait) {
                        notifyPortrait(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        isPortrait = true;
                    }
                }
            }
        }
    };

    private OrientationCallback listener;

    /**
     * Landscape values are delivered through onSwitchToLandscape.
     */
    private void notifyLandscape(int orientation) {
        if (listener != null) {
            listener.onSwitchToLandscape(orientation);
        }
    }

    /**
     * The portrait value is delivered through onSwitchToPortrait.
     */
    private void notifyPortrait(int orientation) {
        if (listener != null) {
            listener.onSwitchToPortrait(orientation);
        }
    }

    public interface OrientationCallback {
        void onSwitchToLandscape(int orientation);

        void onSwitchToPortrait(int orientation);
    }

    /**
     * Both managers are the same sensor service, and both sensors are the default accelerometer.
     * The one-shot listener is registered here.
     */
    public OrientationHelper(Activity activity, OrientationCallback callback) {
        this.listener = callback;
        messageSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // This listener is not registered here; the one-shot listener registers it later, so no
        // angles are posted until that listener fires.
        messageSensor = messageSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        messageListener = new MessageSensorListener(handler);

        orientationSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        orientationSensor = orientationSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        orientationListener = new OrientationSensorListener();
        orientationSensorManager.registerListener(orientationListener, orientationSensor, SensorManager.SENSOR_DELAY_UI);
    }

    public void release() {
        // Both are unregistered, since either one may be the listener still registered at this
        // point.
        messageSensorManager.unregisterListener(messageListener);
        orientationSensorManager.unregisterListener(orientationListener);

    }

    public class OrientationSensorListener implements SensorEventListener {

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            float[] values = sensorEvent.values;
            int orientation = -1;
            float X = -values[0];
            float Y = -values[1];
            float Z = -values[2];
            // Only the X/Y tilt sets the angle, and Z rejects near-flat readings. Example: values
            // (0, 0, 9.8) give a magnitude of 0, and 0 * 4 is below 96, so orientation stays -1
            // and matches no branch below.
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= Z * Z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * oneEightyOverPi;
                // Example: values (9.8, 0, 0) give X -9.8 and Y 0, so atan2 is 180 degrees; 90 -
                // 180 = -90, which normalises to 270 and falls in the 225–315 landscape range.
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            //判断翻转角度,切到landscape方向
            if (orientation > 225 && orientation < 315) {
                // Hands over to the continuous listener only when the physical tilt already
                // matches isPortrait, so later notifications start from a state the device agrees
                // with.
                if (!isPortrait) {
                    //开启正反横屏检测
                    messageSensorManager.registerListener(messageListener, messageSensor, SensorManager.SENSOR_DELAY_UI);
                    //关闭当前横屏一次性检测
                    orientationSensorManager.unregisterListener(orientationListener);
                }
            } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                if (isPortrait) {
                    //开启正反横屏检测
                    messageSensorManager.registerListener(messageListener, messageSensor, SensorManager.SENSOR_DELAY_UI);
                    //关闭当前横屏一次性检测
                    orientationSensorManager.unregisterListener(orientationListener);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

    public class MessageSensorListener implements SensorEventListener {

        private Handler handler;

        public MessageSensorListener(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {
            float[] values = sensorEvent.values;
            int orientation = -1;
            float X = -values[0];
            float Y = -values[1];
            float Z = -values[2];
            float magnitude = X * X + Y * Y;
            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= Z * Z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * oneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }
            // Every reading, including -1, is sent to the handler; it is the handler that
            // interprets the angle and updates isPortrait.
            if (handler != null) {
                Message message = handler.obtainMessage(MSG_ORIENTATION);
                message.arg1 = orientation;
                message.sendToTarget();
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

}
