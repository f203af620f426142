/*
 * Wraps a three-argument callback so that each call starts saveLaunchAppConfig, combining the
 * call's package, name and flag with the values fixed at construction.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.database.TaskDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Saves the chosen app launch task in the background once the user confirms it. */
class LaunchAppConfigHandler(
    val coroutineScope: CoroutineScope,
    val autoStart: Boolean,
    val taskId: Int,
    val defaultName: String,
    val taskDao: TaskDao,
    val activity: LaunchAppConfigActivity
) : (String, String, Boolean) -> Unit {
    override fun invoke(taskPackage: String, taskName: String, booleanValue: Boolean) {
        // invoke returns before the save runs, because the work is launched in coroutineScope and
        // ends with it if that scope is cancelled.
        coroutineScope.launch {
            saveLaunchAppConfig(
                taskPackage,
                autoStart,
                taskId,
                defaultName,
                taskName,
                booleanValue,
                taskDao,
                activity
            )
        }
    }
}
