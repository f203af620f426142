/*
 * Immutable value holding a tone's frequency, cycle length in milliseconds and duty, with value
 * equality over all three fields; only cycleMs has a getter, and the other fields are read
 * directly.
 */
package air3.air3xctaddon.instantlift.audio;

import outlined.Outlined;

public final class LiftSoundParameters {
    public final float frequency;
    public final int cycleMs;
    public final int duty;

    /**
     * The constructor takes cycleMs, duty, frequency, which differs from the field order, so
     * positional calls must follow this order.
     */
    public LiftSoundParameters(int cycleMs, int duty, float frequency) {
        this.frequency = frequency;
        this.cycleMs = cycleMs;
        this.duty = duty;
    }

    public final int getCycleMs() {
        return this.cycleMs;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LiftSoundParameters)) {
            return false;
        }
        LiftSoundParameters liftSoundParameters = (LiftSoundParameters) obj;
        // Float.compare treats two NaN frequencies as equal and 0.0 and -0.0 as different, which
        // plain == would not.
        return Float.compare(this.frequency, liftSoundParameters.frequency) == 0 && this.cycleMs == liftSoundParameters.cycleMs && this.duty == liftSoundParameters.duty;
    }

    @Override
    public final int hashCode() {
        // The hash is built from the same three fields that equals compares.
        return Integer.hashCode(this.duty) + Outlined.hashField(this.cycleMs, Float.hashCode(this.frequency) * 31, 31);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LiftSoundParameters(frequency=");
        sb.append(this.frequency);
        sb.append(", cycleMs=");
        sb.append(this.cycleMs);
        sb.append(", duty=");
        return Outlined.appendLast(sb, this.duty, ")");
    }
}
