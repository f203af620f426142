/*
 * Carries one timestamped pair of accelerometer and gyroscope arrays, with equality and hashing
 * based on array contents rather than array identity.
 */
package app.sensor.data

data class IMUReading(
    val timestamp: Long,
    val accelerometer: FloatArray,
    val gyroscope: FloatArray
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as IMUReading

        if (timestamp != other.timestamp) return false
        // Data-class equality would compare the arrays by reference, so equal readings held in
        // separate arrays would not match.
        if (!accelerometer.contentEquals(other.accelerometer)) return false
        if (!gyroscope.contentEquals(other.gyroscope)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = timestamp.hashCode()
        // Mixing in the content hashes keeps hashCode consistent with the content-based equals.
        result = 31 * result + accelerometer.contentHashCode()
        result = 31 * result + gyroscope.contentHashCode()
        return result
    }
}
