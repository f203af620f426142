/*
 * Runs a loop that wakes every ten seconds and logs vario detection, audio and sensor diagnostics
 * through the shared logger.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.instantlift.VarioService.VarioService
import air3.air3xctaddon.configuration.LoggingManager.isActive as isLoggingEnabled
import air3.air3xctaddon.configuration.LoggingManager.log
import kotlinx.coroutines.delay

// Logs the service status every 10 seconds for as long as logging stays enabled.
internal suspend fun pollServiceStatus(variometerService: VarioService?) {
    // The flag is re-read on each pass, so disabling logging ends the loop once the current delay
    // finishes; a null or inactive service keeps looping without logging.
    while (isLoggingEnabled) {
        delay(10000)
        if (variometerService != null && variometerService.isVarioActive()) {
            log("⏰ Periodic Status Check:")
            log("   Detection Running: ${variometerService.isVarioActive()}")
            log("   Audio Info: ${variometerService.audioManager.getDiagnostics()}")
            log("   Sensor Info: ${variometerService.getSensorDiagnostics()}")
        }
    }
}
