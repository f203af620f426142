/*
 * Immutable holder for a Telegram bot's username, name and id.
 */
package air3.air3xctaddon.settings.telegram

data class TelegramBotInfo(
    val username: String,
    val botName: String,
    val id: String,
) {
}
