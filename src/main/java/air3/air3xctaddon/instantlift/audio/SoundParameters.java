/*
 * Immutable value of frequency, cycle length in milliseconds, duty and a triplet flag, with
 * equality and hashing over all four fields.
 */
package air3.air3xctaddon.instantlift.audio;

import outlined.Outlined;

public final class SoundParameters {
    public final float frequency;
    public final int cycleMs;
    public final int duty;
    public final boolean isTriplet;

    /**
     * The arguments follow the field order: frequency, cycleMs, duty, isTriplet.
     */
    public SoundParameters(float frequency, int cycleMs, int duty, boolean isTriplet) {
        this.frequency = frequency;
        this.cycleMs = cycleMs;
        this.duty = duty;
        this.isTriplet = isTriplet;
    }

    public final int getCycleMs() {
        return this.cycleMs;
    }

    public final int getDuty() {
        return this.duty;
    }

    public final float getFrequency() {
        return this.frequency;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SoundParameters)) {
            return false;
        }
        SoundParameters soundParameters = (SoundParameters) obj;
        // All four fields must match, and frequency uses Float.compare, so NaN equals NaN.
        return Float.compare(this.frequency, soundParameters.frequency) == 0 && this.cycleMs == soundParameters.cycleMs && this.duty == soundParameters.duty && this.isTriplet == soundParameters.isTriplet;
    }

    @Override
    public final int hashCode() {
        // Besides the four fields, the hash folds in a constant false flag through hashFlag with
        // multiplier 961.
        return Boolean.hashCode(this.isTriplet) + Outlined.hashFlag(Outlined.hashField(this.duty, Outlined.hashField(this.cycleMs, Float.hashCode(this.frequency) * 31, 31), 31), 961, false);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SoundParameters(frequency=");
        sb.append(this.frequency);
        sb.append(", cycleMs=");
        sb.append(this.cycleMs);
        sb.append(", duty=");
        sb.append(this.duty);
        // isDynamic and frequencyModulation are not fields of this class, so the text always
        // reports them as false and null.
        sb.append(", isDynamic=");
        sb.append(false);
        sb.append(", frequencyModulation=");
        sb.append((Object) null);
        sb.append(", isTriplet=");
        sb.append(this.isTriplet);
        sb.append(")");
        return sb.toString();
    }
}
