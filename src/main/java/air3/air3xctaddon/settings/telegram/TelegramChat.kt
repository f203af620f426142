/*
 * Immutable Telegram chat record; all three membership and activity flags default to false.
 */
package air3.air3xctaddon.settings.telegram

data class TelegramChat(
    val chatId: String,
    val title: String,
    val isGroup: Boolean,
    val isBotMember: Boolean = false,
    val isBotActive: Boolean = false,
    val isUserMember: Boolean = false,
) {
}
