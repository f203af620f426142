package air3.air3xctaddon.settings

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.Task

import android.app.Activity
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/**
 * Result of a task editor started through SettingsActivity.taskResultLauncher: a result that
 * carries a task (task_type, task_data, task_name, launch_in_background, edit_task_id) is saved
 * through syncTasksAfterResult; an editor that saved its task itself returns none, and the list
 * follows the tasks table.
 */
class TaskResultCallback(private val activity: SettingsActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        val data = result.data
        val taskType = data?.getStringExtra("task_type")
        if (result.resultCode != Activity.RESULT_OK || data == null || taskType == null) return
        activity.lifecycleScope.launch {
            syncTasksAfterResult(activity, data, taskType, data.getStringExtra("task_data"),
                data.getStringExtra("task_name") ?: "", data.getBooleanExtra("launch_in_background", false))
        }
    }
}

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
        taskData = taskData ?: "",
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
