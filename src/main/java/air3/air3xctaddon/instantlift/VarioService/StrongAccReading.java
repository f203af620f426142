/*
 * Immutable pair of a float worldZ value and a long timestamp, compared on both fields.
 */
package air3.air3xctaddon.instantlift.VarioService;

public final class StrongAccReading {
    public final float worldZ;

    public final long timestamp;

    public StrongAccReading(float worldZ, long timestamp) {
        this.worldZ = worldZ;
        this.timestamp = timestamp;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof StrongAccReading)) {
            return false;
        } else {
            StrongAccReading other = (StrongAccReading)object;
            // Uses Float.compare, so NaN values match each other and 0.0f does not match -0.0f,
            // consistent with the hash below.
            if (Float.compare(this.worldZ, other.worldZ) != 0) {
                return false;
            } else {
                return this.timestamp == other.timestamp;
            }
        }
    }

    public int hashCode() {
        // Example: worldZ 0.0f with timestamp 7 gives 0 * 31 + 7 = 7. Long.hashCode mixes in the
        // upper 32 bits of larger timestamps.
        return Long.hashCode(this.timestamp) + Float.hashCode(this.worldZ) * 31;
    }

    public String toString() {
        return "StrongAccReading(worldZ=" + this.worldZ + ", timestamp=" + this.timestamp + ")";
    }
}
