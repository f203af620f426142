package air3.air3xctaddon

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.Task

/**
 * The task with the given id, or null when there is none.
 */
internal suspend fun findTelegramTask(
    database: AppDatabase,
    telegramTaskId: Int
): Task? {
    return database.taskDao().getAll().find { it.id == telegramTaskId }
}
