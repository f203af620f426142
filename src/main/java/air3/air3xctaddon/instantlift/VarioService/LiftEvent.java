/*
 * Immutable event holding a timestamp, an acceleration value and two flags, compared by value on
 * all four.
 */
package air3.air3xctaddon.instantlift.VarioService;

import helpers.ComposeNodeHelper;

public final class LiftEvent {
    public final long timestamp;

    public final float worldZAcceleration;

    public final boolean isLiftStart;

    public final boolean isStrongLift;

    /**
     * The float comes before the timestamp here, while the fields store the timestamp first;
     * positional callers must follow the parameter order.
     */
    public LiftEvent(float worldZAcceleration, long timestamp, boolean isLiftStart, boolean isStrongLift) {
        this.timestamp = timestamp;
        this.worldZAcceleration = worldZAcceleration;
        this.isLiftStart = isLiftStart;
        this.isStrongLift = isStrongLift;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof LiftEvent) {
            LiftEvent other = (LiftEvent)object;
            // The float is checked with Float.compare, so NaN equals NaN and 0.0f differs from
            // -0.0f.
            if (this.timestamp == other.timestamp && Float.compare(this.worldZAcceleration, other.worldZAcceleration) == 0 && this.isLiftStart == other.isLiftStart && this.isStrongLift == other.isStrongLift) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Folds the timestamp, then worldZAcceleration, then isLiftStart through
        // ComposeNodeHelper. It then adds Boolean.hashCode(isStrongLift), which is 1231 for true
        // and 1237 for false.
        return Boolean.hashCode(this.isStrongLift) + ComposeNodeHelper.combineBooleanHash(ComposeNodeHelper.combineFloatHash(Long.hashCode(this.timestamp) * 31, 31, this.worldZAcceleration), 31, this.isLiftStart);
    }

    public String toString() {
        return "LiftEvent(timestamp=" + this.timestamp + ", worldZAcceleration=" + this.worldZAcceleration + ", isLiftStart=" + this.isLiftStart + ", isStrongLift=" + this.isStrongLift + ")";
    }
}
