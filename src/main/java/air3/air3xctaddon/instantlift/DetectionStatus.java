/*
 * Immutable snapshot of four values: a running flag, an in-lift flag, a last lift time and a
 * confidence. Instances are compared and hashed by value across those four fields.
 */
package air3.air3xctaddon.instantlift;

import helpers.ComposeNodeHelper;

public final class DetectionStatus {
    public final boolean isRunning;

    public final boolean isInLift;

    public final long lastLiftTime;

    public final float detectionConfidence;

    /**
     * Confidence comes first and the two flags come last, unlike the field order, so positional
     * callers must follow this signature.
     */
    public DetectionStatus(float detectionConfidence, long lastLiftTime, boolean isRunning, boolean isInLift) {
        this.isRunning = isRunning;
        this.isInLift = isInLift;
        this.lastLiftTime = lastLiftTime;
        this.detectionConfidence = detectionConfidence;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof DetectionStatus) {
            DetectionStatus other = (DetectionStatus)object;
            // Float.compare treats two NaN confidences as equal and 0.0f as different from -0.0f,
            // the same way Float.hashCode does, so equal snapshots always hash alike.
            if (this.isRunning == other.isRunning && this.isInLift == other.isInLift && this.lastLiftTime == other.lastLiftTime && Float.compare(this.detectionConfidence, other.detectionConfidence) == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Integer.hashCode(0) is 0, so the leading term adds nothing; the four fields are chained
        // through ComposeNodeHelper in declaration order.
        return Integer.hashCode(0) + ComposeNodeHelper.combineFloatHash(ComposeNodeHelper.combineLongHash(this.lastLiftTime, ComposeNodeHelper.combineBooleanHash(Boolean.hashCode(this.isRunning) * 31, 31, this.isInLift), 31), 31, this.detectionConfidence);
    }

    public String toString() {
        // liftsDetectedCount is printed as the constant 0; no field backs it, and equals and
        // hashCode ignore it.
        return "DetectionStatus(isRunning=" + this.isRunning + ", isInLift=" + this.isInLift + ", lastLiftTime=" + this.lastLiftTime + ", detectionConfidence=" + this.detectionConfidence + ", liftsDetectedCount=" + 0 + ")";
    }
}
