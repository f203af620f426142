/*
 * Immutable reading that pairs a worldZ value and timestamp with a validStrongAccelerationId,
 * compared on all three fields.
 */
package air3.air3xctaddon.instantlift.VarioService;

import helpers.ComposeNodeHelper;

public final class ValStrongAccReading {
    public final float worldZ;

    public final long timestamp;

    public final long validStrongAccelerationId;

    /**
     * Parameters come as timestamp, id, worldZ, not in field order. Both leading values are long,
     * so a swap between them is not caught at compile time.
     */
    public ValStrongAccReading(long timestamp, long validStrongAccelerationId, float worldZ) {
        this.worldZ = worldZ;
        this.timestamp = timestamp;
        this.validStrongAccelerationId = validStrongAccelerationId;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof ValStrongAccReading)) {
            return false;
        } else {
            ValStrongAccReading other = (ValStrongAccReading)object;
            // Checks worldZ with Float.compare first, so NaN matches NaN and 0.0f does not match
            // -0.0f. The timestamp and then the id follow.
            if (Float.compare(this.worldZ, other.worldZ) != 0) {
                return false;
            } else if (this.timestamp != other.timestamp) {
                return false;
            } else {
                return this.validStrongAccelerationId == other.validStrongAccelerationId;
            }
        }
    }

    public int hashCode() {
        // Seeds with Float.hashCode(worldZ) * 31, folds in the timestamp through
        // ComposeNodeHelper, then adds Long.hashCode of the id.
        return Long.hashCode(this.validStrongAccelerationId) + ComposeNodeHelper.combineLongHash(this.timestamp, Float.hashCode(this.worldZ) * 31, 31);
    }

    public String toString() {
        return "ValStrongAccReading(worldZ=" + this.worldZ + ", timestamp=" + this.timestamp + ", validStrongAccelerationId=" + this.validStrongAccelerationId + ")";
    }
}
