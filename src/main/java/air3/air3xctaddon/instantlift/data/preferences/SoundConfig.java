/*
 * Immutable tone setting holding lift, freq, cycleMs and duty. It is serializable through
 * kotlinx.serialization and compared by value. Code builds it directly with the four-argument
 * constructor. The generated serializer uses the mask-checked constructor, which refuses input
 * missing any of the four fields.
 */
package air3.air3xctaddon.instantlift.data.preferences;

import androidx.compose.runtime.internal.StabilityInferred;

import helpers.ComposeNodeHelper;
import kotlinx.serialization.Serializable;
import kotlinx.serialization.internal.PluginExceptionsKt;

@Serializable
@StabilityInferred(parameters = 1)
public final class SoundConfig {


    /**
     * The companion gives kotlinx.serialization its entry point to SoundConfigSerializer.
     */
    public static final SoundConfigCompanion Companion = new SoundConfigCompanion();
    public final float lift;
    public final int freq;
    public final int cycleMs;
    public final int duty;

    public SoundConfig(float lift, int freq, int cycleMs, int duty) {
        this.lift = lift;
        this.freq = freq;
        this.cycleMs = cycleMs;
        this.duty = duty;
    }

    // Deserialization constructor: seenMask must have all four field bits set
    public SoundConfig(int seenMask, int freq, float lift, int cycleMs, int duty) {
        // Only the low four bits are tested, so a mask of 0x1F passes while 0x07 throws.
        if (15 != (seenMask & 0xf)) {
            PluginExceptionsKt.throwMissingFieldException(seenMask, 15, SoundConfigSerializer.INSTANCE.getDescriptor());
            // Never reached, because the helper always throws; it ends the branch for the
            // compiler.
            throw null;
        }
        this.lift = lift;
        this.freq = freq;
        this.cycleMs = cycleMs;
        this.duty = duty;
    }

    public final float getLift() {
        return this.lift;
    }

    public final int getCycleMs() {
        return this.cycleMs;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SoundConfig)) {
            return false;
        }
        SoundConfig soundConfig = (SoundConfig) other;
        // Float.compare treats NaN as equal to NaN, and 0.0f as different from -0.0f, unlike the
        // == operator.
        if (Float.compare(this.lift, soundConfig.lift) != 0 || this.freq != soundConfig.freq || this.cycleMs != soundConfig.cycleMs || this.duty != soundConfig.duty) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields that equals compares. Float.hashCode agrees with
        // Float.compare equality, so equal configs always share a hash.
        return Integer.hashCode(this.duty) + ComposeNodeHelper.hashCombine(this.cycleMs, ComposeNodeHelper.hashCombine(this.freq, Float.hashCode(this.lift) * 31, 31), 31);
    }

    @Override
    public String toString() {
        return "SoundConfig(lift=" + this.lift + ", freq=" + this.freq + ", cycleMs=" + this.cycleMs + ", duty=" + this.duty + ")";
    }
}
