/*
 * Returns the first stored task of type ExportTracklog whose taskData equals the argument exactly,
 * or null when none does.
 */
package air3.air3xctaddon

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.Task

internal suspend fun findExportTracklogTask(
    database: AppDatabase,
    taskData: String
): Task? {
    val allTasks = database.taskDao().getAll()
    return allTasks.find {
        it.taskType == "ExportTracklog" && it.taskData == taskData
    }
}
