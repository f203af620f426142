package air3.air3xctaddon.database

/**
 * Plain data holder with no Room annotations, so it is not a table of its own.
 */
data class TelegramConfiguredChat(
    val id: Int,
    val chatId: String,
    val chatTitle: String,
    val isGroup: Boolean,
    val dateConfigured: Long
)
