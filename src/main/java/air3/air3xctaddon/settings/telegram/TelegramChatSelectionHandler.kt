/*
 * Handles two kinds of selection callbacks, reading its four constructor slots with different
 * meanings per kind. Kinds 0 to 2 take a picked list label, strip the group prefix and select the
 * configured chat whose title matches, clearing any error. Other kinds take a freshly fetched chat
 * list, classify its groups, push an updated TelegramDialogState through the callback, persist the
 * chats and pass them to updateState.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.AppLambdas
import air3.air3xctaddon.R
import air3.air3xctaddon.database.TelegramConfiguredChat
import air3.air3xctaddon.settings.SettingsRepository
import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

class TelegramChatSelectionHandler(
    private val groupPrefix: Any,
    private val configuredChats: Any,
    private val selectedChat: Any,
    private val error: Any,
    private val kind: Int
) : (Any?) -> Unit {
    override fun invoke(any: Any?) {
        when (kind) {
            0, 1, 2 -> {
            val groupPrefix = groupPrefix as String
            @Suppress("UNCHECKED_CAST") val configuredChats = configuredChats as State<List<TelegramConfiguredChat>>
            @Suppress("UNCHECKED_CAST") val selectedChat = selectedChat as MutableState<TelegramConfiguredChat?>
            @Suppress("UNCHECKED_CAST") val error = error as MutableState<String?>
            val selectedItem = any as String
            // removePrefix strips only a leading match, so a label without the prefix is used
            // unchanged; with prefix "Group: ", the label "Group: Club" becomes "Club".
            val title = selectedItem.removePrefix(groupPrefix)
            // find returns the first chat with that title, or null when none matches, so duplicate
            // titles resolve to the earliest entry and an unknown title clears the selection.
            selectedChat.value = configuredChats.value.find { it.chatTitle == title }
            error.value = null
            }
            else -> {
                val state = groupPrefix as TelegramDialogState
                val context = configuredChats as Context
                val callback = selectedChat as ErrorCallback
                val updateState = error as AppLambdas

                @Suppress("UNCHECKED_CAST") val fetchedChats = any as List<TelegramChat>
                Log.d(
                    "TelegramCommonDialogUtils",
                    "Refresh fetched ${fetchedChats.size} chats: ${
                        fetchedChats.joinToString { "${it.title} (isGroup=${it.isGroup}, isBotMember=${it.isBotMember}, isUserMember=${it.isUserMember}, isBotActive=${it.isBotActive})" }
                    }"
                )
                // Available groups need only the bot as a member; ready groups also need the bot
                // active and the user a member. Only the available set drives errorMessage and
                // isNextEnabled, while the ready set is only logged.
                val availableGroups = fetchedChats.filter { it.isGroup && it.isBotMember }
                val readyGroups = availableGroups.filter { it.isBotActive && it.isUserMember }
                Log.d(
                    "TelegramCommonDialogUtils",
                    "Available groups: ${availableGroups.size} (${availableGroups.joinToString { it.title }}), Ready groups: ${readyGroups.size} (${readyGroups.joinToString { it.title }})"
                )
                // The copy clears the bot username, invite link and cached lists and marks the
                // fetch complete; the no-groups message appears only when no available group
                // exists while a new chat is being added or a new chat ID is set.
                callback(
                    state.copy(
                        botUsername = "",
                        inviteLink = "",
                        botUsernameCopied = false,
                        errorMessage = if (availableGroups.isEmpty() && (state.isAddingNewChat || state.newChatId != null)) {
                            context.getString(R.string.no_groups_available_after_adding_bot)
                        } else null,
                        fetchedChats = fetchedChats,
                        isProcessing = false,
                        isCancelled = false,
                        cachedGroups = null,
                        cachedPrivateChats = null,
                        isNextEnabled = availableGroups.isNotEmpty(),
                        isFetchingChats = false,
                        isChatFetchComplete = true
                    )
                )
                // The chats are saved after the dialog state is pushed, and updateState receives
                // the same list.
                SettingsRepository.saveChats(fetchedChats)
                updateState(fetchedChats)
            }
        }
    }
}
