/*
 * Compose dialogs for the Telegram settings, built on material3. Each dialog either takes a State
 * of configured chats from its caller or observes the chat table itself. A dialog that needs the
 * bot's chats builds its own TelegramChatManager. The chat dialog adds or removes a configured
 * chat at each tap. The three task editors share taskConfigDialog, whose kind (0 position, 1
 * message, 2 message and position) decides what is restored, shown and saved.
 * fetchChatsAfterResume is a plain function for the resume path that writes the fetched chats back
 * into a TelegramDialogState.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.Telegram.TelegramBotHelper
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.database.TelegramConfiguredChat
import air3.air3xctaddon.settings.SettingsRepository
import android.content.Context
import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import location.LocationClientFactory

/**
 * The Telegram dialogs that the Telegram screen, the task list and the other settings screens open: the chats
 * the bot is in (add / remove configured chats), the message, position and message-and-position task editors
 * (a new task when [Task] is null), and the saved-message picker.
 */
object TelegramDialogs {
    /**
     * A plain getter of the State's current value.
     */
    @JvmStatic
    fun readBoolean(state: State<Boolean>): Boolean = state.value

    /**
     * A thin entry to MessageDialog with the same arguments.
     */
    @Composable
    fun addSelectMessageDialog(onMessageSelected: (String, String) -> Unit, onDismiss: () -> Unit, dialogMode: DialogMode) =
        MessageDialog(onMessageSelected, onDismiss, dialogMode)

    @Composable
    private fun configuredChats(chats: State<List<TelegramConfiguredChat>>?): State<List<TelegramConfiguredChat>> {
        val context = LocalContext.current
        return chats ?: remember { AppDatabase.getDatabase(context).chatDao().observeChats() }.collectAsState(emptyList())
    }

