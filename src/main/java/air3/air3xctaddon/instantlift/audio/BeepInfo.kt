package air3.air3xctaddon.instantlift.audio

/**
 * Information about a scheduled beep
 */
data class BeepInfo(
    val beepType: String,
    val frequency: Float,
    val durationMs: Int,
    val timestamp: Long,
    val verticalSpeed: Float, // Current VS at time of scheduling
    val cycleMs: Int = 0, // Period length for cycle tones
    val duty: Int = 0, // Duty cycle value
    val isLift: Boolean = false,
    val beepIndex: Int = 0, // Index within current beep cycle
    val altitudeChangeCm: Int = 0, // Altitude change in centimeters
    val isAltitudeChange: Boolean = false // Whether this is an altitude change pulse
)
