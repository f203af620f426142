/*
 * Immutable pair of a filtered altitude and its timestamp, with value equality.
 */
package app.filter2;

public final class FilteredAltitudeReading {
    public final float filteredAltitude;
    public final long timestamp;

    public FilteredAltitudeReading(float filteredAltitude, long timestamp) {
        this.filteredAltitude = filteredAltitude;
        this.timestamp = timestamp;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof FilteredAltitudeReading)) return false;
        FilteredAltitudeReading altitudeReading = (FilteredAltitudeReading) other;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which stays
        // consistent with Float.hashCode below.
        if (Float.compare(this.filteredAltitude, altitudeReading.filteredAltitude) != 0) return false;
        return this.timestamp == altitudeReading.timestamp;
    }

    public final int hashCode() {
        int hashCode = Float.hashCode(this.filteredAltitude) * 31;
        long j = this.timestamp;
        // Folds the 64-bit timestamp into an int the same way Long.hashCode does, then adds it to
        // 31 times the altitude hash.
        return hashCode + ((int) (j ^ (j >>> 32)));
    }

    public final String toString() {
        return "FilteredAltitudeReading(filteredAltitude=" + this.filteredAltitude + ", timestamp=" + this.timestamp + ")";
    }
}
