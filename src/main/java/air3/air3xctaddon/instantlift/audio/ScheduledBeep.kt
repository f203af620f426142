package air3.air3xctaddon.instantlift.audio

/**
 * Represents a beep waveform scheduled to start at a given sample on a named track
 */
data class ScheduledBeep(
    val waveform: ShortArray,
    val startSample: Long,
    val trackName: String,
    val beepInfo: BeepInfo
)
