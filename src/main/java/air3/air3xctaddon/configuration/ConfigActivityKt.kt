package air3.air3xctaddon.configuration

import air3.air3xctaddon.configuration.LoggingManager as AppLogger
import androidx.compose.runtime.MutableState

/**
 * Updates the logging session states used by the configuration screen.
 */
internal fun updateLoggingStatus(isActive: Boolean, 
                                 loggingSectionShown: MutableState<Boolean>,
                                 loggingSession: MutableState<String?>) {
    // Only an active session sets loggingSectionShown here (it reveals the logging section); the
    // inactive branch clears the details but leaves the section's visibility unchanged.
    if (isActive) {
        // Session is active, update the state variables for the UI
        loggingSectionShown.value = true

        val displaySource = AppLogger.startSource ?: "Unknown"
        
        // AppLogger.startTimeMillis is nullable
        val displayTime: String
        if (AppLogger.startTimeMillis != null) {
            // Shows only the time of day, e.g. 14:03:27, while the activity log records the full
            // date.
            displayTime = java.text.SimpleDateFormat("HH:mm:ss", java.util.Locale.getDefault())
                .format(java.util.Date((AppLogger.startTimeMillis as Number).toLong()))
        } else {
            displayTime = "Unknown"
        }

        loggingSession.value = "Source: $displaySource | Started: $displayTime"
    } else {
        // Session is inactive, clear the session details
        loggingSession.value = null
    }
}
