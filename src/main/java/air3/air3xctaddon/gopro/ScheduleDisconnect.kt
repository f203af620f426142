/*
 * Waits a delay derived from the screen-off setting, then closes the camera link if it is still up
 * and no command is pending.
 */
package air3.air3xctaddon.gopro

import air3.air3xctaddon.settings.SettingsRepository
import android.util.Log
import kotlinx.coroutines.delay

/**
 * Schedule disconnection after command
 */
internal suspend fun GoProService.scheduleDisconnect() {
    val displayOffTime = SettingsRepository.getGoProTurnOffScreen()
    val powerOffDelay = SettingsRepository.getGoProPowerOffDelay()

    // With screen-off on, a 20 s power-off delay gives 22000 ms; otherwise the wait is a fixed
    // 10000 ms.
    val disconnectDelay = if (displayOffTime) {
        (powerOffDelay * 1000L) + 2000L
    } else {
        10000L // 10 seconds minimum
    }.coerceAtLeast(10000L)

    Log.d(TAG, "Scheduling disconnect in ${disconnectDelay}ms")
    delay(disconnectDelay)

    // State is checked again after the wait, since a new command or a dropped link may have
    // changed it meanwhile.
    if (isConnected && pendingCommand == null) {
        Log.d(TAG, "Auto-disconnecting after command execution")
        disconnect()
    }
}
