/*
 * Turns accelerometer samples into numbered shake events. Each sample's vector length is measured
 * in units of gravity, and samples above 2.7 g count as a shake. The listener gets a running count
 * that restarts after a pause.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class ShakeDetector implements SensorEventListener {

    private int shakeCount;
    private long lastShakeTime;

    public interface OnShakeListener {
        void onShake(int count);
    }

    private OnShakeListener listener;

    public void setListener(final OnShakeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(final SensorEvent se) {
        // With no listener set, samples are dropped and no shake state changes.
        if (listener != null) {
            float x = se.values[0];
            float y = se.values[1];
            float z = se.values[2];
            float gX = x / SensorManager.GRAVITY_EARTH;
            float gY = y / SensorManager.GRAVITY_EARTH;
            float gZ = z / SensorManager.GRAVITY_EARTH;

            // gForce will be close to 1 when there is no movement
            float gForce = (float) Math.sqrt(gX * gX + gY * gY + gZ * gZ);

            if (gForce > 2.7f) {
                final long now = System.currentTimeMillis();
                // ignore shake events too close to each other (500ms)
                if (lastShakeTime + 500 > now) {
                    return;
                }
                // Shakes at T, T+200 ms and T+900 ms give counts 1, ignored, 2. A shake at T+5000
                // ms, more than 3000 ms after the last, restarts at 1. The first shake always
                // starts a new series because lastShakeTime begins at 0.
                if (lastShakeTime + 3000 < now) {
                    shakeCount = 0;
                }

                lastShakeTime = now;
                shakeCount++;
                listener.onShake(shakeCount);
            }
        }
    }
}
