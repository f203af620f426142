/*
 * Builds two Compose setup dialogs for safe-landing reporting: one collects SMS fallback contacts
 * and an always-send flag, the other picks an alert sound with its volume and play count. Each
 * dialog keeps its values in remembered MutableState objects and hands those same objects to a
 * content composable, so the content can read and change them directly. The SMS test result lives
 * in the "sms_config" preferences; saveSmsTestStatus writes it with a timestamp, and it is read
 * back at dialog start, where it counts for 30 days. The sound dialog shares the current
 * MediaPlayer and an isPlaying flag with playSelectedSound and stopSound, and calls stopSound on
 * dismiss, on leaving composition and when the selector closes through its second close action.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.settings.SafeLandingReporting.SafeLandingDialogs.stopSound
import air3.air3xctaddon.R
import air3.air3xctaddon.SmsHelper
import air3.air3xctaddon.sound.SoundSelectorDialog
import air3.air3xctaddon.sound.VolumeType
import android.app.Activity
import android.content.Context
import android.provider.ContactsContract
import androidx.compose.material.Surface
import android.media.MediaPlayer
import android.util.Log
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import java.io.File

@Composable
fun SMSFallbackDialog(
    onConfirm: (List<String>, Boolean) -> Unit,
    onDismiss: () -> Unit,
    initialPhoneNumbers: List<String>,
    initialAlwaysSend: Boolean,
    showCancel: Boolean
) {
    val context = LocalContext.current
    val smsHelper = remember { SmsHelper(context) }
    // The list is replaced rather than mutated: the contact picker builds a new list with +, so
    // the state sees a new value; duplicate numbers are not filtered.
    val phoneNumbers = remember { mutableStateOf<List<String>>(initialPhoneNumbers.toMutableList()) }
    val message = remember { mutableStateOf("") }
    val alwaysSend = remember { mutableStateOf(initialAlwaysSend) }
    val isTesting = remember { mutableStateOf(false) }

    // Load the stored test result; it counts only if it is not expired
    val initialTestSuccessful = remember {
        val prefs = context.getSharedPreferences("sms_config", Context.MODE_PRIVATE)
        val successful = prefs.getBoolean("sms_test_success", false)
        val timestamp = prefs.getLong("sms_test_timestamp", 0)

        // Check if test has expired (30 days)
        val expired = System.currentTimeMillis() - timestamp > 30 * 24 * 60 * 60 * 1000L

        Log.d("SMSFallbackDialog", "Loaded test status: success=$successful, expired=$expired")
        if (expired) false else successful
    }

    val testSuccessful = remember { mutableStateOf(initialTestSuccessful) }
    val lastTestSuccessful = remember { mutableStateOf(initialTestSuccessful) }
    val testStatus = remember {
        mutableStateOf(
            if (initialTestSuccessful) context.getString(R.string.previous_test_successful) else ""
        )
    }
    val showValidationError = remember { mutableStateOf(false) }
    val selectedIndex = remember { mutableStateOf(0) }
    // A counter that exists only to change; the permission result bumps it, and it is passed to
    // the content.
    val permissionCheckKey = remember { mutableStateOf(0) }

    // The SEND_SMS request: its result only bumps the key, so the content checks the permission again.
    val smsPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) {
        // Let the dialog content check the permissions again
        permissionCheckKey.value++
    }
    // The contact picker: the picked contact's number joins the list
    val permissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val uri = result.data?.data
        // Nothing is added when the picker is cancelled, gives no URI, the query returns null or
        // the cursor is empty. use closes the cursor, and only the first row's number column is
        // read.
        if (result.resultCode == Activity.RESULT_OK && uri != null) {
            context.contentResolver.query(uri, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)?.use {
                if (it.moveToFirst()) phoneNumbers.value = phoneNumbers.value + it.getString(0)
            }
        }
    }

    // Check and request necessary SMS permissions when dialog appears
    run {
        SMSFallbackDialogEffect(initialTestSuccessful, initialPhoneNumbers, smsHelper, smsPermissionLauncher)
    }
    // Dialog Content
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        Surface { EmergencyContactsContent(
            smsHelper,
            showCancel,
            permissionCheckKey,
            smsPermissionLauncher,
            message,
            isTesting,
            phoneNumbers,
            selectedIndex,
            permissionLauncher,
            context,
            showValidationError,
            lastTestSuccessful,
            testSuccessful,
            testStatus,
            alwaysSend,
            onDismiss,
            object : (Any?, Any?) -> Any? {
                // Adapts the untyped callback the content expects to onConfirm. A p1 that is not a
                // List, or a p2 that is not a Boolean, throws ClassCastException; the list's
                // element type is not checked.
                override fun invoke(p1: Any?, p2: Any?) = onConfirm(p1 as List<String>, p2 as Boolean)
            }
        )() }
    }
}

@Composable
fun SafeLandingReportingDialog(
    onConfirm: (Int, String, VolumeType, Int, Int, Int) -> Unit,
    onDismiss: () -> Unit,
    initialAlwaysSend: Boolean,
    initialSoundId: Int,
    initialSoundName: String,
    initialVolumeType: VolumeType,
    initialVolume: Int,
    initialPlayCount: Int,
    defaultVolume: Int,
    mediaPlayer: MediaPlayer?,
    onPlaySound: () -> Unit,
    onStopSound: () -> Unit
) {
    val context = LocalContext.current
    val selectedSoundName = remember {
        // Runs only when no sound name was given and takes the first audio file that listFiles
        // returns from the Sounds folder. listFiles gives null on an unreadable folder and its
        // order is not defined, so the pick may vary; no match yields an empty name.
        initialSoundName.ifEmpty {
            // Try to get first file from Sounds folder if no file is selected
            val soundsFolder = File(context.getExternalFilesDir(null), "Sounds")
            if (soundsFolder.exists()) {
                soundsFolder.listFiles(AudioFileFilter(1))?.firstOrNull()?.name ?: ""
            } else ""
        }
    }
    // A stored count of 1 is raised to 5; any other value passes through, so 3 stays 3 and 0 stays
    // 0.
    val defaultPlayCount = if (initialPlayCount == 1) 5 else initialPlayCount

    // Initialize state
    val alwaysSend = remember { mutableStateOf(initialAlwaysSend) }
    val selectedSoundId = remember { mutableStateOf(initialSoundId) }
    val chosenSoundName = remember { mutableStateOf(selectedSoundName) }
    val selectedVolumeType = remember { mutableStateOf(initialVolumeType) }
    val volumePercent = remember { mutableStateOf(initialVolume) }
    val playCount = remember { mutableStateOf(defaultPlayCount) }
    // This sits outside remember, so it logs on every recomposition.
    Log.d("SafeLandingReportingDialog", "initialPlayCount: $initialPlayCount, defaultPlayCount: $defaultPlayCount, playCount: ${playCount.value}")
    val selectedDefaultVolume = remember { mutableStateOf(defaultVolume) }
    val showSoundSelector = remember { mutableStateOf(false) }
    // Despite its name, this holds the MediaPlayer itself; null means no player is held.
    val currentlyPlayingId = remember { mutableStateOf<MediaPlayer?>(null) }
    val isPlaying = remember { mutableStateOf(false) }
    val showReminderDialog = remember { mutableStateOf(false) }

    // Cleanup effect
    DisposableEffect(Unit) {
        // Releases any player when this composable leaves composition, so playback does not
        // outlive the dialog even when it closes without onDismissRequest.
        onDispose {
            stopSound(currentlyPlayingId, isPlaying)
        }
    }

    // Main Dialog Content
    Dialog(
        onDismissRequest = {
            stopSound(currentlyPlayingId, isPlaying)
            onDismiss()
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // The content reports seven values; the first is dropped and the other six go to onConfirm
        // in the same order.
        SafeLandingReportingContent2(
            context,
            selectedSoundId,
            showSoundSelector,
            chosenSoundName,
            selectedDefaultVolume,
            onDismiss,
            { _, timeout, file, type, percentage, count, reminder -> onConfirm(timeout, file, type, percentage, count, reminder) },
            currentlyPlayingId,
            isPlaying,
            showReminderDialog,
            selectedVolumeType,
            volumePercent,
            playCount
        )
    }

    // Shown while the flag is set; dismissing it only clears the flag.
    if (showReminderDialog.value) {
        Dialog(onDismissRequest = { showReminderDialog.value = false }) {
            TimeoutValidationContent(showReminderDialog).Content()
        }
    }

    // Show SoundSelector when active
    if (showSoundSelector.value) {
        // The selector edits the same states through setter lambdas, so its choices persist after
        // it closes. The play action passes those states to playSelectedSound, which shares
        // currentlyPlayingId and isPlaying with stopSound.
        SoundSelectorDialog(
            chosenSoundName.value,
            selectedVolumeType.value,
            volumePercent.value,
            playCount.value,
            { chosenSoundName.value = it },
            { selectedVolumeType.value = it },
            { volumePercent.value = it },
            { playCount.value = it },
            {
                playSelectedSound(
                    context,
                    chosenSoundName,
                    currentlyPlayingId,
                    selectedVolumeType,
                    volumePercent,
                    playCount,
                    isPlaying
                )
            },
            { stopSound(currentlyPlayingId, isPlaying) },
            currentlyPlayingId.value,
            isPlaying.value,
            { showSoundSelector.value = false },
            {
                // Stops and releases playback before hiding, unlike the first close action, which
                // only hides the selector.
                stopSound(currentlyPlayingId, isPlaying)
                showSoundSelector.value = false
            }
        )
    }
}

// The sound and test-status helpers that the rows and the tracklog dialogs reach by this name.
object SafeLandingDialogs {
    /**
     * Does nothing when no player is held. It stops the player only if it is playing, then
     * releases it and clears the reference, so a later call does nothing. If stop or release
     * throws, only isPlaying is cleared and the reference stays, so the next call tries the same
     * player again.
     */
    fun stopSound(mediaPlayerReference: MutableState<MediaPlayer?>, isPlayingReference: MutableState<Boolean>) {
        mediaPlayerReference.value?.let {
            try {
                if (it.isPlaying) {
                    it.stop()
                }
                it.release()
                mediaPlayerReference.value = null  // Reset MediaPlayer reference
                isPlayingReference.value = false  // Stop playing state
            } catch (e: Exception) {
                Log.e("SafeLandingReportingDialog", "Error stopping sound", e)
                isPlayingReference.value = false
            }
        }
    }

    // Function to save test status
    fun saveSmsTestStatus(context: Context, successful: Boolean) {
        // Writes the result and the current time together, which restarts the 30-day window that
        // SMSFallbackDialog checks. apply updates the in-memory preferences at once and writes to
        // disk in the background.
        context.getSharedPreferences("sms_config", Context.MODE_PRIVATE)
            .edit()
            .putBoolean("sms_test_success", successful)
            .putLong("sms_test_timestamp", System.currentTimeMillis())
            .apply()

        Log.d("SMSFallbackDialog", "Saved test status: success=$successful")
    }
}
