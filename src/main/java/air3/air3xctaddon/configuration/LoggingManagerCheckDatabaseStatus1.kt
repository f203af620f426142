/*
 * Writes a snapshot of the app database to the log. For events, event configurations and tasks it
 * logs a count and up to five sample rows, then a success line.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.configuration.LoggingManager.log
import kotlinx.coroutines.flow.first

internal suspend fun checkDatabaseStatus(context: android.content.Context) {
    val db = air3.air3xctaddon.database.AppDatabase.getDatabase(context)
    val eventDao = db.eventDao()
    // first() takes only the current emission of the observed events, so the call returns instead
    // of following later changes.
    val events = eventDao.observeEvents().first()
    log("Events in database: ${events.size}")
    events.take(5).forEach { event ->
        log("  - '${event.name}' (${event.type})")
    }
    // With eight events, five are listed and this line reports three more.
    if (events.size > 5) {
        log("  ... and ${events.size - 5} more events")
    }

    val configs = air3.air3xctaddon.database.EventConfigQueries.getAll(db.eventConfigDao())
    log("Event configurations: ${configs.size}")
    configs.take(5).forEach { config ->
        log("  - Event '${config.event}' -> ${config.taskType}('${config.taskData}')")
    }
    if (configs.size > 5) {
        log("  ... and ${configs.size - 5} more configurations")
    }

    val taskDao = db.taskDao()
    val tasks = taskDao.getAll()
    log("Tasks in database: ${tasks.size}")
    tasks.take(5).forEach { task ->
        log("  - ${task.taskType}: '${task.taskData}'")
    }
    if (tasks.size > 5) {
        log("  ... and ${tasks.size - 5} more tasks")
    }

    log("✓ Database connectivity successful")
}
