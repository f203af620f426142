package air3.air3xctaddon

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.Task

// Finds the ExportTracklog task whose data equals the given file name
private suspend fun findExportTask(db: AppDatabase, fileName: String): Task? {
    val allTasks = db.taskDao().getAll()
    // Returns the first match only; null when no task matches, including on an empty table.
    return allTasks.find { it.taskType == "ExportTracklog" && it.taskData == fileName }
}
