package air3.air3xctaddon.gopro

import air3.air3xctaddon.R
import air3.air3xctaddon.settings.SettingsRepository
import android.util.Log
import kotlinx.coroutines.delay

/**
 * Handles post-connection setup and optional pending command execution
 */
internal suspend fun GoProService.onServicesDiscoveredWake(callback: (Boolean) -> Unit) {
    // Reasonable delay for stabilization before marking as connected
    delay(1000L)

    // Mark as connected but keep connection alive for potential wake command
    isConnected = true
    isConnecting = false

    notificationHelper.updateNotification(false, getString(R.string.gopro_connected), true)
    Log.d("GoProService", "GoPro marked as connected after GATT setup")

    // Execute pending command if any
    val command = pendingCommand ?: return

    // Calculate how long the connection took
    val connectionTime = System.currentTimeMillis() - connectStartTime

    // Measured after the 1000 ms wait above, so that second counts toward the 3000 ms threshold
    // that picks the wake path.
    val delayTime = if (connectionTime <= 3000L) {
        // Fast connection (<= 3 seconds) = GoPro was not fully asleep

        Log.d("GoProService", "Fast connection (${connectionTime}ms) - waiting for GATT stabilization")

        // Additional wait for full GATT stabilization before sending wake command
        delay(500L)

        // Timing starts after the 500 ms wait, so it covers only the wake command and its reply.
        val wakeStartTime = System.currentTimeMillis()

        // Send wake command
        val success = sendCommandDirect(0, byteArrayOf(2, 18))

        // On failure the extra delay depends only on goProTurnOffScreen; no response is awaited.
        if (!success) {
            Log.w("GoProService", "Wake command failed")
            if (SettingsRepository.getGoProTurnOffScreen()) {
                Log.w("GoProService", "Power off enabled - using 5000ms safety delay")
                5000L
            } else {
                Log.w("GoProService", "Using standard 500ms delay")
                500L
            }
        } else {
            // Wait for wake command acknowledgment (a new response) for up to 1500ms
            val previousResponseTime = lastResponseTime
            var elapsed = 0L
            // Stops at the first change of lastResponseTime or after 1500 ms; elapsed is
            // re-measured from wakeStartTime rather than summed from the 100 ms steps.
            while (elapsed < 1500L && lastResponseTime == previousResponseTime) {
                delay(100L)
                elapsed = System.currentTimeMillis() - wakeStartTime
            }
            val responseTime = System.currentTimeMillis() - wakeStartTime

            Log.d("GoProService", "Wake command response time: ${responseTime}ms")

            // A null commandResponse skips the busy check and falls through to the timing checks.
            val wakeStatus = commandResponse?.second

            if (wakeStatus == 2) {
                // Status 2 = camera busy
                Log.d("GoProService", "Wake returned status=2 (camera busy) - waiting 1200ms")
                1200L
            } else if (responseTime < 300L) {
                // Quick response with status=0 means screen was already on
                Log.d("GoProService", "Fast response (<300ms) with status=0 - screen was already on")
                200L
            } else {
                // Slow response means screen was off
                Log.d("GoProService", "Slow response (≥300ms) - screen was off, waiting for screen")
                1200L
            }
        }
    } else {
        // Long connection (> 3 seconds) = GoPro was fully asleep
        // Definitely need wake command
        Log.d("GoProService", "GoPro was fully asleep (connection took ${connectionTime}ms) - sending wake command")

        // Additional wait for full GATT stabilization before sending wake command
        delay(500L)

        val wakeStartTime = System.currentTimeMillis()

        // Send wake command for deep sleep
        val success = sendCommandDirect(0, byteArrayOf(2, 18))

        if (!success) {
            Log.w("GoProService", "Wake command failed - using long safety delay")
            // Only HERO_5_6_7 gets the 10000 ms fallback; every other model waits 5000 ms.
            if (model == GoProModel.HERO_5_6_7) {
                Log.w("GoProService", "Hero 5/6/7 detected - using 10000ms delay")
                10000L
            } else {
                5000L
            }
        } else {
            // Wait up to 5 seconds until the camera has responded within the last 100ms
            var elapsed = 0L
            // Unlike the fast path, this waits for a response within the last 100 ms rather than a
            // changed timestamp, polling every 200 ms.
            while (elapsed < 5000L && System.currentTimeMillis() - lastResponseTime > 100L) {
                delay(200L)
                elapsed = System.currentTimeMillis() - wakeStartTime
            }

            val totalWakeTime = System.currentTimeMillis() - wakeStartTime
            Log.d("GoProService", "GoPro wake-up completed in ${totalWakeTime}ms")

            when {
                // A wake of 1800 ms adds 1000 ms, while 2000 ms or more, including the 5000 ms
                // timeout, adds 2000 ms.
                totalWakeTime < 2000 -> {
                    Log.d("GoProService", "Fast wake - waiting 1000ms for stabilization")
                    1000L
                }
                else -> {
                    Log.d("GoProService", "Slow wake - waiting 2000ms for stabilization")
                    2000L
                }
            }
        }
    }

    // Wait for GoPro to be ready after wake-up
    delay(delayTime)

    Log.d("GoProService", "Executing pending command after ${delayTime}ms additional delay")
    val deviceId = 0
    val result = sendCommandDirect(deviceId, command)
    callback(result)
    // Cleared whether or not the send worked; only a successful send schedules the disconnect.
    pendingCommand = null
    if (result) {
        scheduleDisconnect()
    }
}
