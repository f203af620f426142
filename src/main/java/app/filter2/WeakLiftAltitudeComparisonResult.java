/*
 * Immutable record of a start altitude and an end altitude, each with a timestamp, plus the time
 * between them. It has value equality and a getter for every field.
 */
package app.filter2;

import helpers.ComposeNodeHelper;

public final class WeakLiftAltitudeComparisonResult {
    public final float endAltitude;
    public final long endTimestamp;
    public final float startAltitude;
    public final long startTimestamp;
    public final long timeDifferenceMs;

    /**
     * All five values are stored as passed. timeDifferenceMs is not recomputed from the
     * timestamps, and nothing here checks that it equals endTimestamp minus startTimestamp.
     */
    public WeakLiftAltitudeComparisonResult(float startAltitude, long startTimestamp, float endAltitude, long endTimestamp, long timeDifferenceMs) {
        this.startAltitude = startAltitude;
        this.startTimestamp = startTimestamp;
        this.endAltitude = endAltitude;
        this.endTimestamp = endTimestamp;
        this.timeDifferenceMs = timeDifferenceMs;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof WeakLiftAltitudeComparisonResult)) return false;
        WeakLiftAltitudeComparisonResult result = (WeakLiftAltitudeComparisonResult) other;
        // Altitudes use Float.compare, so NaN equals NaN and 0.0f differs from -0.0f. Timestamps
        // and the difference compare exactly.
        if (Float.compare(this.startAltitude, result.startAltitude) != 0) return false;
        if (this.startTimestamp != result.startTimestamp) return false;
        if (Float.compare(this.endAltitude, result.endAltitude) != 0) return false;
        if (this.endTimestamp != result.endTimestamp) return false;
        return this.timeDifferenceMs == result.timeDifferenceMs;
    }

    public final float getEndAltitude() {
        return this.endAltitude;
    }

    public final long getEndTimestamp() {
        return this.endTimestamp;
    }

    public final float getStartAltitude() {
        return this.startAltitude;
    }

    public final long getStartTimestamp() {
        return this.startTimestamp;
    }

    public final long getTimeDifferenceMs() {
        return this.timeDifferenceMs;
    }

    public final int hashCode() {
        int hashCode = Float.hashCode(this.startAltitude) * 31;
        // The running hash folds fields in constructor order through the helpers, then adds
        // Long.hashCode of timeDifferenceMs last.
        int hashFloatWith = ComposeNodeHelper.hashFloatWith(
                ComposeNodeHelper.hashLongWith(this.startTimestamp, hashCode, 31), 31, this.endAltitude);
        int endHash = ComposeNodeHelper.hashLongWith(this.endTimestamp, hashFloatWith, 31);
        return Long.hashCode(this.timeDifferenceMs) + endHash;
    }

    public final String toString() {
        // Lists the five fields in constructor order, e.g. (startAltitude=100.0, startTimestamp=0,
        // endAltitude=102.5, endTimestamp=5000, timeDifferenceMs=5000).
        return "WeakLiftAltitudeComparisonResult(startAltitude=" + this.startAltitude + ", startTimestamp=" + this.startTimestamp + ", endAltitude=" + this.endAltitude + ", endTimestamp=" + this.endTimestamp + ", timeDifferenceMs=" + this.timeDifferenceMs + ")";
    }
}
