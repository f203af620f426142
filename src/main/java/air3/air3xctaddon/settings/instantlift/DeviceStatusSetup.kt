/*
 * Reads a stored device flag into a Compose state. It then repairs stored event settings and adds
 * the two instant vario tasks if they are missing. All of this runs in one suspend invoke, started
 * from a coroutine scope. The steps run in order: read the flag, drop a TakeoffVario event through
 * the view model, fill in a blank LANDING task type, then insert any missing start or stop tasks.
 * If any step throws, the flag is set again from a brand check, even when it was already read.
 */
package air3.air3xctaddon.settings.instantlift

import air3.air3xctaddon.Event
import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.R
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.database.EventConfigQueries
import air3.air3xctaddon.database.Task
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

class DeviceStatusSetup(
    private val context: Context,
    private val dataStore: DataStore<Preferences>,
    private val database: AppDatabase,
    private val viewModel: MainViewModel,
    private val deviceState: MutableState<Boolean>
) {
	suspend operator fun CoroutineScope.invoke() {
		try {
			DataStoreHolder.initialize(context)
			val prefs = dataStore.data.first()
			// A missing key counts as false, so an unset preference reads as "not that device".
			deviceState.value = prefs[InstantLiftAndVarioSoundActivity.AIR3_DEVICE_KEY] ?: false
			Log.d(
				"InstantLiftAndVarioSoundActivity",
				"AIR³ device status: ${deviceState.value}"
			)
			
			// Clean up invalid TakeoffVario configs and initialize vario tasks
			val eventConfigDao = database.eventConfigDao()
			val taskDao = database.taskDao()
			
			// Delete any invalid TakeoffVario configuration
			if (viewModel.events.value.any { (it as? Event)?.name == "TakeoffVario" }) {
				viewModel.removeEvent("TakeoffVario")
				Log.d("InstantLiftAndVarioSoundActivity", "Deleted invalid TakeoffVario event")
			}
			
			// Fix the LANDING EventConfig if its taskType is empty
			EventConfigQueries
				.getAll(eventConfigDao)
				.firstOrNull { it.event == "LANDING" }
				?.takeIf { it.taskType.isNullOrEmpty() }
				?.let { invalidConfig ->
					val fixedConfig = invalidConfig.copy(taskType = "STOP_VARIO")
					eventConfigDao.update(fixedConfig)
					Log.d(
						"InstantLiftAndVarioSoundActivity",
						"Fixed LANDING EventConfig with ID ${fixedConfig.id}"
					)
				}
			
			// Initialize vario tasks if not already present
			val existingTasks = taskDao.getAll()
			// A task counts only when its type and its name both match. A START_INSTANT_VARIO task
			// with any other name does not count, so a second one gets added.
			val startTaskExists = existingTasks.any {
				it.taskType == "START_INSTANT_VARIO" && it.taskName == "Start Instant Vario"
			}
			
			if (!startTaskExists) {
				val startTask = Task(
					id = 0,
					taskType = "START_INSTANT_VARIO",
					taskData = "",
					taskName = "Start Instant Vario",
					launchInBackground = true
				)
				taskDao.saveTask(startTask)
				Log.d(
					"InstantLiftAndVarioSoundActivity",
					"Initialized Start Instant Vario task"
				)
			}
			
			val stopTaskExists = existingTasks.any {
				it.taskType == "STOP_INSTANT_VARIO" && it.taskName == "Stop Instant Vario"
			}
			
			if (!stopTaskExists) {
				val stopTask = Task(
					id = 0,
					taskType = "STOP_INSTANT_VARIO",
					taskData = "",
					taskName = "Stop Instant Vario",
					launchInBackground = true
				)
				taskDao.saveTask(stopTask)
				Log.d(
					"InstantLiftAndVarioSoundActivity",
					"Initialized Stop Instant Vario task"
				)
			}
			
		} catch (e: Exception) {
			Log.e(
				"InstantLiftAndVarioSoundActivity",
				"Error reading AIR³ device status or cleaning up configuration",
				e
			)
			// The fallback compares the build brand with a string resource, so the flag still gets
			// a value when the stored read or the cleanup fails.
			deviceState.value =
				Build.BRAND == context.getString(R.string.brand_air3)
		}
	}
}
