/*
 * Wraps the safe-landing confirm click as a plain () -> Unit. It holds the reporting mode, the
 * finish callback, the task DAO, the context and the Compose state holders of the settings form.
 * Each call logs the click and launches confirmSafeLanding in the given coroutine scope. The state
 * holders are passed on as objects, so the launched call reads whatever they contain when it runs,
 * not a snapshot taken when this action was built.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.database.Task
import air3.air3xctaddon.database.TaskDao
import air3.air3xctaddon.sound.VolumeType
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ConfirmClickAction(
    private val coroutineScope: CoroutineScope,
    private val reportingMode: Int,
    private val onFinish: () -> Unit,
    private val database: TaskDao,
    private val selectedSMSMessageContentState: MutableState<String>,
    private val selectedTelegramTaskState: MutableState<Task?>,
    private val smsPhoneNumbersState: MutableState<String>,
    private val smsAlwaysSendState: MutableState<Boolean>,
    private val enableTelegramSendingState: MutableState<Boolean>,
    private val enableSMSFallbackState: MutableState<Boolean>,
    private val selectedSMSMessageTitleState: MutableState<String>,
    private val doNotSendTimeoutState: MutableState<Int>,
    private val soundFileState: MutableState<String>,
    private val volumeTypeState: MutableState<VolumeType>,
    private val volumePercentageState: MutableState<Int>,
    private val playCountState: MutableState<Int>,
    private val reminderTimeoutState: MutableState<Int>,
    private val context: Context
) : () -> Unit {
    /**
     * Returns as soon as the coroutine is launched, so the confirm work runs asynchronously in
     * coroutineScope and the caller cannot tell from this call when it finishes.
     */
    override fun invoke() {
        Log.d("SafeLandingReportingActivity", "Confirm button clicked")
        coroutineScope.launch {
            // Each *State holder goes to the parameter of the same name without the suffix. The
            // MutableState objects themselves are passed rather than their .value, so the callee
            // can read the current values.
            confirmSafeLanding(
                reportingMode = reportingMode,
                onFinish = onFinish,
                database = database,
                selectedSMSMessageContent = selectedSMSMessageContentState,
                selectedTelegramTask = selectedTelegramTaskState,
                smsPhoneNumbers = smsPhoneNumbersState,
                smsAlwaysSend = smsAlwaysSendState,
                enableTelegramSending = enableTelegramSendingState,
                enableSMSFallback = enableSMSFallbackState,
                selectedSMSMessageTitle = selectedSMSMessageTitleState,
                doNotSendTimeout = doNotSendTimeoutState,
                soundFile = soundFileState,
                volumeType = volumeTypeState,
                volumePercentage = volumePercentageState,
                playCount = playCountState,
                reminderTimeout = reminderTimeoutState,
                context = context
            )
        }
    }
}
