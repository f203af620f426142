/*
 * Makes sure the Telegram dialog's state holder has bot info. Bot info cached in
 * SettingsRepository wins and ends the step. Without it, an offline device gets an error state.
 * With a network, it asks the chat manager for bot info; both of fetchBotInfo's callbacks clear
 * isCheckingBot, store the result or error in stateHolder, then notify. The function can therefore
 * return before the state is final, and callers learn every outcome only through onStateChanged.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.settings.SettingsRepository
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState

fun initializeTelegramDialogState1(context: Context, chatManager: TelegramChatManager, stateHolder: MutableState<TelegramDialogState>, onStateChanged: (TelegramDialogState) -> Unit) {
    // Шаг 1: Инициализация и получение информации о боте
    Log.d("TelegramCommonDialogUtils", "Initializing bot info")
    // The repository is initialized before the cache is read on the next line.
    SettingsRepository.initialize(context)
    val cachedBotInfo = SettingsRepository.getCachedBotInfo()
    if (cachedBotInfo != null) {
        Log.d("TelegramCommonDialogUtils", "Using cached botInfo: ${cachedBotInfo.username}, ${cachedBotInfo.id}")
        // The holder is written before notifying, so initializeTelegramDialogState2, which reads
        // stateHolder.value.botInfo, sees the cached bot info; isCheckingBot is left untouched on
        // this path.
        stateHolder.value = stateHolder.value.copy(
            botInfo = cachedBotInfo
        )
        onStateChanged(stateHolder.value)
        // Returning here skips the network check and the fetch, so cached bot info is never
        // refreshed by this function.
        return
    }

    // Проверка доступности сети
    if (!isNetworkAvailable(context)) {
        Log.w("TelegramCommonDialogUtils", "No internet connection during bot info fetch")
        // This error state only goes to the callback; stateHolder keeps its old value, so a later
        // read of the holder does not see chatError or showNoInternetDialog unless the callback
        // stores them.
        onStateChanged(
            stateHolder.value.copy(
                isCheckingBot = false,
                chatError = context.getString(R.string.no_internet_connection),
                showNoInternetDialog = true
            )
        )
        return
    }

    // Получаем информацию о боте
    chatManager.fetchBotInfo(
        onSuccess = { botInfo ->
            Log.d("TelegramCommonDialogUtils", "Bot info fetched: ${botInfo.username}, ${botInfo.id}")
            stateHolder.value = stateHolder.value.copy(
                isCheckingBot = false,
                botInfo = botInfo
            )
            onStateChanged(stateHolder.value)
        },
        onError = { error ->
            Log.e("TelegramCommonDialogUtils", "Failed to fetch bot info: $error")
            stateHolder.value = stateHolder.value.copy(
                isCheckingBot = false,
                chatError = error
            )
            onStateChanged(stateHolder.value)
        }
    )
}
