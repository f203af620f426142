package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.EventConfigDao
import air3.air3xctaddon.database.EventConfigQueries
import air3.air3xctaddon.database.Task

/**
 * Return the [EventConfig] matching the provided [task], if one exists.
 */
suspend fun eventConfigForTask(dao: EventConfigDao, task: Task): EventConfig? {
    // Loads every config and scans them in memory; when several share the task type and data, the
    // first in list order is returned, and null if none match.
    return EventConfigQueries.getAll(dao).find { it.taskType == task.taskType && it.taskData == task.taskData }
}
