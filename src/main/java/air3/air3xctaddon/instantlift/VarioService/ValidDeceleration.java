/*
 * Immutable group of ValDecReading entries under one id, with a first timestamp and a last
 * timestamp. Groups compare by all four fields.
 */
package air3.air3xctaddon.instantlift.VarioService;

import helpers.ComposeNodeHelper;

import java.util.ArrayList;

public final class ValidDeceleration {
    public final long id;

    public final long firstTimestamp;

    /**
     * A separate value from firstTimestamp. The class does not check that it falls on or after
     * firstTimestamp, or that it matches any reading in the list.
     */
    public final long lastTimestampInRow;

    public final java.util.List<ValDecReading> readings;

    /**
     * Three long parameters lead the list, so callers must keep the order id, firstTimestamp,
     * lastTimestampInRow; the compiler cannot catch a swap.
     */
    public ValidDeceleration(long id, long firstTimestamp, long lastTimestampInRow, java.util.List<ValDecReading> readings) {
        this.id = id;
        this.firstTimestamp = firstTimestamp;
        this.lastTimestampInRow = lastTimestampInRow;
        this.readings = readings;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof ValidDeceleration) {
            ValidDeceleration other = (ValidDeceleration)object;
            // The three longs are compared with ==, then the list with List.equals, so the same
            // readings in a different order are not equal.
            if (this.id == other.id && this.firstTimestamp == other.firstTimestamp && this.lastTimestampInRow == other.lastTimestampInRow && this.readings.equals(other.readings)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Chains id, firstTimestamp and lastTimestampInRow, then adds the order-sensitive hash of
        // the readings list.
        return this.readings.hashCode() + ComposeNodeHelper.combineLongHash(this.lastTimestampInRow, ComposeNodeHelper.combineLongHash(this.firstTimestamp, Long.hashCode(this.id) * 31, 31), 31);
    }

    public String toString() {
        return "ValidDeceleration(id=" + this.id + ", firstTimestamp=" + this.firstTimestamp + ", lastTimestampInRow=" + this.lastTimestampInRow + ", readings=" + this.readings + ")";
    }
}
