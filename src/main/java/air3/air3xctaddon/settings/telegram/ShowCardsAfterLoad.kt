package air3.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

/**
 * Once chats are no longer loading, marks the first load as done and shows the cards
 * after a short delay.
 */
suspend fun showCardsAfterLoad(
    uiState: State<TelegramDialogState>,
    hasLoadedOnce: MutableState<Boolean>,
    showCards: MutableState<Boolean>
) {
    Log.d(
        "ConfigureTelegramChatsDialog",
        "LaunchedEffect triggered: isLoadingChats=${uiState.value.isLoadingChats}, hasLoadedOnce=${hasLoadedOnce.value}"
    )
    // While chats are still loading nothing changes, so the cards stay hidden until a later call
    // sees loading finished.
    if (!uiState.value.isLoadingChats) {
        if (!hasLoadedOnce.value) {
            hasLoadedOnce.value = true
            Log.d("ConfigureTelegramChatsDialog", "Set hasLoadedOnce = true")
        }
        // The first-load flag is set before this pause, so it is already true while the cards are
        // still hidden.
        delay(100)
        Log.d("ConfigureTelegramChatsDialog", "Setting showCards = true")
        showCards.value = true
    }
}
