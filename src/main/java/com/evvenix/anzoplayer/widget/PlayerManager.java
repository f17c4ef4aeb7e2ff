/*
 * Process-wide singleton that sets an activity's requested orientation from how the device is
 * held, plus a manual toggle. Accelerometer readings become a 0 to 359 degree angle, or -1 when
 * the device lies nearly flat. The automatic listener posts this angle to orientationHandler,
 * which requests landscape or reverse landscape when the device turns sideways. toggleOrientation
 * flips the request by hand and swaps in a second listener. That listener hands control back to
 * the automatic one once the device physically matches. startListening must run first, since the
 * handler and the toggle use the stored activity.
 */
package com.evvenix.anzoplayer.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;

public class PlayerManager {
    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile PlayerManager instance;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private OrientationSensorListener sensorListener;
    private OrientationSwitchListener switchListener;
    private Sensor switchSensor;
    private SensorManager switchSensorManager;
    /**
     * False while a landscape request is in force. The handler sets it false when it requests
     * landscape, and toggleOrientation flips it, requesting landscape on the way to false and
     * portrait on the way to true.
     */
    private boolean autoRotateEnabled = true;
    private Activity activity;
    private PlayerManager(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer =sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorListener = new OrientationSensorListener(orientationHandler);
        switchSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        switchSensor = switchSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        switchListener = new OrientationSwitchListener();

    }
    /**
     * Only the first caller's context is used, and only its sensor services are kept; later
     * arguments are ignored.
     */
    public static PlayerManager getInstance(Context context) {
        if (PlayerManager.instance == null) {
            synchronized (PlayerManager.class) {
                if (PlayerManager.instance == null) {
                    PlayerManager.instance = new PlayerManager(context);
                }
            }
        }
        return PlayerManager.instance;
    }
    public void startListening(Activity activity) {
        this.activity = activity;
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
    }
    public void stopListening() {
        sensorManager.unregisterListener(sensorListener);
        switchSensorManager.unregisterListener(switchListener);
        orientationHandler.removeMessages(888);
        activity = null;
    }
    /**
     * Automatic rotation is paused first, so the handler cannot override the manual request while
     * the device is still held the old way.
     */
    public void toggleOrientation() {
        sensorManager.unregisterListener(sensorListener);
        switchSensorManager.registerListener(switchListener, switchSensor, SensorManager.SENSOR_DELAY_UI);
        if (autoRotateEnabled) {
            autoRotateEnabled = false;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }else{
            autoRotateEnabled = true;
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    public boolean isAutoRotateEnabled() {
        return autoRotateEnabled;
    }
    public class OrientationSensorListener implements SensorEventListener {
        private Handler mHandler;
        private static final int ORIENTATION_0 = 0;
        private static final int ORIENTATION_1 = 1;
        private static final int ORIENTATION_2 = 2;
        public static final int MIN_ANGLE = -1;
        public OrientationSensorListener(Handler handler) {
            mHandler = handler;
        }
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            // Stays at -1 when the device is too flat, and -1 matches no range in the handler.
            int orientation = MIN_ANGLE;
            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            float magnitude = x * x + y * y;
            // Squared values: the horizontal gravity component must be at least half the vertical
            // one, i.e. about 26.6 degrees of tilt from flat.
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                // The constant converts radians to degrees. Example: a device held upright reads
                // about (0, 9.8, 0), so atan2(9.8, 0) is 90 and the angle is 0. Turned sideways it
                // reads (9.8, 0, 0), so the angle is 90 - 180 = -90, normalized to 270.
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }

            if (mHandler != null) {
                // Message 888 carries the angle in arg1 to the handler given at construction.
                mHandler.obtainMessage(888, orientation,0).sendToTarget();
            }

        }
    }
    public class OrientationSwitchListener implements SensorEventListener {
        private static final int ORIENTATION_0 = 0;
        private static final int ORIENTATION_1 = 1;
        private static final int ORIENTATION_2 = 2;
        public static final int MIN_ANGLE = -1;

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            int orientation = -1;
            float X = -values[0];
            float Y = -values[1];
            float Z = -values[2];
            float magnitude = X * X + Y * Y;
            if (magnitude * 4 >= Z * Z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-Y, X) * oneEightyOverPi;
                orientation = 90 - Math.round(angle);
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            }

            // resume automatic rotation once the device matches the requested orientation
            if (orientation > 225 && orientation < 315) {
                if (!autoRotateEnabled) {
                    sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
                    switchSensorManager.unregisterListener(switchListener);
                }
            } else if (((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45))) {
                if (autoRotateEnabled) {
                    sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
                    switchSensorManager.unregisterListener(switchListener);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

    }
    /**
     * Although declared after the constructor, this field initializer runs before the constructor
     * body, so the handler passed to OrientationSensorListener is already set. The no-argument
     * Handler binds to the looper of the thread that builds the manager. Upright angles clear the
     * flag and request portrait; upside-down angles only clear the flag. Angles of exactly 45, 135, 225,
     * 315 and 0 change nothing.
     */
    private Handler orientationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 888:
                    int orientation = msg.arg1;
                    if (orientation > 45 && orientation < 135) {
                        if (autoRotateEnabled) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                            autoRotateEnabled = false;
                        }
                    }
                    else if (orientation > 135 && orientation < 225) {
                        if (!autoRotateEnabled) {
                            autoRotateEnabled = true;
                        }
                    }
                    else if (orientation > 225 && orientation < 315) {
                        if (autoRotateEnabled) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            autoRotateEnabled = false;
                        }
                    } else if ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45)) {
                        if (!autoRotateEnabled) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            autoRotateEnabled = true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
