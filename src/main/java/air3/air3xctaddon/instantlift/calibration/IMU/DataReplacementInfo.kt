package air3.air3xctaddon.instantlift.calibration.IMU

/**
 * Data class to hold information about a data replacement
 */
data class DataReplacementInfo(
    val dataType: String,
    val currentData: String,
    val newData: String,
    val onReplace: () -> Unit,
    val onKeep: () -> Unit
)
