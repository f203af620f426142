@file:JvmName("StatusBarComposables")

package air3.air3xctaddon.ui

import air3.air3xctaddon.AboutActivity
import air3.air3xctaddon.AppStateViewModel
import air3.air3xctaddon.Category
import air3.air3xctaddon.Event
import air3.air3xctaddon.MainActivity
import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.R
import air3.air3xctaddon.RowConfig.ConfigRowAction
import air3.air3xctaddon.settings.SettingsActivity
import air3.air3xctaddon.settings.exporttracklog.ConfigUpdateHandler
import air3.air3xctaddon.sound.VolumeType
import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.material.icons.filled.PlayArrow
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.Task
import android.content.Context
import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Card
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import java.io.File

/** The folder of each action type: which task types its rows may run. */
private val folderTaskTypes = mapOf(
    "App launch" to listOf("LaunchApp"),
    "Vario" to listOf("START_INSTANT_VARIO", "STOP_INSTANT_VARIO", "START_STOP_INSTANT_VARIO_TOGGLE", "TOGGLE_WEAKLIFT"),
    "Zello" to listOf("ZELLO_PTT"),
    "Telegram" to listOf("SendTelegramMessage", "SendTelegramPosition", "SendMessageAndPosition"),
    "Safe Landing Reporting" to listOf("SafeLandingReporting"),
    "Tracklog export" to listOf("ExportTracklog"),
    "Go Pro" to listOf("START_GOPRO_RECORDING", "STOP_GOPRO_RECORDING", "TOGGLE_GOPRO_RECORDING", "TAKE_GOPRO_PHOTO",
        "WAKEUP_GOPRO_VIDEO_MODE", "WAKEUP_GOPRO_PHOTO_MODE", "POWER_OFF_GOPRO")
)

/** The GoPro commands in the order of ConfigRowAction's kinds 0-6. */
private val goProKinds = listOf("TAKE_GOPRO_PHOTO", "START_GOPRO_RECORDING", "STOP_GOPRO_RECORDING",
    "WAKEUP_GOPRO_VIDEO_MODE", "WAKEUP_GOPRO_PHOTO_MODE", "TOGGLE_GOPRO_RECORDING", "POWER_OFF_GOPRO")

/**
 * The main screen: the folder tiles, or the open folder's event-to-action rows, with the app bar
 * menu (Settings, About).
 */
@Composable
fun MainStatusBar(viewModel: MainViewModel?, activity: MainActivity) {
    val vm = viewModel ?: viewModel(factory = AppStateViewModel(activity.application, 0))
    val configs by vm.eventConfigs.collectAsState()
    val selected = remember { mutableStateOf<String?>(null) }
    val menuOpen = remember { mutableStateOf(false) }
    val folder = selected.value
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(if (folder == null) stringResource(R.string.app_name) else FolderLabel.localizedName(folder)) },
                navigationIcon = if (folder == null) null else {
                    { IconButton(onClick = { selected.value = null }) { Icon(Icons.Default.ArrowBack, stringResource(R.string.back)) } }
                },
                actions = {
                    if (folder != null) {
                        IconButton(onClick = { vm.addEventConfig(folder) }, modifier = Modifier.testTag("add_row")) {
                            Icon(Icons.Default.Add, stringResource(R.string.add_config))
                        }
                    }
                    MainMenu(activity, menuOpen)
                }
            )
        }
    ) { padding ->
        if (folder == null) {
            FolderTiles(activity, configs, selected, Modifier.padding(padding))
        } else {
            FolderRows(vm, folder, configs.filter { it.configGroup == folder }, Modifier.padding(padding))
        }
    }
}

