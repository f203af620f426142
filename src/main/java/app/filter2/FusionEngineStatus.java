/*
 * Immutable snapshot of a fusion engine's state: initialization flag, last processing time,
 * current orientation, two counters, and raw and smoothed IMU vertical speed. equals, hashCode and
 * toString each cover the same seven fields in constructor order, so a field added here must be
 * added to all three.
 */
package app.filter2;

import helpers.ComposeNodeHelper;
import app.sensor.data.Quaternion;

public final class FusionEngineStatus {
    public final Quaternion currentQuaternion;
    public final float currentIMUVerticalSpeed;
    public final boolean isInitialized;
    public final long lastProcessingTime;
    public final int normalizationCounter;
    public final long processedCount;
    public final float smoothedIMUVerticalSpeed;

    public FusionEngineStatus(boolean isInitialized, long lastProcessingTime, Quaternion currentQuaternion, int normalizationCounter, long processedCount, float currentIMUVerticalSpeed, float smoothedIMUVerticalSpeed) {
        this.isInitialized = isInitialized;
        this.lastProcessingTime = lastProcessingTime;
        this.currentQuaternion = currentQuaternion;
        this.normalizationCounter = normalizationCounter;
        this.processedCount = processedCount;
        this.currentIMUVerticalSpeed = currentIMUVerticalSpeed;
        this.smoothedIMUVerticalSpeed = smoothedIMUVerticalSpeed;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FusionEngineStatus)) return false;
        FusionEngineStatus status = (FusionEngineStatus) other;
        if (this.isInitialized != status.isInitialized) return false;
        if (this.lastProcessingTime != status.lastProcessingTime) return false;
        // currentQuaternion must be non-null, because equals and hashCode call its methods
        // directly. Quaternion compares component by component.
        if (!this.currentQuaternion.equals(status.currentQuaternion)) return false;
        if (this.normalizationCounter != status.normalizationCounter) return false;
        if (this.processedCount != status.processedCount) return false;
        // Float.compare makes NaN speeds equal to each other and separates 0.0f from -0.0f.
        if (Float.compare(this.currentIMUVerticalSpeed, status.currentIMUVerticalSpeed) != 0) return false;
        return Float.compare(this.smoothedIMUVerticalSpeed, status.smoothedIMUVerticalSpeed) == 0;
    }

    public final int hashCode() {
        int hashCode = Boolean.hashCode(this.isInitialized) * 31;
        // Each helper call folds one more field into the running hash, with 31 passed alongside.
        // The helpers take their arguments in differing orders, so match each call to its
        // signature when editing.
        int hashLongWith = ComposeNodeHelper.hashLongWith(this.lastProcessingTime, hashCode, 31);
        int hashCode2 = (this.currentQuaternion.hashCode() + hashLongWith) * 31;
        int counterHash = ComposeNodeHelper.hashIntWith(this.normalizationCounter, hashCode2, 31);
        return Float.hashCode(this.smoothedIMUVerticalSpeed) + ComposeNodeHelper.hashFloatWith(ComposeNodeHelper.hashLongWith(this.processedCount, counterHash, 31), 31, this.currentIMUVerticalSpeed);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("FusionEngineStatus(isInitialized=");
        sb.append(this.isInitialized);
        sb.append(", lastProcessingTime=");
        sb.append(this.lastProcessingTime);
        sb.append(", currentQuaternion=");
        sb.append(this.currentQuaternion);
        sb.append(", normalizationCounter=");
        sb.append(this.normalizationCounter);
        // The helper is given the processedCount label, its value and the next field's label. That
        // is why currentIMUVerticalSpeed is appended without its own label.
        ComposeNodeHelper.appendLabeledLong(sb, ", processedCount=", this.processedCount, ", currentIMUVerticalSpeed=");
        sb.append(this.currentIMUVerticalSpeed);
        sb.append(", smoothedIMUVerticalSpeed=");
        sb.append(this.smoothedIMUVerticalSpeed);
        sb.append(")");
        return sb.toString();
    }
}
