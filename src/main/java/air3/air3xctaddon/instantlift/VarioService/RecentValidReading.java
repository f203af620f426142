/*
 * Immutable record of four longs: an id, a timestamp, a time difference and a threshold. Instances
 * are compared field by field.
 */
package air3.air3xctaddon.instantlift.VarioService;

import helpers.ComposeNodeHelper;

public final class RecentValidReading {
    public final long id;

    public final long timestamp;

    public final long timeDifference;

    public final long thresholdUsed;

    /**
     * All four parameters are long, so the compiler cannot catch a swapped argument. Pass them in
     * the order id, timestamp, timeDifference, thresholdUsed.
     */
    public RecentValidReading(long id, long timestamp, long timeDifference, long thresholdUsed) {
        this.id = id;
        this.timestamp = timestamp;
        this.timeDifference = timeDifference;
        this.thresholdUsed = thresholdUsed;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof RecentValidReading)) {
            return false;
        } else {
            RecentValidReading other = (RecentValidReading)object;
            // Checks one field at a time, starting with id, and returns false at the first
            // mismatch.
            if (this.id != other.id) {
                return false;
            } else if (this.timestamp != other.timestamp) {
                return false;
            } else if (this.timeDifference != other.timeDifference) {
                return false;
            } else if (this.thresholdUsed != other.thresholdUsed) {
                return false;
            } else {
                return true;
            }
        }
    }

    public int hashCode() {
        // Long.hashCode(id) * 31 seeds the chain, and Long.hashCode(x) is (int)(x ^ (x >>> 32)),
        // so an id of 5 seeds 155. The timestamp and then timeDifference are folded in, and
        // thresholdUsed's hash is added last.
        return Long.hashCode(this.thresholdUsed) + ComposeNodeHelper.combineLongHash(this.timeDifference, ComposeNodeHelper.combineLongHash(this.timestamp, Long.hashCode(this.id) * 31, 31), 31);
    }

    public String toString() {
        return "RecentValidReading(id=" + this.id + ", timestamp=" + this.timestamp + ", timeDifference=" + this.timeDifference + ", thresholdUsed=" + this.thresholdUsed + ")";
    }
}
