/*
 * Carries one timestamped set of motion arrays, pressure and GPS values, with equality and hashing
 * that compare the arrays by content.
 */
package app.sensor.data

data class SensorReading(
    val timestamp: Long,
    val accelerometer: FloatArray,
    val gyroscope: FloatArray,
    val pressure: Float,
    val gpsSpeed: Float = 0.0f,
    val gpsAltitude: Float = 0.0f,
    val gpsLatitude: Double = 0.0,
    val gpsLongitude: Double = 0.0
)  {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SensorReading

        if (timestamp != other.timestamp) return false
        // Comparing by content makes separately allocated arrays with the same values equal.
        if (!accelerometer.contentEquals(other.accelerometer)) return false
        if (!gyroscope.contentEquals(other.gyroscope)) return false
        if (pressure != other.pressure) return false
        if (!gpsSpeed.equals(other.gpsSpeed)) return false
        if (!gpsAltitude.equals(other.gpsAltitude)) return false
        if (!gpsLatitude.equals(other.gpsLatitude)) return false
        if (!gpsLongitude.equals(other.gpsLongitude)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        // Hashes the same fields that equals compares, in the same order, with the arrays hashed
        // by content.
        result = 31 * result + accelerometer.contentHashCode()
        result = 31 * result + gyroscope.contentHashCode()
        result = 31 * result + pressure.hashCode()
        result = 31 * result + gpsSpeed.hashCode()
        result = 31 * result + gpsAltitude.hashCode()
        result = 31 * result + gpsLatitude.hashCode()
        result = 31 * result + gpsLongitude.hashCode()
        return result
    }
}
