/*
 * Immutable pressure sample with a timestamp and value equality. The constructor takes pressure
 * before timestamp.
 */
package app.filter2;

public final class PressureReading2 {
    public final float pressure;
    public final long timestamp;

    public PressureReading2(float pressure, long timestamp) {
        this.pressure = pressure;
        this.timestamp = timestamp;
    }

    public final boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PressureReading2)) return false;
        PressureReading2 pressureReading = (PressureReading2) other;
        // Float.compare equates NaN pressures and separates 0.0f from -0.0f, matching
        // Float.hashCode.
        if (Float.compare(this.pressure, pressureReading.pressure) != 0) return false;
        return this.timestamp == pressureReading.timestamp;
    }

    public final int hashCode() {
        int hashCode = Float.hashCode(this.pressure) * 31;
        long j = this.timestamp;
        return hashCode + ((int) (j ^ (j >>> 32)));
    }

    public final String toString() {
        // Output reads, for example, PressureReading(pressure=1013.25, timestamp=1000), using that
        // label rather than the class name.
        return "PressureReading(pressure=" + this.pressure + ", timestamp=" + this.timestamp + ")";
    }
}
