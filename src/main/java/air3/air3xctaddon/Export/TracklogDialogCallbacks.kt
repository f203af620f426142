/*
 * Packs five unrelated no-argument dialog actions into one class. Each of the five constructors
 * stores its arguments in the same four untyped slots plus showDialog and fixes branch, and
 * invoke() casts the slots back by branch. Because a slot means something different per
 * constructor, a branch must read exactly the slots its constructor wrote, or the casts fail.
 * Branch 0 cancels the upload, 1 counts taps toward an SMS test bypass, 2 requests SMS permission
 * and confirms, 3 returns an enabled flag, and any other value starts editing a competition.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.R
import air3.air3xctaddon.SmsHelper
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.settings.SafeLandingReporting.SafeLandingDialogs
import android.Manifest
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Shared dialog callback; the constructor used sets [branch], which selects the action invoke() runs.
class TracklogDialogCallbacks : () -> Any {
    /**
     * Branch is set only by the constructors, from 0 to 4. invoke() handles 4 through its else
     * case.
     */
    val branch: Int
    /**
     * Slot meanings vary: first is the activity in branch 0 but testSMSSuccess in branch 1.
     * showDialog likewise holds dialog visibility, a click count, a phone list, a Telegram flag or
     * an edit id.
     */
    val first: Any?
    val second: Any?
    val third: Any?
    val fourth: Any?
    val showDialog: MutableState<Any?>

    /**
     * Cancel action for the upload result dialog.
     */
    constructor(activity: TracklogUploadResultDialogActivity, context: Context, serverKey: String,
                userName: String?, showDialog: MutableState<Any?>) {
        this.branch = 0
        this.first = activity
        this.second = context
        this.third = serverKey
        this.fourth = userName
        this.showDialog = showDialog
    }

    /**
     * Here showDialog is the bypass click counter and must already hold an Int, because invoke()
     * casts it before adding.
     */
    constructor(context: Context, bypassClickCount: MutableState<Any?>,
                testSMSSuccess: MutableState<Any?>, testSMSAttempted: MutableState<Any?>,
                testSMSMessage: MutableState<Any?>) {
        this.branch = 1
        this.second = context
        this.showDialog = bypassClickCount
        this.first = testSMSSuccess
        this.third = testSMSAttempted
        this.fourth = testSMSMessage
    }

    /**
     * Here showDialog holds the phone number list that is passed to onConfirm.
     */
    constructor(smsHelper: SmsHelper, onConfirm: (Any?, Any?) -> Any?, phoneNumbers: MutableState<Any?>,
                smsPermissionLauncher: ManagedActivityResultLauncher<String, *>, alwaysSendSMS: MutableState<Any?>) {
        this.branch = 2
        this.first = smsHelper
        this.second = onConfirm
        this.showDialog = phoneNumbers
        this.third = smsPermissionLauncher
        this.fourth = alwaysSendSMS
    }

    /**
     * Here showDialog holds the Telegram flag, and invoke() returns a Boolean instead of Unit.
     */
    constructor(enableTelegramSending: MutableState<Any?>, enableSMSFallback: MutableState<Any?>,
                selectedTelegramTask: MutableState<Any?>, smsPhoneNumbers: MutableState<Any?>,
                selectedSMSMessageContent: MutableState<Any?>) {
        this.branch = 3
        this.showDialog = enableTelegramSending
        this.first = enableSMSFallback
        this.second = selectedTelegramTask
        this.third = smsPhoneNumbers
        this.fourth = selectedSMSMessageContent
    }

    /**
     * Here showDialog receives the competition id when the edit starts.
     */
    constructor(id: String, name: String, editCompetitionId: MutableState<Any?>,
                editCompetitionName: MutableState<Any?>, expandedCompetition: MutableState<Any?>) {
        this.branch = 4
        this.third = id
        this.fourth = name
        this.showDialog = editCompetitionId
        this.first = editCompetitionName
        this.second = expandedCompetition
    }

    override fun invoke(): Any {
        when (branch) {
            0 -> {
                val activity = first as TracklogUploadResultDialogActivity
                val context = second as Context
                val serverKey = third as String
                val userName = fourth as String?

                Log.d("TracklogUploadResultDialog", "════ onCancel called ════")
                Log.d("TracklogUploadResultDialog", "isPlayedFromControlButtons = ${activity.isPlayedFromControlButtons}")

                // Send cancel broadcast with the isPlayedFromControlButtons flag
                val cancelIntent = Intent("air3.air3xctaddon.CANCEL_TRACKLOG_UPLOAD")
                cancelIntent.putExtra("serverKey", serverKey)
                cancelIntent.putExtra("userName", userName)
                cancelIntent.putExtra("isPlayedFromControlButtons", activity.isPlayedFromControlButtons)
                // setPackage limits delivery of the cancel broadcast to this app's own receivers.
                cancelIntent.setPackage(context.packageName)
                context.sendBroadcast(cancelIntent)

                // Restore XCTrack to foreground only if not started from the control buttons
                if (!activity.isPlayedFromControlButtons) {
                    Log.d("TracklogUploadResultDialog", "→ RESTORING XCTrack (cancel, from LogMonitorService)")
                    // getLaunchIntentForPackage returns null when XCTrack is not installed, in
                    // which case nothing is launched.
                    val xctrackIntent = context.packageManager.getLaunchIntentForPackage("org.xcontest.XCTrack")
                    if (xctrackIntent != null) {
                        // NEW_TASK lets the context start an activity from outside an activity
                        // task, and CLEAR_TOP brings the existing XCTrack screen forward.
                        xctrackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        context.startActivity(xctrackIntent)
                        Log.d("TracklogUploadResultDialog", "✓ XCTrack restored successfully")
                    }
                } else {
                    Log.d("TracklogUploadResultDialog", "→ SKIPPING XCTrack restore (cancel, from ControlButtons)")
                }

                showDialog.value = false
                activity.allowFinish = true

                activity.finish()
            }
            1 -> {
                val context = second as Context
                val testSMSSuccess = first as MutableState<Any?>
                val testSMSAttempted = third as MutableState<Any?>
                val testSMSMessage = fourth as MutableState<Any?>

                // Example: a count of 6 becomes 7, which marks the test as passed, saves that
                // status and resets the count to 0.
                showDialog.value = showDialog.value as Int + 1
                Log.d("SMSFallbackDialog", "Bypass click count: ${showDialog.value as Int}")
                if (showDialog.value as Int >= 7) {
                    testSMSSuccess.value = true
                    testSMSAttempted.value = true
                    testSMSMessage.value = context.getString(R.string.test_bypassed)
                    showDialog.value = 0 // Reset count
                    // Save bypassed test status
                    SafeLandingDialogs.saveSmsTestStatus(context, true)
                    Log.d("SMSFallbackDialog", "Test bypass activated!")
                    Toast.makeText(context, R.string.developer_mode_bypass, Toast.LENGTH_SHORT).show()
                }
            }
            2 -> {
                // Request SMS permission if not already granted
                val helper = first as SmsHelper
                val onConfirm = second as (Any?, Any?) -> Any?
                val launcher = third as ManagedActivityResultLauncher<String, *>
                val alwaysSendSMS = fourth as MutableState<Any?>
                // Permission is requested only when numbers exist. onConfirm runs right away
                // either way, without waiting for the permission result.
                if ((showDialog.value as List<*>).isNotEmpty()) {
                    if (!helper.hasSmsPermission() && !helper.hasSmsPermission()) {
                        launcher.launch(Manifest.permission.SEND_SMS)
                    }
                }
                onConfirm.invoke(showDialog.value as List<*>, alwaysSendSMS.value as Boolean)
            }
            3 -> {
                // Enabled when at least one channel is on and every enabled channel is configured
                val enableSMSFallback = first as State<Boolean>
                val selectedTelegramTask = second as State<Task?>
                val smsPhoneNumbers = third as State<List<*>>
                val selectedSMSMessageContent = fourth as State<String>
                val enableTelegramSending = this.showDialog as State<Boolean>

                // Examples: Telegram on with no task gives false; SMS on with numbers but empty
                // content gives false; both channels off gives false.
                val anyEnabled = enableTelegramSending.value || enableSMSFallback.value
                val telegramReady = !(enableTelegramSending.value && selectedTelegramTask.value == null)
                val smsReady = !(enableSMSFallback.value &&
                        (smsPhoneNumbers.value.isEmpty() || selectedSMSMessageContent.value.length <= 0))

                // This Boolean is the result of this branch, unlike the Unit returned by the
                // others.
                return anyEnabled && telegramReady && smsReady
            }
            else -> {
                val id = third as String
                val name = fourth as String
                val editCompetitionName = first as MutableState<Any?>
                val expandedCompetition = second as MutableState<Any?>

                // Records which competition is being edited, preloads its name and collapses the
                // expanded state.
                showDialog.value = id
                editCompetitionName.value = name
                expandedCompetition.value = false
            }
        }
        return Unit
    }
}
