/*
 * Keeps an orientation quaternion in four fields and advances it one step per integrate() call.
 * Gyro rates produce the quaternion derivative. A nonzero accelerometer reading pulls that
 * derivative toward the gravity direction through a normalized gradient scaled by gain. The result
 * is integrated over deltaTime and renormalized. The fields start at zero, so reset() or
 * setQuaternion() must run first; otherwise the final normalization divides by a zero norm.
 */
package app.filter2;

import app.sensor.data.Quaternion;

public final class AttitudeEstimator {
    public float gain;
    public float w;
    public float x;
    public float y;
    public float z;

    public final void reset() {
        this.w = 1.0f;
        this.x = 0.0f;
        this.y = 0.0f;
        this.z = 0.0f;
    }

    public final void setQuaternion(Quaternion quaternion) {
        float qw = quaternion.w;
        this.w = qw;
        float qx = quaternion.x;
        this.x = qx;
        float qy = quaternion.y;
        this.y = qy;
        float qz = quaternion.z;
        this.z = qz;
        // Scales the copied components to unit length, so (2, 0, 0, 0) becomes (1, 0, 0, 0).
        float sqrt = 1.0f / ((float) Math.sqrt(qz * qz + (qy * qy + (qx * qx + qw * qw))));
        this.w = this.w * sqrt;
        this.x = this.x * sqrt;
        this.y = this.y * sqrt;
        this.z = this.z * sqrt;
    }

    public final Quaternion integrate(float rotX, float rotY, float rotZ, float ax, float ay, float az, float deltaTime) {
        // 角度转弧度
        float theta = rotX * 0.017453292f;
        float theta2 = rotY * 0.017453292f;
        float theta3 = 0.017453292f * rotZ;
        // gain defaults to 0, which removes the accelerometer correction and leaves pure gyro
        // integration.
        float gainFactor = this.gain;
        float q0 = this.x;
        float q1 = this.y;
        float q2 = this.z;
        // The derivative is half the product of the current quaternion with (0, theta, theta2,
        // theta3). qDot0, qDot1, qDot2 and qDot3 feed w, x, y and z in that order.
        float qDot0 = (-q0 * theta - q1 * theta2 - q2 * theta3) * 0.5f;
        float q3 = this.w;
        float qDot1 = (q1 * theta3 + q3 * theta - q2 * theta2) * 0.5f;
        float qDot2 = (q3 * theta2 - q0 * theta3 + q2 * theta) * 0.5f;
        float qDot3 = (q0 * theta2 + q3 * theta3 - q1 * theta) * 0.5f;
        // An all-zero acceleration has no direction, so the correction is skipped rather than
        // dividing by a zero norm.
        if (ax != 0.0f || ay != 0.0f || az != 0.0f) {
            float accNorm = 1.0f / ((float) Math.sqrt(az * az + (ay * ay + ax * ax)));
            float ax2 = ax * accNorm;
            float ay2 = ay * accNorm;
            float az2 = accNorm * az;
            float w0 = this.w;
            float twoW = w0 * 2.0f;
            float x0 = this.x;
            float twoX = x0 * 2.0f;
            float y0 = this.y;
            float twoY = y0 * 2.0f;
            float z0 = this.z;
            float twoZ = 2.0f * z0;
            float fourW = w0 * 4.0f;
            float fourX = x0 * 4.0f;
            float fourY = y0 * 4.0f;
            float eightX = x0 * 8.0f;
            float eightY = 8.0f * y0;
            float xSq = x0 * x0;
            float ySq = y0 * y0;
            float zSq = z0 * z0;
            // 梯度下降修正步长
            float s0 = fourW * xSq + (twoY * ax2 + fourW * ySq) - twoX * ay2;
            float fourWSq = w0 * w0 * 4.0f;
            float s1 = fourX * az2 + (eightX * ySq + (eightX * xSq + (x0 * fourWSq + (fourX * zSq - twoZ * ax2) - twoW * ay2 - fourX)));
            float s2 = fourY * az2 + (eightY * ySq + (eightY * xSq + (zSq * fourY + (twoW * ax2 + fourWSq * y0) - twoZ * ay2 - fourY)));
            float s3 = ySq * 4.0f * z0 + (xSq * 4.0f * z0 - twoX * ax2) - twoY * ay2;
            // Normalizing the gradient makes gain the correction step size, independent of how far
            // off the estimate is.
            float sNorm = 1.0f / ((float) Math.sqrt(s3 * s3 + (s2 * s2 + (s1 * s1 + s0 * s0))));
            qDot0 -= s0 * sNorm * gainFactor;
            qDot1 -= s1 * sNorm * gainFactor;
            qDot2 -= s2 * sNorm * gainFactor;
            qDot3 -= gainFactor * (s3 * sNorm);
        }
        this.w += deltaTime * qDot0;
        this.x += deltaTime * qDot1;
        this.y += deltaTime * qDot2;
        this.z += deltaTime * qDot3;
        // Renormalizing after the Euler step keeps the stored quaternion at unit length for the
        // next call. The returned Quaternion is a new object built from these values.
        float qNorm = 1.0f / ((float) Math.sqrt(this.z * this.z + (this.y * this.y + (this.x * this.x + this.w * this.w))));
        this.w *= qNorm;
        this.x *= qNorm;
        this.y *= qNorm;
        this.z *= qNorm;
        return new Quaternion(this.w, this.x, this.y, this.z);
    }
}
