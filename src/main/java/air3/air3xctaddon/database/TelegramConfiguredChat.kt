package air3.air3xctaddon.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A Telegram chat the user configured, a row of telegram_configured_chats.
 */
@Entity(tableName = "telegram_configured_chats")
data class TelegramConfiguredChat(
    @PrimaryKey(autoGenerate = true) val id: Int,
    val chatId: String,
    val chatTitle: String,
    val isGroup: Boolean,
    val dateConfigured: Long
)
