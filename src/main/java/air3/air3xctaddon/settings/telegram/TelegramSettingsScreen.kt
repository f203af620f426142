/*
 * Builds the Telegram settings screen as one composable that holds every dialog flag as local
 * state and opens dialogs by setting those flags. The link state and the pilot name are read from
 * SettingsRepository rather than observed, so they are recomputed only when authenticationTrigger
 * or pilotNameTrigger changes. Any code that saves a new id or name must bump the matching trigger
 * for the screen to show it. Task buttons go through startTask, which records the requested task
 * first and detours to the link or pilot-name dialog when either is missing.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.Telegram.TelegramBotHelper
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.TelegramConfiguredChat
import air3.air3xctaddon.settings.SettingsRepository
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import location.LocationClientFactory

/**
 * The Telegram screen: pilot name, the link to the app's bot, the configured chats and the message / position
 * tasks. A task first needs the link and the pilot name (TelegramAuthResultHandler opens the pending dialog).
 */
@Composable
fun SettingsScreenContent(activity: TelegramSettingsActivity) {
    val scope = rememberCoroutineScope()
    // Remembered so the database handle, the bot helper and the chat manager are built once per
    // entry into the screen, not on every recomposition.
    val db = remember { AppDatabase.getDatabase(activity) }
    val botHelper = remember {
        TelegramBotHelper(activity, TelegramBotHelper.botToken(activity), LocationClientFactory.getClient(activity))
    }
    val chatManager = remember { TelegramChatManager(activity, botHelper) }
    // The configured chats, collected once for the screen and its dialogs.
    val configured = db.chatDao().observeChats().collectAsState(emptyList())
    // Counters whose only purpose is to key the remember blocks below; incrementing one forces its
    // value to be read again from SettingsRepository.
    val authenticationTrigger = remember { mutableStateOf(0) }
    val pilotNameTrigger = remember { mutableStateOf(0) }
    // Each show flag drives one if-block at the end of the function: setting it true composes that
    // dialog, and false removes the dialog along with any state remembered inside it.
    val showAuthenticationDialog = remember { mutableStateOf(false) }
    // The task chosen before a link or pilot name was required; null when no task is waiting.
    val pendingTelegramTaskType = remember { mutableStateOf<String?>(null) }
    val showPilotNameWarningDialog = remember { mutableStateOf(false) }
    val showTelegramPositionDialog = remember { mutableStateOf(false) }
    val showTelegramMessageDialog = remember { mutableStateOf(false) }
    val showMessageAndPositionSafeLandingDialog = remember { mutableStateOf(false) }
    val showConfigureChatsDialog = remember { mutableStateOf(false) }
    val showTelegramNotInstalledDialog = remember { mutableStateOf(false) }
    val showTelegramAuthRequiredDialog = remember { mutableStateOf(false) }
    val showPilotNameDialog = remember { mutableStateOf(false) }
    // Both handlers receive the same state objects the screen reads, which lets them open a dialog
    // when they finish. onAuthenticated is called with the saved user id once validation succeeds,
    // and onPilotName with the name typed into the pilot-name dialog.
    val onAuthenticated = TelegramAuthResultHandler(
        activity, authenticationTrigger, pilotNameTrigger, showAuthenticationDialog, pendingTelegramTaskType,
        showPilotNameWarningDialog, showTelegramPositionDialog, showTelegramMessageDialog,
        showMessageAndPositionSafeLandingDialog, showConfigureChatsDialog, 0
    )
    val onPilotName = TelegramAuthResultHandler(
        activity, pilotNameTrigger, pendingTelegramTaskType, showTelegramPositionDialog, showTelegramMessageDialog,
        showMessageAndPositionSafeLandingDialog, showConfigureChatsDialog, showTelegramNotInstalledDialog,
        showTelegramAuthRequiredDialog, showPilotNameDialog, 1
    )
    val pilotName = remember(pilotNameTrigger.value) { SettingsRepository.getPilotName() }
    // A saved id counts only while the validated flag is also set; an id without the flag shows
    // the screen as not linked.
    val userId = remember(authenticationTrigger.value) {
        SettingsRepository.getUserId()?.takeIf { SettingsRepository.isTelegramValidated() }
    }
    // Starts from the cached bot info so the dialog title is available at once; empty when nothing
    // is cached.
    val botUsername = remember { mutableStateOf(SettingsRepository.getCachedBotInfo()?.username ?: "") }
    // Runs once per entry into composition and asks the bot only when no username is cached; the
    // error callback is empty, so on failure the title stays a bare "@".
    LaunchedEffect(Unit) {
        if (botUsername.value.isEmpty()) botHelper.getBotInfo({ botUsername.value = it.username }, {})
    }

    // For example, tapping the message task while unlinked stores "SendTelegramMessage" and opens
    // the link dialog. When both the link and a non-blank pilot name exist, the task dialog opens
    // at once. The link is checked before the name.
    fun startTask(taskType: String) {
        pendingTelegramTaskType.value = taskType
        when {
            userId == null -> showAuthenticationDialog.value = true
            pilotName.isNullOrBlank() -> showPilotNameDialog.value = true
            else -> {
                // Any task type other than the three named ones opens the safe-landing
                // message-and-position dialog.
                when (taskType) {
                    "ConfigureChats" -> showConfigureChatsDialog.value = true
                    "SendTelegramMessage" -> showTelegramMessageDialog.value = true
                    "SendTelegramPosition" -> showTelegramPositionDialog.value = true
                    else -> showMessageAndPositionSafeLandingDialog.value = true
                }
                // Cleared only on the direct path, so a task stays pending while the link or
                // pilot-name dialog is open.
                pendingTelegramTaskType.value = null
            }
        }
    }

    Column(Modifier.padding(16.dp).verticalScroll(rememberScrollState())) {
        Text("Telegram", style = MaterialTheme.typography.headlineSmall)
        Spacer(Modifier.padding(4.dp))
        if (userId != null) {
            // Unlinking clears both the id and the validated flag, then bumps the trigger so
            // userId is recomputed to null and the row is replaced by the not-linked text.
            AuthenticatedUserRow(userId) {
                SettingsRepository.clearUserId()
                SettingsRepository.clearTelegramValidated()
                authenticationTrigger.value += 1
            }()
        } else {
            Text(stringResource(R.string.telegram_not_linked))
        }
        // Shown even when already linked, so a new link can replace the current one.
        Button({ showAuthenticationDialog.value = true }, Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.telegram_link))
        }
        // Recreated whenever the pilot-name trigger changes, so the button label follows a newly
        // saved name.
        val pilotNameState = remember(pilotNameTrigger.value) { mutableStateOf(pilotName) }
        Button({ showPilotNameDialog.value = true }, Modifier.fillMaxWidth()) { with(PilotNameButtonLabel(pilotNameState)) { invoke() } }
        Button({ startTask("ConfigureChats") }, Modifier.fillMaxWidth()) { with(ConfigureChatsLabel) { invoke() } }
        Button({ startTask("SendTelegramMessage") }, Modifier.fillMaxWidth()) { Text(stringResource(R.string.telegram_new_message_task)) }
        Button({ startTask("SendTelegramPosition") }, Modifier.fillMaxWidth()) { SendPositionLabel() }
        Button({ startTask("SendMessageAndPositionSafeLanding") }, Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.telegram_new_message_and_position_task))
        }
    }

    if (showAuthenticationDialog.value) {
        // Remembered inside the if-block, so these three start fresh each time the dialog is
        // opened.
        val hasAttemptedValidation = remember { mutableStateOf(false) }
        val isValidating = remember { mutableStateOf(false) }
        val errorMessage = remember { mutableStateOf<String?>(null) }
        // The callback hands the completion to the activity and flags that an authentication is
        // pending. The last lambda passes the saved user id to onAuthenticated and does nothing
        // when no id is saved.
        val validate = createValidateBotAction(
            TelegramBotValidator(activity, SettingsRepository), botUsername.value, "/start",
            { onValidated ->
                activity.onAuthResult = { onValidated() }
                activity.authenticationPending.value = true
            },
            hasAttemptedValidation, isValidating, errorMessage,
            { SettingsRepository.getUserId()?.let { onAuthenticated(it) } }
        )
        // ValidatingAction sets isValidating before running validate, and the confirm button reads
        // the same state to disable itself. Once an error exists, the text shows it in place of
        // the instructions.
        AlertDialog(
            onDismissRequest = { showAuthenticationDialog.value = false },
            confirmButton = {
                TextButton(ValidatingAction(validate, isValidating, 1), enabled = !TelegramDialogs.readBoolean(isValidating), content = TelegramButtonComposables.buttonContent)
            },
            dismissButton = { TextButton({ showAuthenticationDialog.value = false }) { Text(stringResource(R.string.telegram_cancel)) } },
            title = { Text("@" + botUsername.value) },
            text = { Text(errorMessage.value ?: stringResource(R.string.telegram_validation_initial_message, botUsername.value)) }
        )
    }

    if (showPilotNameDialog.value) {
        // Starts from the current pilot name, or empty, each time the dialog opens; confirming
        // passes the typed text unchanged to onPilotName.
        val name = remember { mutableStateOf(pilotName ?: "") }
        AlertDialog(
            onDismissRequest = { showPilotNameDialog.value = false },
            confirmButton = { TextButton({ onPilotName(name.value) }) { Text(stringResource(R.string.telegram_save)) } },
            title = { Text(stringResource(R.string.pilot_name_label)) },
            text = { OutlinedTextField(name.value, { name.value = it }, singleLine = true) }
        )
    }

    if (showConfigureChatsDialog.value) TelegramDialogs.configureTelegramChatsDialog({ showConfigureChatsDialog.value = false }, configured)

    // Builds the callback that hides the given dialog; each task dialog gets it for both of its
    // callbacks, so either one closes that dialog.
    val close = { shown: MutableState<Boolean> -> { shown.value = false } }
    if (showTelegramMessageDialog.value) {
        TelegramDialogs.sendTelegramMessageConfigDialog(null, close(showTelegramMessageDialog), close(showTelegramMessageDialog), configured)
    }
    if (showTelegramPositionDialog.value) {
        TelegramDialogs.sendTelegramPositionConfigDialog(null, close(showTelegramPositionDialog), close(showTelegramPositionDialog), configured)
    }
    if (showMessageAndPositionSafeLandingDialog.value) {
        TelegramDialogs.sendMessageAndPositionConfigDialog(
            null, close(showMessageAndPositionSafeLandingDialog), close(showMessageAndPositionSafeLandingDialog), configured
        )
    }
}