@Composable
private fun MainMenu(context: Context, open: MutableState<Boolean>) {
    Box {
        IconButton(onClick = { open.value = true }, modifier = Modifier.testTag("menu")) { Icon(Icons.Default.MoreVert, stringResource(R.string.menu_settings)) }
        DropdownMenu(expanded = open.value, onDismissRequest = { open.value = false }) {
            DropdownMenuItem(onClick = { open.value = false; openSettings(context) }) { Text(stringResource(R.string.menu_settings)) }
            DropdownMenuItem(onClick = {
                open.value = false
                context.startActivity(Intent(context, AboutActivity::class.java))
            }) { Text(stringResource(R.string.menu_about)) }
        }
    }
}

private fun openSettings(context: Context) {
    context.startActivity(Intent(context, SettingsActivity::class.java))
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun FolderTiles(context: Context, configs: List<EventConfig>, selected: MutableState<String?>, modifier: Modifier) {
    val sections = listOf(
        listOf("Settings", "Play sound"),
        listOf("Vario", "App launch"),
        listOf("Safe Landing Reporting", "Tracklog export"),
        listOf("Zello", "Telegram", "Go Pro")
    )
    LazyColumn(
        modifier = modifier.fillMaxSize().padding(horizontal = 16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        items(sections) { names ->
            Row(modifier = Modifier.fillMaxWidth().padding(top = 8.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for (name in names) {
                    Card(
                        onClick = { if (name == "Settings") openSettings(context) else selected.value = name },
                        modifier = Modifier.weight(1f).height(70.dp),
                        backgroundColor = if (name == "Settings") MaterialTheme.colors.primary.copy(alpha = 0.12f) else MaterialTheme.colors.surface,
                        elevation = 4.dp
                    ) { FolderItem(name, configs) }
                }
            }
        }
    }
}

/** The open folder's rows, in their stored order. */
@Composable
private fun FolderRows(vm: MainViewModel, folder: String, rows: List<EventConfig>, modifier: Modifier) {
    val events by vm.events.collectAsState()
    val tasks by vm.tasks.collectAsState()
    LazyColumn(modifier = modifier.fillMaxSize().padding(horizontal = 8.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        items(rows.size, key = { rows[it].id }) { index ->
            RowCard(vm, folder, rows, index, events, tasks)
        }
    }
}

@Composable
private fun RowCard(vm: MainViewModel, folder: String, rows: List<EventConfig>, index: Int, events: List<Any>, tasks: List<Task>) {
    val config = rows[index]
    val context = androidx.compose.ui.platform.LocalContext.current
    Card(modifier = Modifier.fillMaxWidth().padding(top = 4.dp), elevation = 2.dp) {
        Column(modifier = Modifier.padding(8.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Picker("event_$index", config.event, events.map { item ->
                when (item) {
                    is Category -> Pair(item.name, null)
                    is Event -> Pair(item.displayName, { vm.updateEventConfig(config.copy(event = item.name)) })
                    else -> Pair(item.toString(), null)
                }
            })
            val choices: List<Pair<String, (() -> Unit)?>> = if (folder == "Play sound") {
                soundFiles(context).map { file ->
                    Pair(file, { vm.updateEventConfig(config.copy(taskType = "Sound", taskData = file)) })
                }
            } else if (folder == "Go Pro") {
                goProKinds.mapIndexed { kind, type ->
                    Pair(type, { ConfigRowAction(ConfigUpdateHandler(vm, 6), config, state(), state(), state(), state(), state(), kind).invoke() })
                }
            } else {
                val types = folderTaskTypes[folder]
                tasks.filter { types == null || it.taskType in types }.map { task ->
                    Pair(task.taskName, {
                        vm.updateEventConfig(config.copy(taskType = task.taskType, taskData = task.taskData,
                            telegramGroupName = task.taskName, launchInBackground = task.launchInBackground))
                    })
                }
            }
            val label = when {
                config.taskType == null -> stringResource(R.string.select_task)
                config.taskType == "Sound" -> config.taskData ?: ""
                else -> config.telegramGroupName?.takeIf { it.isNotEmpty() } ?: config.taskType
            }
            Picker("action_$index", label, choices)
            if (config.taskType == "Sound") SoundOptions(vm, config, index)
            Row(verticalAlignment = Alignment.CenterVertically) {
                Switch(checked = config.isEnabled, onCheckedChange = { vm.updateEventConfig(config.copy(isEnabled = it)) },
                    modifier = Modifier.testTag("enabled_$index"))
                Box(modifier = Modifier.weight(1f))
                IconButton(onClick = { vm.moveItem(folder, index, index - 1, rows) }, enabled = index > 0) {
                    Icon(Icons.Default.KeyboardArrowUp, stringResource(R.string.move_up))
                }
                IconButton(onClick = { vm.moveItem(folder, index, index + 1, rows) }, enabled = index < rows.size - 1) {
                    Icon(Icons.Default.KeyboardArrowDown, stringResource(R.string.move_down))
                }
                IconButton(onClick = { vm.handleEventConfig(config) }, modifier = Modifier.testTag("delete_$index")) {
                    Icon(Icons.Default.Delete, stringResource(R.string.delete_config))
                }
            }
        }
    }
}

private fun state() = mutableStateOf<Any?>(null)

/** Volume (maximum, system, percentage), play count and a preview of a sound row. */
@Composable
private fun SoundOptions(vm: MainViewModel, config: EventConfig, index: Int) {
    val context = androidx.compose.ui.platform.LocalContext.current
    val player = remember { mutableStateOf<Any?>(null) }
    val playing = remember { mutableStateOf<Any?>(false) }
    DisposableEffect(Unit) { onDispose { (player.value as MediaPlayer?)?.release() } }
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        Box(modifier = Modifier.weight(1f)) {
            Picker("volume_$index", config.volumeType.name, VolumeType.values().map { type ->
                Pair(type.name, { vm.updateEventConfig(config.copy(volumeType = type)) })
            })
        }
        if (config.volumeType == VolumeType.PERCENTAGE) {
            Box(modifier = Modifier.weight(1f)) {
                Picker("percent_$index", "${config.volumePercentage}%", (10..100 step 10).map { p ->
                    Pair("$p%", { vm.updateEventConfig(config.copy(volumePercentage = p)) })
                })
            }
        }
        Box(modifier = Modifier.weight(1f)) {
            Picker("count_$index", "${config.playCount}x", (1..5).map { n ->
                Pair("${n}x", { vm.updateEventConfig(config.copy(playCount = n)) })
            })
        }
        IconButton(onClick = {
            ConfigRowAction(mutableStateOf<Any?>(config.taskData ?: ""), player, context, mutableStateOf<Any?>(config.volumeType),
                mutableStateOf<Any?>(config.volumePercentage), mutableStateOf<Any?>(config.playCount), playing).invoke()
        }, modifier = Modifier.testTag("preview_$index")) {
            Icon(Icons.Default.PlayArrow, stringResource(R.string.preview_sound))
        }
    }
}

/** The sound files the user put in the app's Sounds folder. */
private fun soundFiles(context: Context): List<String> =
    File(context.getExternalFilesDir(null), "Sounds").listFiles()?.filter { it.isFile }?.map { it.name }?.sorted() ?: emptyList()

/** A button showing the current value; its menu lists the choices (a null action is a header). */
@Composable
private fun Picker(tag: String, current: String, choices: List<Pair<String, (() -> Unit)?>>) {
    val open = remember { mutableStateOf(false) }
    Box {
        OutlinedButton(onClick = { open.value = true }, modifier = Modifier.fillMaxWidth().testTag(tag)) { Text(current, maxLines = 1) }
        DropdownMenu(expanded = open.value, onDismissRequest = { open.value = false }, modifier = Modifier.heightIn(max = 300.dp)) {
            for ((text, action) in choices) {
                if (action == null) {
                    Text(text, modifier = Modifier.padding(8.dp), color = MaterialTheme.colors.primary, fontWeight = FontWeight.Bold)
                } else {
                    DropdownMenuItem(onClick = { open.value = false; action() }) { Text(text) }
                }
            }
        }
    }
}
