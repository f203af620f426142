/*
 * Immutable pair of a float worldZ value and a long timestamp, compared on both fields.
 */
package air3.air3xctaddon.instantlift.VarioService;

public final class WorldZReading {
    public final float worldZ;

    public final long timestamp;

    public WorldZReading(float worldZ, long timestamp) {
        this.worldZ = worldZ;
        this.timestamp = timestamp;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof WorldZReading)) {
            return false;
        } else {
            WorldZReading other = (WorldZReading)object;
            // Float.compare is used here, so NaN values compare equal and 0.0f and -0.0f do not.
            if (Float.compare(this.worldZ, other.worldZ) != 0) {
                return false;
            } else {
                return this.timestamp == other.timestamp;
            }
        }
    }

    public int hashCode() {
        // Example: worldZ 0.0f with timestamp 250 hashes to 0 * 31 + 250 = 250. The formula
        // matches that of the other two-field readings.
        return Long.hashCode(this.timestamp) + Float.hashCode(this.worldZ) * 31;
    }

    public String toString() {
        return "WorldZReading(worldZ=" + this.worldZ + ", timestamp=" + this.timestamp + ")";
    }
}
