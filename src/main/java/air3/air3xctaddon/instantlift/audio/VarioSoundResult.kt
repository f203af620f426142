package air3.air3xctaddon.instantlift.audio

/**
 * Result of processing a vertical speed sample for the vario sound.
 */
data class VarioSoundResult(
    val initialSmoothedVSpeed: Float,
    val shouldPlayVario: Boolean,
    val followingSmoothedVSpeed: Float,
    val processingTimeMs: Float,
    val averagingReadings: List<Float> = emptyList(),
    val weakLiftStatus: String? = null
)
