/*
 * Finds a task by id and, if it is a SendMessageAndPosition task, writes its chat id and data back
 * through the two refs. Otherwise the refs are left as the caller passed them.
 */
package air3.air3xctaddon

import air3.air3xctaddon.database.AppDatabase
import kotlin.jvm.internal.Ref

/**
 * Loads Telegram task data from database if taskId is provided.
 */
internal suspend fun loadTelegramTask(
    service: LogMonitorService,
    chatIdRef: Ref.ObjectRef<String?>,
    dataRef: Ref.ObjectRef<String?>,
    taskId: Int?
) {
    val database = AppDatabase.getDatabase(service)
    val tasks = database.taskDao().getAll()
    // A null taskId skips the search and leads to the warning branch.
    val task = taskId?.let { id -> tasks.find { it.id == id } }

    if (task != null && task.taskType == "SendMessageAndPosition") {
        // With limit 2 only the first bar splits, so "123|hi|x" gives chat id "123" and data
        // "hi|x". With no bar, the data ref becomes null.
        val parts = task.taskData.split("|", limit = 2)
        chatIdRef.element = parts.getOrNull(0)
        dataRef.element = parts.getOrNull(1)
        service.writeLog("  Telegram task loaded: chatId=${chatIdRef.element}")
    } else {
        service.writeLog("  ⚠ Telegram task not found or invalid (ID: $taskId)")
    }
}
