/*
 * Loads every EventConfig through EventConfigQueries.getAll and returns the first one whose
 * taskType and taskData both equal the arguments, or null if none does.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.EventConfigDao
import air3.air3xctaddon.database.EventConfigQueries

suspend fun findEventConfig(dao: EventConfigDao, taskType: String, taskData: String): EventConfig? {
    return EventConfigQueries.getAll(dao).find { it.taskType == taskType && it.taskData == taskData }
}
