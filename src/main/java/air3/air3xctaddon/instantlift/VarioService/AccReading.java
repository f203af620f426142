/*
 * Immutable pair of a float worldZ value and a long timestamp, compared by exact value.
 */
package air3.air3xctaddon.instantlift.VarioService;

public final class AccReading {
    public final float worldZ;

    public final long timestamp;

    public AccReading(float worldZ, long timestamp) {
        this.worldZ = worldZ;
        this.timestamp = timestamp;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof AccReading)) {
            return false;
        } else {
            AccReading other = (AccReading)object;
            // Float.compare makes NaN equal to NaN and keeps 0.0f apart from -0.0f, which matches
            // Float.hashCode.
            if (Float.compare(this.worldZ, other.worldZ) != 0) {
                return false;
            } else {
                return this.timestamp == other.timestamp;
            }
        }
    }

    public int hashCode() {
        // Example: worldZ 0.0f and timestamp 1000 give 0 * 31 + 1000 = 1000. Long.hashCode folds
        // the high 32 bits into the low ones.
        return Long.hashCode(this.timestamp) + Float.hashCode(this.worldZ) * 31;
    }

    public String toString() {
        return "AccReading(worldZ=" + this.worldZ + ", timestamp=" + this.timestamp + ")";
    }
}
