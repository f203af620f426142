package air3.air3xctaddon.settings.telegram

import androidx.compose.runtime.Composable

/**
 * Lambda wrapper for telegramSettingsScreen compose function.
 *
 * Each constructor parameter is one of the settings-screen callbacks, backing
 * states, or slot composables, passed on unchanged to [telegramSettingsScreen].
 */
class TelegramSettingsLambda(
    val settingsState: TelegramDialogAction2,
    val viewModel: TelegramDialogAction,
    val isAuthenticated: Boolean,
    val userId: String,
    val onClearAuthentication: () -> Unit,
    val onConfigureMessages: () -> Unit,
    val selectedChats: TelegramDialogAction2,
    val messageCount: TelegramDialogAction2,
    val groupTypes: TelegramDialogAction2,
    val authError: Int,
    val numRows: Int,
    val onAddMessage: () -> Unit
) {
    /**
     * Each call reads the fields captured at construction, so the screen shows the values from
     * when this wrapper was built, not later ones.
     */
    @Composable
    operator fun invoke() {
        // Arguments go through in constructor order; reordering parameters of either side must
        // keep the positions matched.
        telegramSettingsScreen(
            settingsState,
            viewModel,
            isAuthenticated,
            userId,
            onClearAuthentication,
            onConfigureMessages,
            selectedChats,
            messageCount,
            groupTypes,
            authError,
            numRows,
            onAddMessage
        )
    }
}
