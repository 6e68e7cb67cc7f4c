/*
 * Turns each rotation-vector reading into a 4x4 matrix aligned with the display rotation, reads
 * the roll from it and passes both to the receivers. The first reading sets a base matrix through
 * OrientationMath.computeRecenterMatrix, and each matrix, that first one included, is multiplied
 * by it. The result is therefore relative to the first pose. The matrix arrays are reused, and
 * receivers get rotationMatrix itself, which the next event overwrites.
 */
package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.Matrix;
import android.view.Display;

public final class OrientationListener implements SensorEventListener {
    public boolean initialized;
    public final OrientationReceiver[] listeners;
    public final float[] rotationMatrix = new float[16];
    public final float[] remappedMatrix = new float[16];
    public final float[] baseMatrix = new float[16];
    public final float[] orientationAngles = new float[3];
    public final Display display;

    public OrientationListener(Display display, OrientationReceiver... listeners) {
        this.display = display;
        this.listeners = listeners;
    }

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override // android.hardware.SensorEventListener
    public void onSensorChanged(SensorEvent sensorEvent) {
        float[] values = sensorEvent.values;
        float[] rotation = this.rotationMatrix;
        SensorManager.getRotationMatrixFromVector(rotation, values);
        int displayRotation = this.display.getRotation();
        float[] remapped = this.remappedMatrix;
        // Remap the axes to match the current display rotation.
        if (displayRotation != 0) {
            // Axis pairs are SensorManager constants: rotation 1 maps to (Y, -X), 2 to (-X, -Y)
            // and 3 to (-Y, X). Any other rotation value goes to CoroutineErrors.fail and the
            // event is dropped.
            int axisX = 129;
            int axisY;
            if (displayRotation != 1) {
                axisY = 130;
                if (displayRotation != 2) {
                    if (displayRotation != 3) {
                        CoroutineErrors.fail();
                        return;
                    }
                    axisX = 130;
                    axisY = 1;
                }
            } else {
                axisY = 129;
                axisX = 2;
            }
            // remapCoordinateSystem needs distinct input and output arrays, so the matrix is
            // copied into remapped first and the result is written back into rotation.
            System.arraycopy(rotation, 0, remapped, 0, remapped.length);
            SensorManager.remapCoordinateSystem(remapped, axisX, axisY, rotation);
        }
        // The (X, -Z) remap into remapped serves only to read angles; getOrientation stores the
        // roll at index 2.
        SensorManager.remapCoordinateSystem(rotation, 1, 131, remapped);
        float[] angles = this.orientationAngles;
        SensorManager.getOrientation(remapped, angles);
        float roll = angles[2];
        // Rotates the matrix 90 degrees about X in place; receivers see this matrix, not remapped.
        Matrix.rotateM(rotation, 0, 90.0f, 1.0f, 0.0f, 0.0f);
        if (!this.initialized) {
            OrientationMath.computeRecenterMatrix(this.baseMatrix, rotation);
            this.initialized = true;
        }
        // A copy is made again so that multiplyMM writes current × base into rotation from inputs
        // that do not share its array.
        System.arraycopy(rotation, 0, remapped, 0, remapped.length);
        Matrix.multiplyMM(rotation, 0, remapped, 0, this.baseMatrix, 0);
        // Notifies exactly the first two receivers, so the constructor needs at least two.
        for (int i = 0; i < 2; i++) {
            this.listeners[i].onOrientationChanged(rotation, roll);
        }
    }
}
