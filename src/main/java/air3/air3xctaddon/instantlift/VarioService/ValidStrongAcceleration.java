/*
 * Immutable group of ValStrongAccReading entries under one id and first timestamp, compared by
 * those two values and the list.
 */
package air3.air3xctaddon.instantlift.VarioService;

import helpers.ComposeNodeHelper;

import java.util.ArrayList;

public final class ValidStrongAcceleration {
    public final long id;

    public final long firstTimestamp;

    /**
     * The caller's list is kept by reference with no copy, so later changes to it change this
     * object's equality and hash.
     */
    public final java.util.List<ValStrongAccReading> readings;

    public ValidStrongAcceleration(long id, long firstTimestamp, java.util.List<ValStrongAccReading> readings) {
        this.id = id;
        this.firstTimestamp = firstTimestamp;
        this.readings = readings;
    }

    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (object instanceof ValidStrongAcceleration) {
            ValidStrongAcceleration other = (ValidStrongAcceleration)object;
            // A null readings list on this instance throws NullPointerException. Lists must hold
            // equal readings in the same order to match.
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
        // Long.hashCode(id) * 31 starts the chain and the firstTimestamp is folded in.
        // List.hashCode of the readings is added on top.
        return this.readings.hashCode() + ComposeNodeHelper.combineLongHash(this.firstTimestamp, Long.hashCode(this.id) * 31, 31);
    }

    public String toString() {
        return "ValidStrongAcceleration(id=" + this.id + ", firstTimestamp=" + this.firstTimestamp + ", readings=" + this.readings + ")";
    }
}
