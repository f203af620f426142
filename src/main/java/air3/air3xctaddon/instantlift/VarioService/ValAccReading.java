/*
 * Immutable reading that pairs a worldZ value and timestamp with a validAccelerationId, compared
 * on all three fields.
 */
package air3.air3xctaddon.instantlift.VarioService;

import helpers.ComposeNodeHelper;

public final class ValAccReading {
    public final float worldZ;

    public final long timestamp;

    public final long validAccelerationId;

    /**
     * The parameter order is timestamp, id, worldZ, which differs from the field order. The first
     * two are both long, so swapping them compiles without warning.
     */
    public ValAccReading(long timestamp, long validAccelerationId, float worldZ) {
        this.worldZ = worldZ;
        this.timestamp = timestamp;
        this.validAccelerationId = validAccelerationId;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof ValAccReading)) {
            return false;
        } else {
            ValAccReading other = (ValAccReading)object;
            // The float is compared first with Float.compare, then the two longs with !=, and the
            // check stops at the first difference.
            if (Float.compare(this.worldZ, other.worldZ) != 0) {
                return false;
            } else if (this.timestamp != other.timestamp) {
                return false;
            } else {
                return this.validAccelerationId == other.validAccelerationId;
            }
        }
    }

    public int hashCode() {
        // Float.hashCode(worldZ) * 31 seeds the chain and the timestamp is folded in.
        // Long.hashCode of the id is added last without a multiplier.
        return Long.hashCode(this.validAccelerationId) + ComposeNodeHelper.combineLongHash(this.timestamp, Float.hashCode(this.worldZ) * 31, 31);
    }

    public String toString() {
        return "ValAccReading(worldZ=" + this.worldZ + ", timestamp=" + this.timestamp + ", validAccelerationId=" + this.validAccelerationId + ")";
    }
}
