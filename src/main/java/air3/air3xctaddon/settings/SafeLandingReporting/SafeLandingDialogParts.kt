package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.settings.SafeLandingReporting.SafeLandingDialogs.stopSound
import air3.air3xctaddon.R
import air3.air3xctaddon.SmsHelper
import air3.air3xctaddon.sound.VolumeType
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.provider.ContactsContract
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import java.io.File

/**
 * The body of SMSFallbackDialog: the numbers the report goes to (typed ones must match SmsHelper.PHONE_NUMBER_PATTERN,
 * or picked from the contacts), whether the position goes with the text, the SMS permission and a test SMS to the
 * first number; OK hands the numbers and the flag to onConfirm.
 */
@Composable
fun DialogContent(
    smsHelper: SmsHelper,
    showCancel: Boolean,
    permissionCheckKey: MutableState<Int>,
    smsPermissionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    message: MutableState<String>,
    isTesting: MutableState<Boolean>,
    phoneNumbers: MutableState<MutableList<String>>,
    selectedIndex: MutableState<Int>,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    context: Context,
    showValidationError: MutableState<Boolean>,
    lastTestSuccessful: MutableState<Boolean>,
    testSuccessful: MutableState<Boolean>,
    testStatus: MutableState<String>,
    alwaysSend: MutableState<Boolean>,
    onDismiss: () -> Unit,
    onConfirm: (List<String>, Boolean) -> Unit
) {
    // The picked contact's number joins the list.
    val contactPicker = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val uri = result.data?.data
        if (result.resultCode == Activity.RESULT_OK && uri != null) {
            context.contentResolver.query(uri, arrayOf(ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)?.use {
                if (it.moveToFirst()) phoneNumbers.value = (phoneNumbers.value + it.getString(0)).toMutableList()
            }
        }
    }
    val tested = remember { mutableStateOf(false) }
    val bypassClickCount = remember { mutableStateOf(0) }
    Surface(modifier = Modifier.padding(16.dp), shape = MaterialTheme.shapes.medium, elevation = 8.dp) {
        Column(modifier = Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
            Text(stringResource(R.string.sms_emergency_contacts), style = MaterialTheme.typography.h6)
            val hasPermission = remember(permissionCheckKey.value) { smsHelper.hasSmsPermission() }
            if (!hasPermission) {
                TextButton(onClick = { permissionLauncher.launch(android.Manifest.permission.SEND_SMS) }) {
                    Text(stringResource(R.string.sms_permission_required))
                }
            }
            phoneNumbers.value.forEachIndexed { index, number ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(number, modifier = Modifier.weight(1f))
                    TextButton(onClick = { phoneNumbers.value = phoneNumbers.value.filterIndexed { i, _ -> i != index }.toMutableList() }) {
                        Text(stringResource(R.string.telegram_remove))
                    }
                }
            }
            OutlinedTextField(
                value = message.value,
                onValueChange = { message.value = it; showValidationError.value = false },
                label = { Text(stringResource(R.string.phone_number_label)) },
                isError = showValidationError.value,
                singleLine = true
            )
            if (showValidationError.value) {
                Text(stringResource(R.string.phone_number_validation_error), color = MaterialTheme.colors.error)
            }
            Row {
                Button(onClick = {
                    val number = message.value.trim()
                    if (number.matches(SmsHelper.PHONE_NUMBER_PATTERN)) {
                        phoneNumbers.value = (phoneNumbers.value + number).toMutableList()
                        message.value = ""
                    } else {
                        showValidationError.value = true
                    }
                }) { Text(stringResource(R.string.telegram_add)) }
                TextButton(onClick = PickerLaunchAction(contactPicker, 0)) { Text(stringResource(R.string.pick_from_contacts)) }
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = alwaysSend.value, onCheckedChange = { alwaysSend.value = it })
                Text(stringResource(R.string.include_position_in_sms))
            }
            Button(
                onClick = TestSmsAction(smsHelper, context, phoneNumbers as MutableState<List<String>>, isTesting, tested, testSuccessful, testStatus, bypassClickCount),
                enabled = phoneNumbers.value.isNotEmpty() && !isTesting.value
            ) { Text(stringResource(R.string.test_sms)) }
            if (testStatus.value.isNotEmpty()) Text(testStatus.value)
            Row {
                TextButton(onClick = onDismiss) { Text(stringResource(R.string.cancel)) }
                Button(onClick = { onConfirm(phoneNumbers.value.toList(), alwaysSend.value) }) { Text(stringResource(R.string.ok)) }
            }
        }
    }
}

/** Plays the chosen file of the Sounds folder at the chosen volume, as often as the play count says. */
fun playSelectedSound(
    context: Context,
    soundName: MutableState<String>,
    player: MutableState<MediaPlayer?>,
    volumeType: MutableState<VolumeType>,
    volumePercentage: MutableState<Int>,
    playCount: MutableState<Int>,
    isPlaying: MutableState<Boolean>
) {
    stopSound(player, isPlaying)
    val file = File(File(context.getExternalFilesDir(null), "Sounds"), soundName.value)
    if (!file.isFile) return
    val mediaPlayer = MediaPlayer()
    mediaPlayer.setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM).build())
    val volume = if (volumeType.value == VolumeType.PERCENTAGE) volumePercentage.value / 100f else 1f
    mediaPlayer.setVolume(volume, volume)
    mediaPlayer.setOnErrorListener(PlaybackErrorListener(isPlaying))
    mediaPlayer.setOnPreparedListener(PlaybackPreparedListener(playCount, isPlaying))
    try {
        mediaPlayer.setDataSource(file.absolutePath)
        player.value = mediaPlayer
        mediaPlayer.prepareAsync()
    } catch (e: Exception) {
        android.util.Log.e("SafeLandingReportingDialog", "Cannot play ${file.name}", e)
        mediaPlayer.release()
        player.value = null
    }
}
