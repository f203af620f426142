/*
 * Holds one vertical world-frame acceleration with its quaternion, timestamp, confidence and
 * stability flag.
 */
package app.sensor.data

data class WorldAcceleration(
    val worldZ: Float,
    val quaternion: Quaternion,
    val timestamp: Long,
    val confidence: Float,
    val isStable: Boolean
)
