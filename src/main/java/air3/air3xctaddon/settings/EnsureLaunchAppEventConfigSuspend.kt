/*
 * Looks up a LaunchApp task whose taskData equals packageName and, if one exists, either updates
 * the first TAKEOFF config for that package or inserts a new one at the end of the "App launch"
 * group. The safeLandingSoundFile and safeLandingEnabled arguments are stored in the config's
 * telegramGroupName and launchInBackground columns, while a new config's own safeLanding fields
 * get fixed values. Any exception is caught and logged, so the caller sees no error.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.EventConfigQueries
import air3.air3xctaddon.sound.VolumeType

import android.content.Context
import android.util.Log

/**
 * Создает или обновляет EventConfig для LaunchApp задачи в БД
 * 
 * Создает один EventConfig для TAKEOFF события с указанным звуком и enabled
 * Пакет приложения сравнивается с taskData
 */
internal suspend fun ensureLaunchAppEventConfigSuspend(
    context: Context,
    packageName: String,
    safeLandingSoundFile: String? = null,
    safeLandingEnabled: Boolean = false
) {
    try {
        val db = AppDatabase.getDatabase(context)
        val eventConfigDao = db.eventConfigDao()
        val taskDao = db.taskDao()
        
        // Проверяем, есть ли задача LaunchApp для этого пакета
        val allTasks = taskDao.getAll()
        // The task is only an existence check; none of its fields are used below.
        val task = allTasks.firstOrNull { 
            it.taskType == "LaunchApp" && it.taskData == packageName 
        }
        
        if (task == null) {
            Log.w("LaunchAppConfigActivity", "Task not found for LaunchApp/$packageName, cannot create EventConfig")
            return
        }
        
        // Получаем существующие EventConfig для этой задачи
        val existingConfigs = EventConfigQueries.getAll(eventConfigDao)
        // Configs are matched by event, taskType and taskData rather than by task id; if several
        // match, only the first is updated.
        val taskConfigs = existingConfigs.filter { 
            it.event == "TAKEOFF" && 
            it.taskType == "LaunchApp" && 
            it.taskData == packageName 
        }
        
        if (taskConfigs.isNotEmpty()) {
            Log.d("LaunchAppConfigActivity", "EventConfig already exists for TAKEOFF/LaunchApp/$packageName, updating it")
            // Обновляем существующий config
            val existingConfig = taskConfigs.first()
            val updatedConfig = existingConfig.copy(
                telegramGroupName = safeLandingSoundFile,
                launchInBackground = safeLandingEnabled
            )
            // This path returns without sending UPDATE_EVENTS; only a new insert broadcasts.
            eventConfigDao.update(updatedConfig)
            Log.d("LaunchAppConfigActivity", "Updated EventConfig ID=${existingConfig.id}")
            return
        }
        
        // Создаем один EventConfig для TAKEOFF события в группе "App launch"
        // Вычисляем следующую позицию внутри группы "App launch"
        val allConfigs = EventConfigQueries.getAll(eventConfigDao)
        val appLaunchConfigs = allConfigs.filter { it.configGroup == "App launch" }
        // Example: App launch positions 2 and 7 give 8 whatever other groups hold; an empty group
        // after configs with positions up to 4 gives 5; an empty table gives 0.
        val nextPosition = if (appLaunchConfigs.isEmpty()) {
            // Группа пуста: позиция после всех существующих конфигов
            allConfigs.maxOfOrNull { it.position }?.plus(1) ?: 0
        } else {
            appLaunchConfigs.maxOf { it.position } + 1
        }
        
        val config = EventConfig(
            id = 0,
            event = "TAKEOFF",
            taskType = "LaunchApp",
            taskData = packageName,
            volumeType = VolumeType.SYSTEM,
            volumePercentage = 100,
            playCount = 1,
            position = nextPosition,
            telegramChatId = "",
            telegramGroupName = safeLandingSoundFile,
            launchInBackground = safeLandingEnabled,
            safeLandingEnabled = false,
            safeLandingDoNotSendTimeout = 60,
            safeLandingSoundFile = "",
            safeLandingVolumeType = "SYSTEM",
            safeLandingVolumePercentage = 100,
            safeLandingPlayCount = 1,
            safeLandingReminderTimeout = 30,
            configGroup = "App launch"
        )
        
        // If insert throws, the broadcast is skipped and the catch logs the error.
        eventConfigDao.insert(config)
        Log.d("LaunchAppConfigActivity", "Created EventConfig for TAKEOFF/LaunchApp/$packageName at position $nextPosition")
        
        // Отправляем broadcast UPDATE_EVENTS
        context.sendBroadcast(android.content.Intent("air3.air3xctaddon.UPDATE_EVENTS"))
        Log.d("LaunchAppConfigActivity", "Sent UPDATE_EVENTS broadcast")
        
    } catch (e: Exception) {
        // CancellationException is an Exception, so cancelling the calling coroutine also lands
        // here and is logged instead of rethrown.
        Log.e("LaunchAppConfigActivity", "Error creating EventConfig for LaunchApp", e)
    }
}
