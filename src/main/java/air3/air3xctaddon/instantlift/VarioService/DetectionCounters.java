/*
 * Immutable record of 23 values: a lift flag, four time values, two history sizes, consecutive and
 * cumulative counters for three kinds of reading, and a float vertical speed. Equality is field by
 * field. The constructor, equals, hashCode and toString all walk the fields in the same
 * declaration order. A new field therefore has to be added to all four at the matching position,
 * or equality and the printed text fall out of step with the stored data.
 */
package air3.air3xctaddon.instantlift.VarioService;

import helpers.ComposeNodeHelper;

public final class DetectionCounters {
    public final boolean isInLift;

    public final long lastLiftTime;

    public final long lastDropTime;

    /**
     * Only the sizes are kept here; this class holds no reference to any history collection.
     */
    public final int pressureHistorySize;

    public final int worldZHistorySize;

    public final int consecutiveAccReadings;

    public final int consecutiveDecReadings;

    public final int consecutiveStrongAccReadings;

    /**
     * A plain long; nothing in this class fixes its unit or origin, and it takes part in equality
     * like the counters.
     */
    public final long lastValidAccTime;

    public final long lastValidDecTime;

    public final int accReadingsCount;

    public final int decReadingsCount;

    public final int strongAccReadingsCount;

    public final int validAccelerationsCount;

    public final int validDecelerationsCount;

    public final int validStrongAccelerationsCount;

    public final int usedAccReadingsCount;

    public final int usedDecReadingsCount;

    public final int usedStrongAccReadingsCount;

    public final int processedValidAccCount;

    public final int processedValidDecCount;

    public final int processedValidStrongAccCount;

    /**
     * The only floating-point field, and the only one compared with Float.compare rather than ==.
     */
    public final float liftFilterVerticalSpeed;

