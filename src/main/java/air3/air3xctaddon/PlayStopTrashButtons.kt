package air3.air3xctaddon

import air3.air3xctaddon.Export.ExportTracklogManager
import air3.air3xctaddon.RowConfig.ConfigRowAction
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.gopro.GoProService
import air3.air3xctaddon.instantlift.VarioService.VarioService
import air3.air3xctaddon.zello.ZelloHandler
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.media.MediaPlayer
import androidx.compose.foundation.layout.Row
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * A row's play / stop / trash buttons: play runs the row's action by hand (the task types whose
 * helper can run without an event), stop ends the sound or upload that play started, trash deletes.
 */
@Composable
fun ControlButtons(config: EventConfig, index: Int, varioService: VarioService?, goProService: GoProService?, onDelete: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val player = remember { mutableStateOf<Any?>(null) }
    val job = remember { mutableStateOf<Job?>(null) }
    DisposableEffect(Unit) { onDispose { (player.value as MediaPlayer?)?.release() } }
    val data = config.taskData ?: ""
    val dataStore = DataStoreHolder.getDataStore()
    val run: (suspend () -> Unit)? = when (config.taskType) {
        "Sound" -> if (data.isEmpty()) null else suspend {
            ConfigRowAction(mutableStateOf<Any?>(data), player, context, mutableStateOf<Any?>(config.volumeType),
                mutableStateOf<Any?>(config.volumePercentage), mutableStateOf<Any?>(config.playCount), mutableStateOf<Any?>(false)).invoke()
        }
        "ExportTracklog" -> if (data.isEmpty()) null else suspend {
            // The cancel receiver is unregistered by runUploadJob when it ends.
            val receiver = Ref.ObjectRef<BroadcastReceiver?>()
            val upload = scope.launch(start = CoroutineStart.LAZY) { runUploadJob(context, data, ExportTracklogManager(context), receiver) }
            receiver.element = TrackLogCancelReceiver(scope, data, upload)
            ContextCompat.registerReceiver(context, receiver.element, IntentFilter("air3.air3xctaddon.CANCEL_TRACKLOG_UPLOAD"), ContextCompat.RECEIVER_NOT_EXPORTED)
            job.value = upload.also { it.start() }
        }
        "START_STOP_INSTANT_VARIO_TOGGLE" -> varioService?.let { v -> suspend {
            if (v.isVarioActive()) v.stopVarioDetection() else startVarioFromToggle(dataStore, context, v) } }
        "LaunchApp" -> if (data.isEmpty()) null else suspend {
            context.packageManager.getLaunchIntentForPackage(data)?.let { context.startActivity(it) } }
        "TOGGLE_WEAKLIFT" -> suspend { toggleWeakLift(dataStore, context) }
        "ZELLO_PTT" -> suspend { zelloPttClick(config, ZelloHandler(context), scope) }
        "START_GOPRO_RECORDING" -> goProService?.let { s -> suspend { StartRecordingAction(s, context).invoke() } }
        "STOP_GOPRO_RECORDING" -> goProService?.let { s -> suspend { StopRecordingAction(s, context).invoke() } }
        "TAKE_GOPRO_PHOTO" -> goProService?.let { s -> suspend { TakePhotoAction(s, context).invoke() } }
        "TOGGLE_GOPRO_RECORDING" -> goProService?.let { s -> suspend { toggleRecordingAndReport(s, context) } }
        "WAKEUP_GOPRO_VIDEO_MODE" -> goProService?.let { s -> suspend { setVideoModeAndReport(s, context) } }
        "WAKEUP_GOPRO_PHOTO_MODE" -> goProService?.let { s -> suspend { setPhotoModeAndReport(s, context) } }
        "POWER_OFF_GOPRO" -> goProService?.let { s -> suspend { powerOffGoProAndReport(s, context) } }
        else -> null
    }
    Row {
        IconButton(onClick = { scope.launch { run?.invoke() } }, enabled = run != null, modifier = Modifier.testTag("play_$index")) {
            PlayButtonIcon(config.taskType ?: "", data)()
        }
        IconButton(onClick = {
            (player.value as MediaPlayer?)?.release()
            player.value = null
            job.value?.cancel()
        }, modifier = Modifier.testTag("stop_$index")) {
            StopButtonIcon(config.taskType ?: "", player.value as MediaPlayer?)()
        }
        IconButton(onClick = onDelete, modifier = Modifier.testTag("delete_$index")) {
            Icon(Icons.Default.Delete, stringResource(R.string.delete_config))
        }
    }
}
