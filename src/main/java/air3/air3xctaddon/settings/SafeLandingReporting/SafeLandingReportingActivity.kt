/*
 * Hosts a Compose screen that creates or edits a "SafeLandingReporting" task and keeps the event
 * configurations that run it in step. An edit id taken from the intent drives a background load
 * that parses the task's pipe-delimited taskData back into screen state. Dialogs for the Telegram
 * task, SMS message, contacts and sound settings write into that same state. Save then rebuilds
 * taskData and a display name from the state and stores the task. Edits rewrite every
 * SafeLandingReporting EventConfig that still holds the old taskData, while new tasks get a
 * LANDING event and a fresh EventConfig appended at the end.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventEntity
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.settings.telegram.DialogMode
import air3.air3xctaddon.settings.telegram.MessageDialog
import air3.air3xctaddon.sound.VolumeType

import android.os.Bundle
import android.util.Log

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.RadioButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SafeLandingReportingActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("SafeLandingReportingActivity", "onCreate called")

        // A missing extra yields 0, which the screen treats as a new task; only a positive id is
        // loaded from the database and used to find EventConfigs to rewrite.
        val taskId = intent.getIntExtra("edit_task_id", 0)
        Log.d("SafeLandingReportingActivity", "Edit task ID: $taskId")
        setContent {
            SafeLandingReportingScreen(taskId = taskId, onFinish = { finish() })
        }
    }

    @Composable
    fun SafeLandingReportingScreen(taskId: Int, onFinish: () -> Unit) {
        val context = LocalContext.current
        val coroutineScope = rememberCoroutineScope()

        // Получаем DAO из БД
        val messageDao = AppDatabase.getDatabase(context).messageDao()
        val taskDao = AppDatabase.getDatabase(context).taskDao()

        // Поиск дефолтного звука: первый файл из папки external Sounds, либо пустая строка
        val defaultSoundName = remember {
            val soundsDir = File(context.getExternalFilesDir(null), "Sounds")
            if (soundsDir.exists()) {
                soundsDir.listFiles { file -> file.isFile }?.firstOrNull()?.name ?: ""
            } else {
                ""
            }
        }

        val messageTitle = remember { mutableStateOf("") }
        val smsMessage = remember { mutableStateOf("") }
        val showMessageDialog = remember { mutableStateOf(false) }
        val showSoundSettingsDialog = remember { mutableStateOf(false) }
        // These are the values a new task starts with. When editing, the load effect overwrites
        // every one of them with the stored task's fields.
        val doNotSendTimeout = remember { mutableStateOf(60) }
        val soundFile = remember { mutableStateOf(defaultSoundName) }
        val volumeType = remember { mutableStateOf(VolumeType.SYSTEM) }
        val volumePercentage = remember { mutableStateOf(100) }
        val playCount = remember { mutableStateOf(5) }
        val reminderTimeout = remember { mutableStateOf(30) }
        val telegramEnabled = remember { mutableStateOf(false) }
        val selectedTelegramTask = remember { mutableStateOf<Task?>(null) }
        val smsEnabled = remember { mutableStateOf(false) }
        val smsNumbers = remember { mutableStateOf<List<String>>(emptyList()) }
        val includePosition = remember { mutableStateOf(true) }
        val showContactsDialog = remember { mutableStateOf(false) }
        val showTaskSelectionDialog = remember { mutableStateOf(false) }

        // Passed to the contacts dialog so it knows whether a Telegram target is currently chosen.
        val telegramReady = remember {
            derivedStateOf { telegramEnabled.value && selectedTelegramTask.value != null }
        }

        // Загрузка редактируемой задачи: чтение из БД в фоне, применение к состоянию в главном потоке
        LaunchedEffect(taskId) {
            // Ids of 0 or below skip loading entirely and leave the defaults above in place.
            if (taskId > 0) {
                withContext(Dispatchers.IO) {
                    // If the id no longer exists, the lambda returns early and no state is
                    // changed.
                    val task = taskDao.getAll().find { it.id == taskId } ?: return@withContext
                    Log.d("SafeLandingReportingActivity", "Loading task for edit: ${task.taskName}")
                    Log.d("SafeLandingReportingActivity", "TaskData: ${task.taskData}")

                    // Формат taskData: сообщение|id задачи Telegram|номера через запятую|флаг
                    val parts = task.taskData.split("|", limit = 4)
                    val smsMessageText = parts.getOrNull(0) ?: ""
                    Log.d("SafeLandingReportingActivity", "Parsed SMS message: '$smsMessageText'")
                    val telegramTaskIdText = parts.getOrNull(1) ?: ""
                    val numbersText = parts.getOrNull(2) ?: ""
                    // Older or shorter data without a fourth field loads as false, although a new
                    // task starts with true.
                    val includePositionText = parts.getOrNull(3) ?: "false"

                    val telegramTaskId = telegramTaskIdText.toIntOrNull()
                    // Splitting an empty string yields one empty element, which the filter drops,
                    // so no numbers means an empty list.
                    val numbers = numbersText.split(",").filter { it.isNotEmpty() }
                    // String.toBoolean is true only for "true", ignoring case; any other text is
                    // false.
                    val includePositionValue = includePositionText.toBoolean()

                    val allMessages = messageDao.getAllMessages()
                    Log.d("SafeLandingReportingActivity", "Total messages in DB: ${allMessages.size}")
                    for (message in allMessages) {
                        Log.d(
                            "SafeLandingReportingActivity",
                            "  - Message '${message.title}': content='${message.content}'"
                        )
                    }
                    // The message title is not stored in taskData, so it is recovered by exact
                    // content match. The first match wins. With no match the title stays empty and
                    // the button shows "Select message".
                    val matchingMessage = allMessages.find { it.content == smsMessageText }
                    Log.d("SafeLandingReportingActivity", "Found matching message: ${matchingMessage?.title}")

                    // An empty or non-numeric field, or an id of 0 or below, means no Telegram
                    // task.
                    val telegramTask = if (telegramTaskId == null || telegramTaskId <= 0) {
                        null
                    } else {
                        taskDao.getAll().find { it.id == telegramTaskId }
                    }

                    // State writes happen on the main thread. The switches are derived rather than
                    // stored: Telegram is on only if the referenced task still exists, and SMS is
                    // on only if at least one number was saved.
                    withContext(Dispatchers.Main) {
                        smsMessage.value = smsMessageText
                        messageTitle.value = matchingMessage?.title ?: ""
                        Log.d("SafeLandingReportingActivity", "Set title: '${messageTitle.value}'")
                        smsNumbers.value = numbers
                        includePosition.value = includePositionValue
                        selectedTelegramTask.value = telegramTask
                        telegramEnabled.value = telegramTask != null
                        smsEnabled.value = numbers.isNotEmpty()
                        doNotSendTimeout.value = task.safeLandingDoNotSendTimeout
                        soundFile.value = task.safeLandingSoundFile
                        // valueOf requires the stored string to be exactly the name of a
                        // VolumeType constant; any other text throws IllegalArgumentException.
                        volumeType.value = VolumeType.valueOf(task.safeLandingVolumeType)
                        volumePercentage.value = task.safeLandingVolumePercentage
                        playCount.value = task.safeLandingPlayCount
                        reminderTimeout.value = task.safeLandingReminderTimeout
                        Log.d("SafeLandingReportingActivity", "Task loaded successfully")
                        Log.d(
                            "SafeLandingReportingActivity",
                            "Telegram: ${telegramTask?.taskName}, SMS: ${numbers.size} contacts"
                        )
                    }
                }
            }
        }

        // Получаем данные из БД в UI состояние
        val messages by messageDao.observeMessages()
            .collectAsState(initial = emptyList())
        val allTasks by taskDao.observeAll()
            .collectAsState(initial = emptyList())
        // Only tasks of type "SendMessageAndPosition" can be chosen as the Telegram target. The
        // list is recomputed on each recomposition from the observed task flow.
        val telegramTasks = allTasks.filter { it.taskType == "SendMessageAndPosition" }

        // Save is enabled when either channel is complete. Telegram needs its switch on and a task
        // chosen. SMS needs its switch on, at least one number and a non-empty message. For
        // example, Telegram on with no task and SMS off leaves Save disabled.
        val canSave = remember {
            derivedStateOf {
                (telegramEnabled.value && selectedTelegramTask.value != null) ||
                    (smsEnabled.value && smsNumbers.value.isNotEmpty() && smsMessage.value.isNotEmpty())
            }
        }

        Scaffold(
            topBar = { TopAppBar(title = { Text("Safe Landing Reporting") }) }
        ) { padding ->
            Column(modifier = Modifier.padding(padding).padding(16.dp)) {
                Row {
                    Text("Telegram")
                    Switch(
                        checked = telegramEnabled.value,
                        onCheckedChange = { telegramEnabled.value = it }
                    )
                }
                // Turning the switch off hides the picker but keeps the chosen task in state; the
                // Save handler simply ignores it while the switch is off.
                if (telegramEnabled.value) {
                    Button(onClick = { showTaskSelectionDialog.value = true }) {
                        Text(selectedTelegramTask.value?.taskName ?: "Select Telegram task")
                    }
                }

                Row {
                    Text("SMS")
                    Switch(
                        checked = smsEnabled.value,
                        onCheckedChange = { smsEnabled.value = it }
                    )
                }
                // The message picker and contact count appear only while SMS is on. Hiding them
                // clears neither the message nor the numbers.
                if (smsEnabled.value) {
                    Button(onClick = { showMessageDialog.value = true }) {
                        Text(messageTitle.value.ifEmpty { "Select message" })
                    }
                    Button(onClick = { showContactsDialog.value = true }) {
                        Text("Contacts: ${smsNumbers.value.size}")
                    }
                }

                Button(onClick = { showSoundSettingsDialog.value = true }) {
                    Text("Sound settings")
                }

                Button(
                    enabled = canSave.value,
                    onClick = {
                        coroutineScope.launch {
                            // Any exception is only logged. onFinish is reached only on success,
                            // so a failed save leaves the screen open with its state intact.
                            try {
                                // The old row is read before saveTask because its taskData is the
                                // key used below to find the EventConfigs to rewrite. After
                                // saving, that value would already be replaced.
                                val oldTask = if (taskId > 0) {
                                    withContext(Dispatchers.IO) {
                                        taskDao.getAll().find { it.id == taskId }
                                    }
                                } else {
                                    null
                                }
                                val oldTaskName = oldTask?.taskName
                                val oldTaskData = oldTask?.taskData
                                Log.d("SafeLandingReportingActivity", "OLD task name: $oldTaskName")
                                Log.d("SafeLandingReportingActivity", "OLD taskData: $oldTaskData")

                                // Builds the same four-field format the load effect parses. The
                                // message is written even when SMS is off. For example, message
                                // "Landed", Telegram on with task id 7, SMS off and position on
                                // give "Landed|7||true". That reloads with Telegram on and SMS
                                // off.
                                val newTaskData = "${smsMessage.value}|${if (telegramEnabled.value) selectedTelegramTask.value?.id ?: "" else ""}|" +
                                    "${if (smsEnabled.value) smsNumbers.value.joinToString(",") else ""}|${includePosition.value}"

                                val telegramTask = selectedTelegramTask.value
                                // Examples: Telegram task "Group" plus SMS title "OK" gives "Safe
                                // Landing: Group & SMS OK". With neither part, only the "Safe
                                // Landing: " prefix remains.
                                val nameBuilder = StringBuilder("Safe Landing: ")
                                var hasTelegram = false
                                // The name includes Telegram only when its switch is on. taskData
                                // likewise stores the selected task id only when the switch is on.
                                if (telegramEnabled.value && telegramTask != null) {
                                    nameBuilder.append(telegramTask.taskName)
                                    hasTelegram = true
                                }
                                if (smsEnabled.value && messageTitle.value.isNotEmpty()) {
                                    if (hasTelegram) {
                                        nameBuilder.append(" & ")
                                    }
                                    nameBuilder.append("SMS ${messageTitle.value}")
                                }
                                val newTaskName = nameBuilder.toString()
                                Log.d("SafeLandingReportingActivity", "NEW task name: $newTaskName")
                                Log.d("SafeLandingReportingActivity", "NEW taskData: $newTaskData")

                                // Arguments are positional and taskId is passed through unchanged.
                                // The phone numbers are stored here even when SMS is off, while
                                // taskData carries them only when SMS is on.
                                val task = Task(
                                    taskId,
                                    "SafeLandingReporting",
                                    newTaskData,
                                    newTaskName,
                                    false,
                                    true,
                                    doNotSendTimeout.value,
                                    soundFile.value,
                                    volumeType.value.name,
                                    volumePercentage.value,
                                    playCount.value,
                                    reminderTimeout.value,
                                    smsNumbers.value.joinToString(","),
                                    includePosition.value
                                )

                                withContext(Dispatchers.IO) {
                                    taskDao.saveTask(task)

                                    // При редактировании обновляем связанные EventConfig со старыми данными задачи
                                    if (taskId > 0 && oldTaskData != null) {
                                        val eventConfigDao = AppDatabase.getDatabase(context).eventConfigDao()
                                        // first() takes a single snapshot of the config flow
                                        // instead of collecting it.
                                        val configsToUpdate = eventConfigDao.getAllEventConfigs().first()
                                            .filter { it.taskType == "SafeLandingReporting" && it.taskData == oldTaskData }
                                        Log.d(
                                            "SafeLandingReportingActivity",
                                            "Found ${configsToUpdate.size} EventConfig(s) to update"
                                        )
                                        for (config in configsToUpdate) {
                                            // copy keeps each config's id, event and position and
                                            // replaces only the task-related fields with the
                                            // values just saved.
                                            val updatedConfig = config.copy(
                                                taskData = newTaskData,
                                                telegramGroupName = newTaskName,
                                                launchInBackground = false,
                                                safeLandingEnabled = true,
                                                safeLandingDoNotSendTimeout = doNotSendTimeout.value,
                                                safeLandingSoundFile = soundFile.value,
                                                safeLandingVolumeType = volumeType.value.name,
                                                safeLandingVolumePercentage = volumePercentage.value,
                                                safeLandingPlayCount = playCount.value,
                                                safeLandingReminderTimeout = reminderTimeout.value,
                                                smsPhoneNumbers = smsNumbers.value.joinToString(","),
                                                smsAlwaysSend = includePosition.value
                                            )
                                            eventConfigDao.update(updatedConfig)
                                            Log.d("SafeLandingReportingActivity", "Updated EventConfig id=${config.id}")
                                        }
                                        Log.d(
                                            "SafeLandingReportingActivity",
                                            "Updated ${configsToUpdate.size} EventConfig(s)"
                                        )
                                    }

                                    // Edits end here; only a new task, with id 0, goes on to
                                    // create the event and its config.
                                    if (taskId != 0) {
                                        return@withContext
                                    }

                                    // Новая задача: создаём событие LANDING (если нет) и EventConfig для него
                                    val eventDao = AppDatabase.getDatabase(context).eventDao()
                                    val eventConfigDao = AppDatabase.getDatabase(context).eventConfigDao()
                                    val events = eventDao.observeEvents().first()
                                    val landingEventName = events.find {
                                        it.name.equals("LANDING", ignoreCase = true) && it.type == "event"
                                    }?.name
                                    // The LANDING event is created only when no event of type
                                    // "event" already has that name, ignoring case, so repeated
                                    // saves do not insert duplicates.
                                    if (events.none { it.name.equals("LANDING", ignoreCase = true) && it.type == "event" }) {
                                        eventDao.insertEvent(EventEntity(name = "LANDING", displayName = "LANDING", category = "XCTrack events"))
                                        Log.d("SafeLandingReportingActivity", "Created LANDING event")
                                    }

                                    val existingConfigs = eventConfigDao.getAllEventConfigs().first()
                                    // New configs go after the highest existing position. For
                                    // example, positions 0, 1 and 4 give 5, and an empty table
                                    // gives 0.
                                    val nextPosition = (existingConfigs.maxByOrNull { it.position }?.position ?: -1) + 1
                                    // The top-level volume fields are fixed at SYSTEM, 100 and 1.
                                    // The safe-landing sound settings come from the form state,
                                    // and the config is bound to the literal event name "LANDING".
                                    val newConfig = EventConfig(
                                        0,
                                        "LANDING",
                                        "SafeLandingReporting",
                                        newTaskData,
                                        VolumeType.SYSTEM,
                                        100,
                                        1,
                                        nextPosition,
                                        null,
                                        newTaskName,
                                        false,
                                        true,
                                        doNotSendTimeout.value,
                                        soundFile.value,
                                        volumeType.value.name,
                                        volumePercentage.value,
                                        playCount.value,
                                        reminderTimeout.value,
                                        "Safe Landing Reporting",
                                        smsNumbers.value.joinToString(","),
                                        includePosition.value
                                    )
                                    eventConfigDao.insert(newConfig)
                                    Log.d("SafeLandingReportingActivity", "Created EventConfig for Landing event")
                                }

                                Log.d(
                                    "SafeLandingReportingActivity",
                                    if (taskId > 0) "Task updated successfully: ${task.taskName}"
                                    else "Task and EventConfig created successfully: ${task.taskName}"
                                )
                                // Runs on the coroutine's main-thread context after all IO work
                                // has finished, and closes the activity.
                                onFinish()
                            } catch (e: Exception) {
                                Log.e("SafeLandingReportingActivity", "Error saving task", e)
                            }
                        }
                    }
                ) {
                    Text("Save")
                }
            }
        }

        // Dialogs are composed after the Scaffold so they appear over it. Each is driven by its
        // flag, and both confirm and dismiss callbacks clear that flag.
        if (showMessageDialog.value) {
            MessageDialog(
                { title, content ->
                    messageTitle.value = title
                    smsMessage.value = content
                    showMessageDialog.value = false
                },
                { showMessageDialog.value = false },
                DialogMode.SELECT_MESSAGE
            )
        }

        if (showSoundSettingsDialog.value) {
            // The six values returned by the dialog map one-to-one onto the sound-setting state.
            // The current values are passed in so the dialog opens pre-filled.
            SafeLandingReportingDialog(
                { timeout, file, type, percentage, count, reminder ->
                    doNotSendTimeout.value = timeout
                    soundFile.value = file
                    volumeType.value = type
                    volumePercentage.value = percentage
                    playCount.value = count
                    reminderTimeout.value = reminder
                    showSoundSettingsDialog.value = false
                },
                { showSoundSettingsDialog.value = false },
                true,
                doNotSendTimeout.value,
                soundFile.value,
                volumeType.value,
                volumePercentage.value,
                playCount.value,
                reminderTimeout.value,
                null,
                {},
                {}
            )
        }

        if (showContactsDialog.value) {
            // Confirming replaces the whole number list and the include-position flag at once.
            SMSFallbackDialog(
                { numbers, include ->
                    smsNumbers.value = numbers
                    includePosition.value = include
                    showContactsDialog.value = false
                },
                { showContactsDialog.value = false },
                smsNumbers.value,
                includePosition.value,
                telegramReady.value
            )
        }

        if (showTaskSelectionDialog.value) {
            // Picking a task only sets the selection. The Telegram switch is a separate state and
            // is not changed here.
            TaskSelectionDialog(
                telegramTasks,
                selectedTelegramTask.value,
                onTaskSelected = {
                    selectedTelegramTask.value = it
                    showTaskSelectionDialog.value = false
                },
                onDismiss = { showTaskSelectionDialog.value = false }
            )
        }
    }

    /**
     * Lists the given tasks as radio rows and marks the row whose id equals the selected task's
     * id. Both the row and its radio button report that task through onTaskSelected. Cancel and an
     * outside tap only dismiss. An empty list shows just the title and Cancel.
     */
    @Composable
    fun TaskSelectionDialog(
        tasks: List<Task>,
        selectedTask: Task?,
        onTaskSelected: (Task) -> Unit,
        onDismiss: () -> Unit
    ) {
        val context = LocalContext.current
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton(onClick = onDismiss) { Text("Cancel") }
            },
            title = { Text("Select Telegram task") },
            text = {
                Column {
                    tasks.forEach { task ->
                        Row(modifier = Modifier.clickable { onTaskSelected(task) }) {
                            RadioButton(
                                selected = task.id == selectedTask?.id,
                                onClick = { onTaskSelected(task) }
                            )
                            Text(task.taskName)
                        }
                    }
                }
            }
        )
    }
}
