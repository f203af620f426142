/*
 * Immutable reading that pairs a worldZ value and timestamp with a validDecelerationId, compared
 * on all three fields.
 */
package air3.air3xctaddon.instantlift.VarioService;

import helpers.ComposeNodeHelper;

public final class ValDecReading {
    public final float worldZ;

    public final long timestamp;

    public final long validDecelerationId;

    /**
     * The parameters run timestamp, id, worldZ, unlike the field order. The two leading longs can
     * be swapped without a compile error, so callers must keep this order.
     */
    public ValDecReading(long timestamp, long validDecelerationId, float worldZ) {
        this.worldZ = worldZ;
        this.timestamp = timestamp;
        this.validDecelerationId = validDecelerationId;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof ValDecReading)) {
            return false;
        } else {
            ValDecReading other = (ValDecReading)object;
            // Float.compare treats NaN as equal to NaN and 0.0f as unequal to -0.0f. The longs are
            // then compared with !=.
            if (Float.compare(this.worldZ, other.worldZ) != 0) {
                return false;
            } else if (this.timestamp != other.timestamp) {
                return false;
            } else {
                return this.validDecelerationId == other.validDecelerationId;
            }
        }
    }

    public int hashCode() {
        // The worldZ hash times 31 starts the chain and the timestamp is folded in. The id's
        // Long.hashCode is added at the end.
        return Long.hashCode(this.validDecelerationId) + ComposeNodeHelper.combineLongHash(this.timestamp, Float.hashCode(this.worldZ) * 31, 31);
    }

    public String toString() {
        return "ValDecReading(worldZ=" + this.worldZ + ", timestamp=" + this.timestamp + ", validDecelerationId=" + this.validDecelerationId + ")";
    }
}
