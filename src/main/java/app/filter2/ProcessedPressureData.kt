/*
 * Bundles one pressure sample with its derived altitude, two filtered altitude and vertical-speed
 * pairs, two smoothed speeds and an optional lift average.
 */
package app.filter2

data class ProcessedPressureData(
    val pressure: Float,
    val altitude: Float,
    val firstFilteredAltitude: Float,
    val secondFilteredAltitude: Float,
    val firstVerticalSpeed: Float,
    val secondVerticalSpeed: Float,
    val timestamp: Long,
    val initialSmoothedVSpeed: Float,
    val followingSmoothedVSpeed: Float,
    val weakLiftAverageAltitude: Float?
)
