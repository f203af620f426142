/*
 * Writes a set of safe-landing timing and sound values into their Compose state holders as a
 * single seven-argument callback, then clears the dirty flag. Before storing, it clamps the
 * reminder timeout so it never exceeds the do-not-send timeout.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.sound.VolumeType
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function7

private class SafeLandingStateUpdater(
    private val doNotSendTimeoutState: MutableState<Int>,
    private val soundFileState: MutableState<String>,
    private val volumeTypeState: MutableState<VolumeType>,
    private val volumePercentageState: MutableState<Int>,
    private val playCountState: MutableState<Int>,
    private val reminderTimeoutState: MutableState<Int>,
    private val dirtyState: MutableState<Boolean>
) : Function7<Boolean, Int, String, VolumeType, Int, Int, Int, Unit> {
    /**
     * Function7 carries no parameter names, so callers must pass arguments in this exact order:
     * dirty, the two timeouts around the sound settings, as declared.
     */
    override fun invoke(
        dirty: Boolean,
        doNotSendTimeout: Int,
        soundFile: String,
        volumeType: VolumeType,
        volumePercentage: Int,
        playCount: Int,
        reminderTimeout: Int
    ) {
        // Example: reminderTimeout 30 with doNotSendTimeout 20 stores 20 and logs a warning. A
        // value of 15 with 20, or equal values, is stored unchanged.
        val adjustedReminderTimeout = if (reminderTimeout > doNotSendTimeout) {
            Log.w("SafeLandingReportingActivity", "Reminder timeout ($reminderTimeout) was higher than do not send timeout ($doNotSendTimeout), adjusting to $doNotSendTimeout")
            doNotSendTimeout
        } else {
            reminderTimeout
        }

        // dirtyState is cleared only after every value, including the clamped reminder, has been
        // written.
        doNotSendTimeoutState.value = doNotSendTimeout
        soundFileState.value = soundFile
        volumeTypeState.value = volumeType
        volumePercentageState.value = volumePercentage
        playCountState.value = playCount
        reminderTimeoutState.value = adjustedReminderTimeout
        Log.d("SafeLandingReportingActivity", "Safe landing reporting state updated - doNotSendTimeout: $doNotSendTimeout, reminderTimeout: $adjustedReminderTimeout")
        dirtyState.value = false
    }
}
