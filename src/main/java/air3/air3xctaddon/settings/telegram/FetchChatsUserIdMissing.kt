/*
 * Hands the result callback the localized prompt shown when no user ID is stored.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R

class FetchChatsUserIdMissing(
    private val onResult: (String) -> Unit,
    private val manager: TelegramChatManager
) {
    operator fun invoke() {
        onResult(manager.context.getString(R.string.user_id_not_found_prompt))
    }
}
