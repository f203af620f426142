/*
 * Immutable group of ValAccReading entries under one id and first timestamp. Groups compare by id,
 * timestamp and list contents.
 */
package air3.air3xctaddon.instantlift.VarioService;

import helpers.ComposeNodeHelper;

import java.util.ArrayList;

public final class ValidAcceleration {
    public final long id;

    public final long firstTimestamp;

    /**
     * Stored as passed in, with no copy. Edits the caller makes to the list later change equals
     * and hashCode. List equality is ordered and element by element, using each reading's equals.
     */
    public final java.util.List<ValAccReading> readings;

    public ValidAcceleration(long id, long firstTimestamp, java.util.List<ValAccReading> readings) {
        this.id = id;
        this.firstTimestamp = firstTimestamp;
        this.readings = readings;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof ValidAcceleration) {
            ValidAcceleration other = (ValidAcceleration)object;
            // A null readings list on this instance throws NullPointerException here.
            if (this.id == other.id && this.firstTimestamp == other.firstTimestamp && this.readings.equals(other.readings)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public int hashCode() {
        // The list hash follows List.hashCode and depends on element order. It is added, not
        // multiplied, to the chain built from the id and firstTimestamp.
        return this.readings.hashCode() + ComposeNodeHelper.combineLongHash(this.firstTimestamp, Long.hashCode(this.id) * 31, 31);
    }

    public String toString() {
        return "ValidAcceleration(id=" + this.id + ", firstTimestamp=" + this.firstTimestamp + ", readings=" + this.readings + ")";
    }
}
