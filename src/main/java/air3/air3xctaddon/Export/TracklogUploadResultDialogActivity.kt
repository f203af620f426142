package air3.air3xctaddon.Export

import air3.air3xctaddon.settings.SettingsRepository
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import scaffold.AppTheme

/**
 * The tracklog upload dialog shown over the flight app: a progress card while the upload runs (LogMonitorService's
 * upload job, or this dialog itself when a retry is started from the notification), then the result with retry,
 * retry in 5 minutes and close. The result arrives by the UPDATE_UPLOAD_RESULT broadcast; FORCE_CLOSE_UPLOAD_DIALOG
 * closes it (MultiActionReceiver kind 0).
 */
class TracklogUploadResultDialogActivity : ComponentActivity() {
    val uploadingState: MutableState<Boolean> = mutableStateOf(false)
    val successState: MutableState<Boolean> = mutableStateOf(false)
    val messageState: MutableState<String> = mutableStateOf("")
    val delayState: MutableState<Int> = mutableStateOf(0)

    /** Set before a close that the dialog itself asks for; the back key closes it only once a result is shown. */
    var allowFinish = false
    var isPlayedFromControlButtons = false
        private set

    private val updateReceiver = MultiActionReceiver(this, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        uploadingState.value = intent.getBooleanExtra("uploading", false)
        successState.value = intent.getBooleanExtra("success", false)
        messageState.value = intent.getStringExtra("message") ?: ""
        delayState.value = intent.getIntExtra("delaySeconds", 0)
        isPlayedFromControlButtons = intent.getBooleanExtra("isPlayedFromControlButtons", false)
        val serverKey = intent.getStringExtra("serverKey") ?: ""
        val userName = intent.getStringExtra("userName")

        val filter = IntentFilter().apply {
            addAction("air3.air3xctaddon.UPDATE_UPLOAD_RESULT")
            addAction("air3.air3xctaddon.FORCE_CLOSE_UPLOAD_DIALOG")
        }
        ContextCompat.registerReceiver(this, updateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        Log.d("TracklogUploadResultDialog", "Dialog for $serverKey/$userName, uploading=${uploadingState.value}")

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (allowFinish || !uploadingState.value) finish()
            }
        })

        // Opened by "Retry now" of the retry notification: nobody else uploads, so the dialog does.
        val fileName = intent.getStringExtra("fileName") ?: ""
        val igcContent = intent.getStringExtra("igcContent") ?: ""
        if (uploadingState.value && delayState.value == 0 && igcContent.isNotEmpty() && savedInstanceState == null) {
            lifecycleScope.launch { retryUpload(serverKey, userName, fileName, igcContent) }
        }

        setContent { AppTheme { DialogContent(serverKey, userName, fileName, igcContent) } }
    }

    /**
     * The dialog's screen as TracklogUploadResultContent draws it, without the two callback holders that wait for
     * other parts of the app (DialogActionLambda, TracklogDialogCallbacks); their two actions are written here.
     */
    @Composable
    private fun DialogContent(serverKey: String, userName: String?, fileName: String, igcContent: String) {
        val showDialog = remember { mutableStateOf<Any?>(true) }
        val scope = rememberCoroutineScope()
        if (showDialog.value != true) return
        if (uploadingState.value) {
            ClickableCard(delayState.value, { cancelUpload(serverKey, userName) }, {
                Log.d("TracklogUploadResultDialog", "Upload progress dialog dismiss attempted, ignored")
            })
        } else {
            val success = successState.value
            @Suppress("UNCHECKED_CAST")
            showUploadResult(
                success, messageState.value, serverKey, userName, fileName, igcContent,
                RetryDismissAction(success, this, this, serverKey, userName, showDialog),
                RetryScheduleAction(success, fileName, igcContent, this, serverKey, userName, this, showDialog),
                TracklogDialogAction(this, scope, showDialog as MutableState<Boolean>, this)
            )
            if (success) {
                LaunchedEffect(Unit) {
                    delay(10000)
                    showDialog.value = false
                    finish()
                }
            }
        }
    }

    /** Cancel of the progress card: stops the upload job and brings the flight app back unless started from the control buttons. */
    private fun cancelUpload(serverKey: String, userName: String?) {
        sendBroadcast(Intent("air3.air3xctaddon.CANCEL_TRACKLOG_UPLOAD").apply {
            putExtra("serverKey", serverKey)
            putExtra("userName", userName)
            putExtra("isPlayedFromControlButtons", isPlayedFromControlButtons)
            setPackage(packageName)
        })
        if (!isPlayedFromControlButtons) {
            packageManager.getLaunchIntentForPackage("org.xcontest.XCTrack")?.let {
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(it)
            }
        }
        allowFinish = true
        finish()
    }

    private suspend fun retryUpload(serverKey: String, userName: String?, fileName: String, igcContent: String) {
        val config = SettingsRepository.getTracklogExportConfig(serverKey, userName)
        val result = if (config == null) {
            UploadResult(false, "No export settings for $serverKey")
        } else {
            ExportTracklogManager(this).uploadTracklogContent(
                igcContent = igcContent,
                originalFileName = fileName,
                pilotId = config.user,
                password = config.pass ?: "",
                gliderType = config.glider,
                serverUrl = serverKey,
                competitionId = if (serverKey == "tdd_cup") config.tddCupId else config.competitionId
            )
        }
        TracklogUploadLogger.logUpload(this, fileName, serverKey, userName ?: "", result.success, result.message, "RETRY")
        uploadingState.value = false
        successState.value = result.success
        messageState.value = result.message
    }

    override fun onDestroy() {
        unregisterReceiver(updateReceiver)
        super.onDestroy()
    }
}
