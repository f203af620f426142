package app.filter2

/**
 * Data class to hold sensor validation results
 */
data class SensorValidationResult(
    val isValid: Boolean,
    val missingSensors: ArrayList<String>,
    val accelerometerInfo: String?,
    val gyroscopeInfo: String?,
    val barometerInfo: String?
)
