/*
 * Packs six callbacks into one function object: branch picks the behaviour, and the three untyped
 * slots hold that branch's captured values, cast back in invoke. Branch 1, built by the secondary
 * constructor, adds a LifecycleResumeObserver to the owner and returns a DisposableLifecycleEffect
 * made from the owner and that observer. Every other branch takes a result or error as its
 * argument, reports through a captured state holder or update function, and returns Unit. Branches
 * 0 and 3 clear the adding and selecting flags, so a later resume skips the refresh unless
 * something sets a flag again.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.DisposableLifecycleEffect
import air3.air3xctaddon.R
import air3.air3xctaddon.settings.SettingsRepository
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.lifecycle.LifecycleOwner

/**
 * Shared callback for the Telegram dialogs; [branch] selects the behaviour:
 *   0: app resumed — refreshes chats when needed
 *   1: disposable effect — registers the resume observer on the lifecycle
 *   2: retry of bot verification failed
 *   3: chats fetched on resume
 *   4: bot info fetch on resume failed
 *   else: bot check error for a single chat
 */
internal class TelegramDialogCallbacks(
    private val primary: Any?,
    private val stateHolder: Any?,
    private val callback: Any?,
    private val branch: Int
) : (Any?) -> Any? {

    /**
     * Slots are filled as refresher, refresh flag, then owner, which is exactly how branch 1 casts
     * them.
     */
    constructor(
        lifecycleOwner: LifecycleOwner,
        refresher: TelegramDialogActions,
        shouldRefreshOnResume: MutableState<Boolean>
    ) : this(refresher, shouldRefreshOnResume, lifecycleOwner, 1)

    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(p1: Any?): Any? {
        when (branch) {
            0 -> {
                val refresher = primary as TelegramDialogActions
                val shouldRefreshOnResume = stateHolder as MutableState<Boolean>
                val chatState = callback as MutableState<ChatDialogState>
                Log.d("ConfigureTelegramChatsDialog", "onResume callback triggered")
                Log.d("ConfigureTelegramChatsDialog", "  shouldRefreshOnResume=${shouldRefreshOnResume.value}")
                Log.d("ConfigureTelegramChatsDialog", "  state.isAddingNewChat=${chatState.value.isAddingNewChat}")
                Log.d(
                    "ConfigureTelegramChatsDialog",
                    "  state.isSelectingExistingGroup=${chatState.value.isSelectingExistingGroup}"
                )
                // A refresh runs when any of the three flags is true; with all three false, the
                // resume is only logged.
                if (!shouldRefreshOnResume.value && !chatState.value.isAddingNewChat && !chatState.value.isSelectingExistingGroup) {
                    Log.d("ConfigureTelegramChatsDialog", "App resumed but no refresh needed")
                } else {
                    Log.d(
                        "ConfigureTelegramChatsDialog",
                        "App resumed, refreshing chats - shouldRefreshOnResume=${shouldRefreshOnResume.value}, isAddingNewChat=${chatState.value.isAddingNewChat}, isSelectingExistingGroup=${chatState.value.isSelectingExistingGroup}"
                    )
                    // The refresh is triggered before the flags are cleared, so the refresher can
                    // still read them as set when it starts.
                    refresher.invoke()
                    shouldRefreshOnResume.value = false
                    chatState.value = chatState.value.copy(
                        isAddingNewChat = false,
                        isSelectingExistingGroup = false
                    )
                }
                return Unit
            }

            1 -> {
                val lifecycleOwner = callback as LifecycleOwner
                val refresher = primary as TelegramDialogActions
                val shouldRefreshOnResume = stateHolder as MutableState<Boolean>
                val observer = LifecycleResumeObserver(refresher, shouldRefreshOnResume)
                // Branch 1 is the only branch that returns something other than Unit.
                lifecycleOwner.lifecycle.addObserver(observer)
                return DisposableLifecycleEffect(3, lifecycleOwner, observer)
            }

            // Reports a failed retry by clearing the loading message and showing the bot-info
            // error with the failure text embedded.
            2 -> {
                val resultCallback = primary as (ChatDialogState) -> Unit
                val chatManager = stateHolder as TelegramChatManager
                val state = callback as ChatDialogState
                val m = p1 as String?
                Log.e("TelegramChatSetupDialog", "Retry failed: $m")
                resultCallback.invoke(
                    state.copy(
                        loadingMessage = null,
                        errorMessage = chatManager.getFormattedString(
                            R.string.failed_to_get_bot_info,
                            m
                        )
                    )
                )
            }

            3 -> {
                val state = primary as ChatDialogState
                val updateState = stateHolder as (ChatDialogState) -> Unit
                val onChatsFetched = callback as (List<TelegramChat>) -> Unit
                val c = p1 as List<TelegramChat>
                Log.d("TelegramCommonDialogUtils", "Resume fetched ${c.size} chats")
                // l holds the groups that include the bot, and m narrows that list to groups where
                // the bot is active and the user is a member. For example, 5 chats with 2 such
                // groups, one fully ready, log 2 and 1. m is used only for logging.
                val l = c.filter { it.isGroup && it.isBotMember }
                val m = l.filter { it.isBotActive && it.isUserMember }
                Log.d(
                    "TelegramCommonDialogUtils",
                    "Available groups: ${l.size}, Ready groups: ${m.size}"
                )
                // showReadyState is computed from the captured flags before this same copy clears
                // them. It is true only if at least one bot group exists and the user was adding
                // or selecting. availableTelegramGroups receives the full unfiltered list.
                updateState.invoke(
                    state.copy(
                        loadingMessage = null,
                        availableTelegramGroups = c,
                        showReadyState = l.isNotEmpty() && (state.isAddingNewChat || state.isSelectingExistingGroup),
                        isFetchingChats = false,
                        isAddingNewChat = false,
                        isSelectingExistingGroup = false
                    )
                )
                // The full list is saved after the state update and then passed to onChatsFetched.
                SettingsRepository.saveChats(c)
                onChatsFetched.invoke(c)
                return Unit
            }

            4 -> {
                val errorCallback = primary as (ChatDialogState) -> Unit
                val state = stateHolder as ChatDialogState
                val context = callback as Context
                // The error text is only logged; the user sees the fixed bot-info-unavailable
                // message instead.
                Log.e("TelegramCommonDialogUtils", "ON_RESUME bot info fetch failed: ${p1 as String?}")
                errorCallback.invoke(
                    state.copy(
                        loadingMessage = null,
                        errorMessage = context.getString(R.string.bot_info_unavailable)
                    )
                )
            }

            else -> {
                // Any branch value other than 0 to 4 lands here.
                val updateState = primary as (ChatDialogState) -> Unit
                val state = stateHolder as ChatDialogState
                val chat = callback as TelegramChat
                // A null error sets errorMessage to null, which removes any earlier error from the
                // state.
                val error = p1 as String?
                updateState.invoke(
                    state.copy(
                        botCheckStatus = null,
                        errorMessage = error,
                        selectedGroup = chat.copy(
                            isBotMember = false,
                            isBotActive = false,
                            isUserMember = false
                        )
                    )
                )
                // The selected group is replaced by a copy of the chat with bot and user
                // membership all marked false, and the pending bot check status is cleared.
                Log.e("TelegramCommonDialogUtils", "Bot check error for ${chat.title}: $error")
            }
        }
        return Unit
    }
}
