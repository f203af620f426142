package air3.air3xctaddon.settings

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.Task

import android.util.Log

/**
 * Сохраняет задачу в БД и выводит в лог список задач после сохранения/обновления
 */
private suspend fun syncTasksAfterResult(
    activity: SettingsActivity,
    data: android.content.Intent,
    taskType: String,
    taskData: String?,
    taskName: String,
    launchInBackground: Boolean
) {
    val db = AppDatabase.getDatabase(activity.applicationContext)
    // A missing edit_task_id yields 0.
    val taskId = data.getIntExtra("edit_task_id", 0)
    val newTask = Task(
        id = taskId,
        taskType = taskType,
        taskData = taskData,
        taskName = taskName,
        launchInBackground = launchInBackground
    )
    Log.d("SettingsActivity", "Inserting/Updating Task: id=${newTask.id}, type=${newTask.taskType}, data=${newTask.taskData}, name=${newTask.taskName}, launchInBackground=${newTask.launchInBackground}")
    db.taskDao().saveTask(newTask)
    // Waits 100 ms before reading back, so the logged list is taken after saveTask returns.
    kotlinx.coroutines.delay(100)
    val allTasks = db.taskDao().getAll()
    Log.d("SettingsActivity", "Sync tasks after insert/update: ${allTasks.map { "id=${it.id}, type=${it.taskType}, data=${it.taskData}, launchInBackground=${it.launchInBackground}" }}")
}
