package air3.air3xctaddon.settings

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfigQueries
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.database.TaskDao
import android.app.Activity
import android.content.Intent
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveLaunchAppConfig(
    packageName: String,
    isEditMode: Boolean,
    taskId: Int,
    taskType: String,
    taskName: String,
    launchInBackground: Boolean,
    taskDao: TaskDao,
    activity: LaunchAppConfigActivity
) {
    // Create mode always saves with id 0, whatever id was passed in.
    val taskId = if (isEditMode) taskId else 0
    // An edited task's rows are found under the package it had before this save.
    val oldPackageName = if (isEditMode) taskDao.getAll().firstOrNull { it.id == taskId }?.taskData ?: packageName else packageName
    val task = Task(
        id = taskId,
        taskType = taskType,
        taskData = packageName,
        taskName = taskName,
        launchInBackground = launchInBackground
    )
    taskDao.saveTask(task)
    val eventConfigDao = AppDatabase.getDatabase(activity).eventConfigDao()
    // Matching is on type and the task's package before the save, so event configs of an edited
    // task follow it to a newly chosen app.
    val existingEventConfigs = EventConfigQueries.getAll(eventConfigDao).filter {
        it.taskType == taskType && it.taskData == oldPackageName
    }
    // Each match gets the new package, name and background flag copied in.
    existingEventConfigs.forEach { eventConfig ->
        val config = eventConfig.copy(
            taskData = packageName,
            telegramGroupName = taskName,
            launchInBackground = launchInBackground
        )
        eventConfigDao.update(config)
    }
    Log.d("LaunchAppConfigActivity", "Task ${if (isEditMode) "updated" else "inserted"}: id=${task.id}, type=${task.taskType}, data=${task.taskData}, name=${task.taskName}, background=$launchInBackground")
    Log.d("LaunchAppConfigActivity", "Updated ${existingEventConfigs.size} EventConfigs with launchInBackground=$launchInBackground")
    // This helper runs on the IO dispatcher, while the DAO calls above run on the caller's
    // context.
    withContext(Dispatchers.IO) {
        ensureLaunchAppEventConfigSuspend(activity, packageName, taskName, launchInBackground)
    }
    // The result is sent only after every save step finishes. An exception thrown earlier leaves
    // the activity open with no result.
    activity.apply {
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }
}
