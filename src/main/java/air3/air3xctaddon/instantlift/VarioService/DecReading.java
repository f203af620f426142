/*
 * Immutable pair of a float worldZ value and a long timestamp, with equality over both.
 */
package air3.air3xctaddon.instantlift.VarioService;

public final class DecReading {
    public final float worldZ;

    public final long timestamp;

    public DecReading(float worldZ, long timestamp) {
        this.worldZ = worldZ;
        this.timestamp = timestamp;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof DecReading)) {
            return false;
        } else {
            DecReading other = (DecReading)object;
            // Float.compare is used instead of ==, so two NaN values count as equal and 0.0f and
            // -0.0f do not.
            if (Float.compare(this.worldZ, other.worldZ) != 0) {
                return false;
            } else {
                return this.timestamp == other.timestamp;
            }
        }
    }

    public int hashCode() {
        // Same formula as the other two-field readings: a worldZ value of 0.0f with timestamp 42
        // hashes to 42.
        return Long.hashCode(this.timestamp) + Float.hashCode(this.worldZ) * 31;
    }

    public String toString() {
        return "DecReading(worldZ=" + this.worldZ + ", timestamp=" + this.timestamp + ")";
    }
}