    /** The configured chats (remove) and the chats the bot is in (add); [chats] when the caller collects them. */
    @Composable
    fun configureTelegramChatsDialog(onDismiss: () -> Unit, chats: State<List<TelegramConfiguredChat>>? = null) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val dao = remember { AppDatabase.getDatabase(context).chatDao() }
        val configured = configuredChats(chats)
        // Stays null until the fetch answers; orEmpty below then shows no available chats, the
        // same as an empty answer.
        val available = remember { mutableStateOf<List<TelegramChat>?>(null) }
        val error = remember { mutableStateOf<String?>(null) }
        // Handed to the add and delete helpers at each tap.
        val operation = remember { mutableStateOf<TelegramConfiguredChat?>(null) }
        // Keyed on Unit, so the fetch runs once each time the dialog enters composition, using the
        // cached bot's username when there is one.
        LaunchedEffect(Unit) {
            chatManager(context).fetchChats(SettingsRepository.getCachedBotInfo()?.username, { available.value = it }, { error.value = it })
        }
        // The confirm button only closes the dialog, because each add or remove is already
        // launched by its own button.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { TextButton(onDismiss) { Text(stringResource(R.string.telegram_save)) } },
            title = { Text(stringResource(R.string.configure_chats)) },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    Text(stringResource(R.string.configured_chats), style = MaterialTheme.typography.titleSmall)
                    // Also shown before the table's first value arrives, because the list starts
                    // empty.
                    if (configured.value.isEmpty()) Text(stringResource(R.string.no_configured_chats))
                    configured.value.forEach { chat ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(chat.chatTitle, Modifier.weight(1f))
                            // Each tap launches its own coroutine on the composition's scope. The
                            // lists redraw from configured, not from what the call returns.
                            TextButton({ scope.launch { deleteConfiguredChat(dao, chat, operation) } }) {
                                Text(stringResource(R.string.telegram_remove))
                            }
                        }
                    }
                    Text(stringResource(R.string.available_chats), style = MaterialTheme.typography.titleSmall)
                    error.value?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                    // Chats already configured are hidden by chatId. Example: available ids 1, 2
                    // and 3 with 2 configured lists 1 and 3.
                    available.value.orEmpty().filter { chat -> configured.value.none { it.chatId == chat.chatId } }.forEach { chat ->
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(chat.title, Modifier.weight(1f))
                            TextButton({ scope.launch { addConfiguredChat(chat, dao, operation) } }) {
                                Text(stringResource(R.string.telegram_add))
                            }
                        }
                    }
                }
            }
        )
    }

    @Composable
    fun sendTelegramMessageConfigDialog(task: Task?, onConfirm: () -> Unit, onDismiss: () -> Unit, chats: State<List<TelegramConfiguredChat>>? = null) =
        taskConfigDialog(1, task, onConfirm, onDismiss, chats)

    @Composable
    fun sendTelegramPositionConfigDialog(task: Task?, onConfirm: () -> Unit, onDismiss: () -> Unit, chats: State<List<TelegramConfiguredChat>>? = null) =
        taskConfigDialog(0, task, onConfirm, onDismiss, chats)

    @Composable
    fun sendMessageAndPositionConfigDialog(task: Task?, onConfirm: () -> Unit, onDismiss: () -> Unit, chats: State<List<TelegramConfiguredChat>>? = null) =
        taskConfigDialog(2, task, onConfirm, onDismiss, chats)

    /** Picks a configured chat (and, for kinds 1 and 2, a message text); saving writes the task, then [onConfirm]. */
    @Composable
    private fun taskConfigDialog(kind: Int, task: Task?, onConfirm: () -> Unit, onDismiss: () -> Unit, chats: State<List<TelegramConfiguredChat>>?) {
        val context = LocalContext.current
        val scope = rememberCoroutineScope()
        val db = remember { AppDatabase.getDatabase(context) }
        val configured = configuredChats(chats)
        // No chat is picked until the effect below restores one from the task or the user taps a
        // row.
        val selected = remember { mutableStateOf<TelegramConfiguredChat?>(null) }
        val message = remember { mutableStateOf<String?>(null) }
        val title = remember { mutableStateOf("") }
        // Keyed on the configured list, so it runs again as the list loads. The null check stops
        // it once a chat is picked, so a pick the user made is not replaced.
        LaunchedEffect(configured.value) {
            if (task != null && selected.value == null) {
                // For this lookup taskType is set to SendTelegramMessage, whatever the editor's
                // kind.
                selectChatFromTask(task.copy(taskType = "SendTelegramMessage"), configured, selected)
                // For position tasks the pick is the configured chat whose chatId equals taskData,
                // replacing what the lookup set; with no match the pick becomes null again.
                if (kind == 0) selected.value = configured.value.find { it.chatId == task.taskData }
            }
        }
        // Message kinds only: keyed on task, this loads the task's stored text into message and
        // title.
        LaunchedEffect(task) { if (task != null && kind != 0) restoreTaskState(db.messageDao(), task.copy(taskType = "SendTelegramMessage"), message, title) }
        // A missing message reads as empty text, which keeps the save button off for kinds 1 and
        // 2.
        val text = message.value.orEmpty()
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                TextButton({
                    // Without a picked chat the tap does nothing; the enabled rule below already
                    // covers this case.
                    val chat = selected.value ?: return@TextButton
                    // The save runs in a coroutine on the composition's scope.
                    scope.launch {
                        when (kind) {
                            // The save helpers take MutableState arguments, so the current text is
                            // wrapped in new states. For kind 2 the title is at most 20
                            // characters: a 25-character text gives its first 20, and a
                            // 12-character text gives all 12.
                            1 -> saveMessageConfig(chat, task, db.taskDao(), context, mutableStateOf<String?>(text), mutableStateOf(text), onConfirm)
                            0 -> saveTelegramPositionConfig(chat, task, db.taskDao(), context, onConfirm)
                            else -> saveSendMessageTask(chat, task, context, db.taskDao(), onConfirm, mutableStateOf(text), mutableStateOf(text.take(20)))
                        }
                    }
                }, enabled = selected.value != null && (kind == 0 || text.isNotBlank())) { Text(stringResource(R.string.telegram_save)) }
            },
            dismissButton = { TextButton(onDismiss) { Text(stringResource(R.string.telegram_cancel)) } },
            title = { Text(stringResource(R.string.selected_chat)) },
            text = {
                Column {
                    if (configured.value.isEmpty()) Text(stringResource(R.string.no_configured_chats))
                    configured.value.forEach { chat ->
                        Row(Modifier.clickable { selected.value = chat }, verticalAlignment = Alignment.CenterVertically) {
                            // A row counts as picked when its id matches, so a restored chat shows
                            // as selected even when it is another object.
                            RadioButton(selected.value?.id == chat.id, { selected.value = chat })
                            Text(chat.chatTitle)
                        }
                    }
                    // The text field appears only for kinds 1 and 2; position tasks carry no
                    // message.
                    if (kind != 0) {
                        OutlinedTextField(text, { message.value = it }, label = { Text(stringResource(R.string.telegram_message_text)) })
                    }
                }
            }
        )
    }

    /**
     * Each call makes a new helper with the stored bot token and location client, and so a new
     * manager with its own HTTP client and coroutine scope.
     */
    private fun chatManager(context: Context) =
        TelegramChatManager(context, TelegramBotHelper(context, TelegramBotHelper.botToken(context), LocationClientFactory.getClient(context)))

    /**
     * With the bot known (after a resume or a bot-info fetch): fetches the chats, hands them on, then reports them in the dialog state (an error as chatError).
     */
    @JvmStatic
    fun fetchChatsAfterResume(
        chatManager: TelegramChatManager,
        state: TelegramDialogState,
        context: Context,
        scope: CoroutineScope,
        onStateChanged: (TelegramDialogState) -> Unit,
        onRefreshApps: (List<TelegramChat>) -> Unit
    ) {
        // The success callback switches into scope, where onRefreshApps gets the chats before the
        // state is updated.
        chatManager.fetchChats(state.botInfo?.username, { chats ->
            Log.d("TelegramCommonDialogUtils", "Resume fetched ${chats.size} chats")
            scope.launch {
                onRefreshApps(chats)
                // chatError stays as it is in the passed state; only chats and isCheckingBot
                // change, both on the state copied at call time.
                onStateChanged(state.copy(chats = chats, isCheckingBot = false))
            }
        }, { error ->
            Log.e("TelegramCommonDialogUtils", "Resume fetch chats failed: $error")
            // The failure path updates the state directly, outside scope, with the error as
            // chatError.
            onStateChanged(state.copy(chatError = error, isCheckingBot = false))
        })
    }
}
