package air3.air3xctaddon

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.Task

/**
 * Placeholder: never finds a task, whatever the id.
 */
internal suspend fun findTelegramTask(
    database: AppDatabase,
    telegramTaskId: Int
): Task? {
    return null
}