    /**
     * Takes 23 positional parameters, 17 of them int and 4 long. Swapping two neighbours of the
     * same type still compiles, so callers must match this exact order.
     */
    public DetectionCounters(boolean isInLift, long lastLiftTime, long lastDropTime, int pressureHistorySize, int worldZHistorySize, int consecutiveAccReadings, int consecutiveDecReadings, int consecutiveStrongAccReadings, long lastValidAccTime, long lastValidDecTime, int accReadingsCount, int decReadingsCount, int strongAccReadingsCount, int validAccelerationsCount, int validDecelerationsCount, int validStrongAccelerationsCount, int usedAccReadingsCount, int usedDecReadingsCount, int usedStrongAccReadingsCount, int processedValidAccCount, int processedValidDecCount, int processedValidStrongAccCount, float liftFilterVerticalSpeed) {
        this.isInLift = isInLift;
        this.lastLiftTime = lastLiftTime;
        this.lastDropTime = lastDropTime;
        this.pressureHistorySize = pressureHistorySize;
        this.worldZHistorySize = worldZHistorySize;
        this.consecutiveAccReadings = consecutiveAccReadings;
        this.consecutiveDecReadings = consecutiveDecReadings;
        this.consecutiveStrongAccReadings = consecutiveStrongAccReadings;
        this.lastValidAccTime = lastValidAccTime;
        this.lastValidDecTime = lastValidDecTime;
        this.accReadingsCount = accReadingsCount;
        this.decReadingsCount = decReadingsCount;
        this.strongAccReadingsCount = strongAccReadingsCount;
        this.validAccelerationsCount = validAccelerationsCount;
        this.validDecelerationsCount = validDecelerationsCount;
        this.validStrongAccelerationsCount = validStrongAccelerationsCount;
        this.usedAccReadingsCount = usedAccReadingsCount;
        this.usedDecReadingsCount = usedDecReadingsCount;
        this.usedStrongAccReadingsCount = usedStrongAccReadingsCount;
        this.processedValidAccCount = processedValidAccCount;
        this.processedValidDecCount = processedValidDecCount;
        this.processedValidStrongAccCount = processedValidStrongAccCount;
        this.liftFilterVerticalSpeed = liftFilterVerticalSpeed;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof DetectionCounters) {
            DetectionCounters other = (DetectionCounters)object;
            // Compares every field with && and short-circuits at the first mismatch. The float
            // speed goes through Float.compare, so a NaN speed equals a NaN speed and 0.0f differs
            // from -0.0f.
            if (this.isInLift == other.isInLift && this.lastLiftTime == other.lastLiftTime && this.lastDropTime == other.lastDropTime && this.pressureHistorySize == other.pressureHistorySize && this.worldZHistorySize == other.worldZHistorySize && this.consecutiveAccReadings == other.consecutiveAccReadings && this.consecutiveDecReadings == other.consecutiveDecReadings && this.consecutiveStrongAccReadings == other.consecutiveStrongAccReadings && this.lastValidAccTime == other.lastValidAccTime && this.lastValidDecTime == other.lastValidDecTime && this.accReadingsCount == other.accReadingsCount && this.decReadingsCount == other.decReadingsCount && this.strongAccReadingsCount == other.strongAccReadingsCount && this.validAccelerationsCount == other.validAccelerationsCount && this.validDecelerationsCount == other.validDecelerationsCount && this.validStrongAccelerationsCount == other.validStrongAccelerationsCount && this.usedAccReadingsCount == other.usedAccReadingsCount && this.usedDecReadingsCount == other.usedDecReadingsCount && this.usedStrongAccReadingsCount == other.usedStrongAccReadingsCount && this.processedValidAccCount == other.processedValidAccCount && this.processedValidDecCount == other.processedValidDecCount && this.processedValidStrongAccCount == other.processedValidStrongAccCount && Float.compare(this.liftFilterVerticalSpeed, other.liftFilterVerticalSpeed) == 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Built from the inside out. Boolean.hashCode(isInLift) is 1231 for true and 1237 for
        // false; it is multiplied by 31 first. Each later field is then folded in through
        // ComposeNodeHelper in declaration order. Last, Float.hashCode of the speed is added with
        // no further multiplier. Int overflow wraps silently along the way, which only affects the
        // hash value.
        return Float.hashCode(this.liftFilterVerticalSpeed) + ComposeNodeHelper.combineIntHash(this.processedValidStrongAccCount, ComposeNodeHelper.combineIntHash(this.processedValidDecCount, ComposeNodeHelper.combineIntHash(this.processedValidAccCount, ComposeNodeHelper.combineIntHash(this.usedStrongAccReadingsCount, ComposeNodeHelper.combineIntHash(this.usedDecReadingsCount, ComposeNodeHelper.combineIntHash(this.usedAccReadingsCount, ComposeNodeHelper.combineIntHash(this.validStrongAccelerationsCount, ComposeNodeHelper.combineIntHash(this.validDecelerationsCount, ComposeNodeHelper.combineIntHash(this.validAccelerationsCount, ComposeNodeHelper.combineIntHash(this.strongAccReadingsCount, ComposeNodeHelper.combineIntHash(this.decReadingsCount, ComposeNodeHelper.combineIntHash(this.accReadingsCount, ComposeNodeHelper.combineLongHash(this.lastValidDecTime, ComposeNodeHelper.combineLongHash(this.lastValidAccTime, ComposeNodeHelper.combineIntHash(this.consecutiveStrongAccReadings, ComposeNodeHelper.combineIntHash(this.consecutiveDecReadings, ComposeNodeHelper.combineIntHash(this.consecutiveAccReadings, ComposeNodeHelper.combineIntHash(this.worldZHistorySize, ComposeNodeHelper.combineIntHash(this.pressureHistorySize, ComposeNodeHelper.combineLongHash(this.lastDropTime, ComposeNodeHelper.combineLongHash(this.lastLiftTime, Boolean.hashCode(this.isInLift) * 31, 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31), 31);
    }

    public String toString() {
        // The printed label is DetectionStatus, not DetectionCounters, so log lines from this
        // class begin with the same name as DetectionStatus.toString. The longer field list tells
        // them apart.
        return "DetectionStatus(isInLift=" + this.isInLift + ", lastLiftTime=" + this.lastLiftTime + ", lastDropTime=" + this.lastDropTime + ", pressureHistorySize=" + this.pressureHistorySize + ", worldZHistorySize=" + this.worldZHistorySize + ", consecutiveAccReadings=" + this.consecutiveAccReadings + ", consecutiveDecReadings=" + this.consecutiveDecReadings + ", consecutiveStrongAccReadings=" + this.consecutiveStrongAccReadings + ", lastValidAccTime=" + this.lastValidAccTime + ", lastValidDecTime=" + this.lastValidDecTime + ", accReadingsCount=" + this.accReadingsCount + ", decReadingsCount=" + this.decReadingsCount + ", strongAccReadingsCount=" + this.strongAccReadingsCount + ", validAccelerationsCount=" + this.validAccelerationsCount + ", validDecelerationsCount=" + this.validDecelerationsCount + ", validStrongAccelerationsCount=" + this.validStrongAccelerationsCount + ", usedAccReadingsCount=" + this.usedAccReadingsCount + ", usedDecReadingsCount=" + this.usedDecReadingsCount + ", usedStrongAccReadingsCount=" + this.usedStrongAccReadingsCount + ", processedValidAccCount=" + this.processedValidAccCount + ", processedValidDecCount=" + this.processedValidDecCount + ", processedValidStrongAccCount=" + this.processedValidStrongAccCount + ", liftFilterVerticalSpeed=" + this.liftFilterVerticalSpeed + ")";
    }
}
