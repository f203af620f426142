package air3.air3xctaddon.Export

import air3.air3xctaddon.settings.SettingsRepository
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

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

        // Opened by "Retry now" of the retry notification: nobody else uploads, so the dialog does (the upload job's
        // dialog, even with a delay of 0, leaves the upload to the job).
        val fileName = intent.getStringExtra("fileName") ?: ""
        val igcContent = readIgcContent(intent.getStringExtra("igcFile")) ?: ""
        if (uploadingState.value && intent.getBooleanExtra("retryNow", false) && igcContent.isNotEmpty() && savedInstanceState == null) {
            lifecycleScope.launch { retryUpload(serverKey, userName, fileName, igcContent) }
        }

        setContent { TracklogUploadResultContent(this, serverKey, userName, 1)() }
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
