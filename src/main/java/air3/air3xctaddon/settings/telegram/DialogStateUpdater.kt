/*
 * Stores a received value into a shared MutableState, and caseIndex picks how that value is cast
 * and what is stored. Cases 0 to 3 expect a String. Cases 4 to 10 expect a ChatDialogState. Any
 * other index expects a TelegramBotInfo and stores only its username. Each instance is fixed to
 * one case when it is built, so one class can serve as the setter callback for several distinct
 * states.
 */
package air3.air3xctaddon.settings.telegram

import android.util.Log
import androidx.compose.runtime.MutableState

/**
 * stateHolder is typed Any?, so one holder type can take strings, dialog state and the bot
 * username.
 */
public class DialogStateUpdater(
    private val caseIndex: Int,
    private val stateHolder: MutableState<Any?>,
) : (Any?) -> Any? {
    @Override
    override fun invoke(received: Any?): Any {
        // A value of the wrong type for the chosen case throws ClassCastException. A null also
        // throws, because every cast is to a non-null type.
        when (caseIndex) {
            0 -> {
                val title = received as String
                stateHolder.value = title
            }
            1 -> {
                val content = received as String
                stateHolder.value = content
            }
            2 -> {
                val errorMessage = received as String
                stateHolder.value = errorMessage
            }
            3 -> {
                val errorMessage = received as String
                stateHolder.value = errorMessage
            }
            4 -> {
                val updatedState = received as ChatDialogState
                stateHolder.value = updatedState
            }
            5 -> {
                val updatedState = received as ChatDialogState
                stateHolder.value = updatedState
            }
            6 -> {
                val updatedState = received as ChatDialogState
                stateHolder.value = updatedState
            }
            7 -> {
                val updatedState = received as ChatDialogState
                stateHolder.value = updatedState
            }
            8 -> {
                val updatedState = received as ChatDialogState
                // Case 8 logs both mode flags before it stores the state, so the log shows the
                // state that is about to be set.
                Log.d(
                    "ConfigureTelegramChatsDialog",
                    "TelegramGroupSetupDialog updateState: isSelectingExistingGroup=${updatedState.isSelectingExistingGroup}, isAddingNewChat=${updatedState.isAddingNewChat}"
                )
                stateHolder.value = updatedState
            }
            9 -> {
                val updatedState = received as ChatDialogState
                stateHolder.value = updatedState
            }
            10 -> {
                val updatedState = received as ChatDialogState
                stateHolder.value = updatedState
            }
            else -> {
                // Any index outside 0 to 10, for example 11 or -1, lands here. The stored value is
                // the username string, not the whole TelegramBotInfo.
                val botInfo = received as TelegramBotInfo
                stateHolder.value = botInfo.username
                Log.d("TelegramSettingsActivity", "Bot username fetched: ${botInfo.username}")
            }
        }
        // Unit is returned to fit the (Any?) -> Any? signature.
        return Unit
    }
}
