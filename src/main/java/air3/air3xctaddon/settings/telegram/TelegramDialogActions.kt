/*
 * Provides one click handler that runs one of four actions, chosen by type. Type 0 refreshes
 * chats, 1 saves a configured chat, 2 retries the bot check, and any other value opens either the
 * authentication dialog or the permissions dialog. The four fields are untyped, and invoke casts
 * them according to type. The values must therefore sit in the slots that branch reads, or the
 * cast fails with ClassCastException when the handler is clicked. Only types 0 and 1 have typed
 * constructors. Type 2 and the dialog branch go through the primary constructor, where the context
 * slot holds an update function or an activity.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.AppLambdas
import air3.air3xctaddon.database.ChatDao
import air3.air3xctaddon.database.TelegramConfiguredChat
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// The meaning of each captured value depends on type
class TelegramDialogActions(
    private val context: Any,
    private val state: Any,
    private val scope: Any,
    private val controller: Any,
    private val type: Int
) : () -> Unit {

    // Constructor for refresh chats
    constructor(context: Context, scope: CoroutineScope, controller: TelegramChatManager, state: MutableState<ChatDialogState>) :
            this(context, state, scope, controller, 0)

    // Constructor for configure chat
    constructor(scope: CoroutineScope, dao: ChatDao, chat: TelegramConfiguredChat, state: MutableState<Boolean>) :
            this(dao, state, scope, chat, 1)

    override fun invoke() {
        when (type) {
            0 -> {
                val ctx = this.context as Context
                @Suppress("UNCHECKED_CAST")
                val st = this.state as MutableState<ChatDialogState>
                val coroutineScope = this.scope as CoroutineScope
                val ctrl = this.controller as TelegramChatManager
                // The copy is stored first, so refreshChats starts from the state with
                // isCheckingBot true. Its later results come back through the lambda that
                // overwrites st.value.
                st.value = st.value.copy(isCheckingBot = true, hasLocationPermission = false)
                refreshChats(ctx, coroutineScope, st.value, { newState: ChatDialogState -> st.value = newState }, AppLambdas(20)::invoke, ctrl)
            }
            1 -> {
                val chatDao = this.context as ChatDao
                val chat = this.controller as TelegramConfiguredChat
                val coroutineScope = this.scope as CoroutineScope
                @Suppress("UNCHECKED_CAST")
                val st = this.state as MutableState<Boolean>
                // The flag is set to false only after insertChat returns inside the coroutine. If
                // the insert throws, the flag stays true.
                coroutineScope.launch {
                    chatDao.insertChat(chat)
                    st.value = false
                }
            }
            2 -> {
                @Suppress("UNCHECKED_CAST")
                val updateState = this.context as (ChatDialogState) -> Unit
                val chatState = this.state as ChatDialogState
                val coroutineScope = this.scope as CoroutineScope
                val controller = this.controller as TelegramChatManager
                Log.d("TelegramChatSetupDialog", "Retry fetching bot info")
                // The state is updated through the callback instead of a MutableState. The
                // collector receives chatState as captured at construction, not the copy that was
                // just sent to updateState.
                updateState(chatState.copy(isCheckingBot = true, hasLocationPermission = false))
                coroutineScope.launch {
                    // chatSelectionCollector returns a function, which is called here with the
                    // launched coroutine's scope.
                    chatSelectionCollector(controller, chatState, updateState)(this)
                }
            }
            else -> {
                val activity = this.context as TelegramSettingsActivity
                @Suppress("UNCHECKED_CAST")
                val isCheckingBotState = this.state as MutableState<Boolean>
                @Suppress("UNCHECKED_CAST")
                val showAuthenticationDialogState = this.scope as MutableState<Boolean>
                @Suppress("UNCHECKED_CAST")
                val showPermissionsDialogState = this.controller as MutableState<Boolean>
                // The checking flag is cleared before a dialog is chosen. Only one of the two
                // dialog flags is set to true, and the other keeps whatever value it had.
                isCheckingBotState.value = false
                if (TelegramSettingsActivity.isTelegramInstalled(activity)) {
                    showAuthenticationDialogState.value = true
                } else {
                    showPermissionsDialogState.value = true
                }
            }
        }
    }
}
