/*
 * Immutable barometer sample holding a timestamp and a pressure, with value equality.
 */
package app.sensor.data;

/**
 * 气压传感器读数
 */
public final class BarometerReading {
    public final long timestamp; // 时间戳
    public final float pressure; // 气压

    /**
     * Takes the timestamp before the pressure, the reverse of the PressureReading2 constructor.
     */
    public BarometerReading(long timestamp, float pressure) {
        this.timestamp = timestamp;
        this.pressure = pressure;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BarometerReading)) return false;
        BarometerReading reading = (BarometerReading) obj;
        // Float.compare makes NaN pressures equal and separates 0.0f from -0.0f, consistent with
        // Float.hashCode in hashCode.
        return timestamp == reading.timestamp && Float.compare(pressure, reading.pressure) == 0;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier combination: the timestamp hash first, then the pressure hash.
        int result = Long.hashCode(timestamp);
        result = 31 * result + Float.hashCode(pressure);
        return result;
    }

    @Override
    public String toString() {
        return "BarometerReading(timestamp=" + this.timestamp + ", pressure=" + this.pressure + ")";
    }
}
