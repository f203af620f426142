/*
 * Loads every task, then returns the first one with a matching id, or null if none matches.
 */
package air3.air3xctaddon

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.Task

suspend fun findTaskById(database: AppDatabase, taskId: Int): Task? {
    return database.taskDao().getAll().find { it.id == taskId }
}
