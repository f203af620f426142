/*
 * Builds the click callbacks for the Telegram settings dialogs: saving the chosen chat as a task's
 * position configuration, confirming a selected group, and opening the bot in Telegram to validate
 * it. Each returned lambda reads state when invoked, not when built, and hands longer work to a
 * coroutine in the supplied scope.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.database.TaskDao
import air3.air3xctaddon.database.TelegramConfiguredChat
import air3.air3xctaddon.settings.SettingsRepository
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Creates action to save Telegram position settings configuration.
 */
internal fun createSaveChatAction(
    dialogButtonsScope: RowScope,
    context: Context,
    coroutineScope: CoroutineScope,
    selectedChatState: State<TelegramConfiguredChat?>,
    task: Task,
    taskDao: TaskDao,
    validationError: MutableState<String?>,
    onSaveSuccess: () -> Unit
): () -> Unit {
    return {
        // With a chat selected, the save runs in a coroutine and onSaveSuccess goes to it as
        // onDone. With none selected, only an error message is set and nothing is saved.
        selectedChatState.value?.let { selectedChat ->
            coroutineScope.launch {
                saveTelegramPositionConfig(
                    config = selectedChat,
                    task = task,
                    taskRepository = taskDao,
                    context = context,
                    onDone = onSaveSuccess
                )
            }
        } ?: run {
            validationError.value = context.getString(R.string.please_select_a_chat)
        }
    }
}

/**
 * Creates action that confirms the selected group and checks the bot status in it.
 */
internal fun createSelectGroupConfirmAction(
    onDismiss: () -> Unit,
    selectedGroup: State<TelegramChat?>,
    updateState: (TelegramDialogState) -> Unit,
    state: TelegramDialogState,
    coroutineScope: CoroutineScope,
    telegramChatManager: TelegramChatManager,
    errorCheckingBotStatusTemplate: String,
    unknownErrorText: String
): () -> Unit {
    return {
        // The dialog state is updated at once with the chosen group, with the add and select flags
        // cleared and the dialog hidden, before the bot check is launched.
        selectedGroup.value?.let { group ->
            Log.d("TelegramSelectGroupDialog", "Selected group: " + group.title)
            updateState(
                state.copy(
                    telegramChatId = group.chatId,
                    telegramChatName = group.title,
                    pendingGroupChat = group,
                    isAddingNewChat = false,
                    isSelectingExistingGroup = false,
                    showSelectGroupDialog = false
                )
            )
            coroutineScope.launch {
                checkBotStatusInGroup(
                    telegramChatManager = telegramChatManager,
                    group = group,
                    updateState = updateState,
                    state = state,
                    errorCheckingBotStatusTemplate = errorCheckingBotStatusTemplate,
                    unknownErrorText = unknownErrorText
                )
            }
        }
        // Runs whether or not a group was selected, so confirming with nothing chosen just closes
        // the dialog.
        onDismiss()
    }
}

/**
 * Creates action that opens the bot in Telegram and starts waiting for its validation.
 */
internal fun createValidateBotAction(
    validator: TelegramBotValidator,
    botUsername: String,
    startCommandText: String,
    registerValidationCallback: (() -> Unit) -> Unit,
    hasAttemptedValidation: MutableState<Boolean>,
    isValidating: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    onValidated: () -> Unit
): () -> Unit {
    return {
        // Marks the attempt and clears any previous error. It then clears the stored user id and
        // validated flag before any link is opened.
        hasAttemptedValidation.value = true
        isValidating.value = true
        errorMessage.value = null
        SettingsRepository.clearUserId()
        SettingsRepository.clearTelegramValidated()
        val context = validator.context
        val botName = botUsername.removePrefix("@")
        // The web link is tried first, then the Telegram app deep links.
        val approaches = listOf(
            "https://t.me/" + botName + "?text=" + Uri.encode(startCommandText),
            "tg://resolve?domain=" + botName,
            "tg://msg?to=" + botName + "&text=" + Uri.encode(startCommandText)
        )
        var attempt = 0
        var opened = false
        for (url in approaches) {
            attempt++
            try {
                Log.d("TelegramValidation", "Trying approach $attempt: $url")
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                // The web link gets no package, so any app that handles it may open it. If no
                // handler exists, startActivity throws, and the catch moves on to the next link.
                if (url.startsWith("https://")) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                } else {
                    // Deep links are bound to the Telegram package named in resources and skipped
                    // without starting anything when no activity resolves them.
                    intent.setPackage(context.getString(R.string.telegram_package_name))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    if (intent.resolveActivity(context.packageManager) == null) {
                        Log.w("TelegramValidation", "Telegram cannot handle: $url")
                        continue
                    }
                }
                context.startActivity(intent)
                Log.d("TelegramValidation", "Successfully opened with approach $attempt: $url")
                opened = true
                // The first link that opens ends the loop.
                break
            } catch (e: Exception) {
                Log.w("TelegramValidation", "Approach $attempt failed ($url): ${e.message}")
            }
        }
        // Failing every link is only logged; validation is still started below.
        if (!opened) {
            Log.e("TelegramValidation", "All approaches failed for bot: $botName")
        }
        // Both the registered callback and the validator's success callback stop the spinner and
        // call onValidated. A failure message instead sets errorMessage and stops the spinner.
        registerValidationCallback {
            isValidating.value = false
            onValidated()
        }
        validator.startValidationCheck(
            {
                isValidating.value = false
                onValidated()
            },
            { message: String ->
                errorMessage.value = message
                isValidating.value = false
            },
            0,
            null
        )
    }
}
