/*
 * Passes the holder's current value to onStateChanged again, unchanged, so listeners get what
 * earlier steps stored.
 */
package air3.air3xctaddon.settings.telegram

import androidx.compose.runtime.MutableState

fun initializeTelegramDialogState3_1(stateHolder: MutableState<TelegramDialogState>, onStateChanged: (TelegramDialogState) -> Unit) {
    // Шаг 3: Финальное обновление состояния
    onStateChanged(stateHolder.value)
}
