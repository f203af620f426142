/*
 * Immutable result of one VerticalSpeedEstimator.update() call. It carries the integrated speed,
 * the input acceleration and confidence, the sample time and a stability flag, with value equality
 * over all five fields.
 */
package app.filter2;

import helpers.ComposeNodeHelper;

public final class VerticalSpeedData {
    /**
     * The confidence passed into the update that produced this record. The estimator only
     * integrates when it is at least 0.05, but the value is stored either way.
     */
    public final float confidence;
    public final float imuVerticalSpeed; //IMU 垂直速度
    public final boolean isStable; //标示是否稳定
    public final long timestamp; //时间戳
    public final float verticalAcceleration; //垂直加速度

    /**
     * Arguments come in this order, not the field declaration order. VerticalSpeedEstimator passes
     * speed, acceleration, confidence, timestamp and stability.
     */
    public VerticalSpeedData(
        float imuVerticalSpeed,
        float verticalAcceleration,
        float confidence,
        long timestamp,
        boolean isStable
    ) {
        this.imuVerticalSpeed = imuVerticalSpeed;
        this.verticalAcceleration = verticalAcceleration;
        this.confidence = confidence;
        this.timestamp = timestamp;
        this.isStable = isStable;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof VerticalSpeedData)) return false;
        VerticalSpeedData speedData = (VerticalSpeedData) other;
        if (Float.compare(this.imuVerticalSpeed, speedData.imuVerticalSpeed) != 0) return false;
        if (Float.compare(this.verticalAcceleration, speedData.verticalAcceleration) != 0) return false;
        if (Float.compare(this.confidence, speedData.confidence) != 0) return false;
        if (this.timestamp != speedData.timestamp) return false;
        return this.isStable == speedData.isStable;
    }

    public final int hashCode() {
        int hashCode = Float.hashCode(this.imuVerticalSpeed) * 31;
        // Fields are folded in constructor order, with the hash of isStable added last.
        int hashFloatWith = ComposeNodeHelper.hashFloatWith(hashCode, 31, this.verticalAcceleration);
        int hashFloatWith2 = ComposeNodeHelper.hashFloatWith(hashFloatWith, 31, this.confidence);
        int timestampHash = ComposeNodeHelper.hashLongWith(this.timestamp, hashFloatWith2, 31);
        return (timestampHash + Boolean.hashCode(this.isStable));
    }

    public final String toString() {
        // Prints under the label IMUVerticalSpeedData rather than the class name.
        return "IMUVerticalSpeedData(imuVerticalSpeed=" + this.imuVerticalSpeed + ", verticalAcceleration=" + this.verticalAcceleration + ", confidence=" + this.confidence + ", timestamp=" + this.timestamp + ", isStable=" + this.isStable + ")";
    }
}
