package air3.air3xctaddon.settings.zello

import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.R
import air3.air3xctaddon.database.AppDatabase
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.sound.VolumeType
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Random

/**
 * Handles the toggle functionality for Zello
 *
 * @param enabled Whether Zello is being enabled or disabled
 * @param dataStore The DataStore for preferences
 * @param scope The coroutine scope for launching coroutines
 * @param viewModel The MainViewModel for adding/removing data in the configure actions screen
 * @param context The application context for system interactions
 * @param appDatabase The AppDatabase for accessing and creating event configs
 * @param enableZelloKey The key for the Zello enable preference
 * @param zelloToggleSoundKey The key for the Zello toggle sound preference
 * @param zelloTimeOutKey The key for the Zello timeout preference
 * @param zelloVolumeKey The key for the Zello volume preference
 * @param zelloVolumeChangeKey The key for the Zello volume change preference
 * @param zelloSettingKey The key for the Zello setting changed preference
 * @param zelloBatteryKey The key for the Zello battery optimization preference
 * @param isZelloEnabledState State for Zello enabled status
 * @param userIsInteractingState State for user interaction status
 * @param isZelloUnrestrictedState State for battery unrestricted status
 * @param toastState State for toast
 * @param isToastVisibleState State for toast visibility
 * @param showBatteryDialogState State for showing battery dialog
 * @param isZelloSettingChangedState State for tracking if Zello settings were changed
 */
suspend fun zelloToggleHandler(
    enabled: Boolean,
    dataStore: DataStore<Preferences>,
    scope: CoroutineScope,
    viewModel: MainViewModel,
    context: Context,
    appDatabase: AppDatabase,
    enableZelloKey: Preferences.Key<Boolean>,
    zelloToggleSoundKey: Preferences.Key<Boolean>,
    zelloTimeOutKey: Preferences.Key<Int>,
    zelloVolumeKey: Preferences.Key<Int>,
    zelloVolumeChangeKey: Preferences.Key<Boolean>,
    zelloSettingKey: Preferences.Key<Boolean>,
    zelloBatteryKey: Preferences.Key<Boolean>,
    isZelloEnabledState: MutableState<Boolean>,
    userIsInteractingState: MutableState<Boolean>,
    isZelloUnrestrictedState: MutableState<Boolean>,
    toastState: MutableState<ZelloComponentBase?>,
    isToastVisibleState: MutableState<Boolean>,
    showBatteryDialogState: MutableState<Boolean>,
    isZelloSettingChangedState: MutableState<Boolean>
) {
    // Preferences are written before any state or event change, and the battery flag is cleared on
    // both paths so the check runs again after every toggle.
    if (enabled) {
        dataStore.edit { prefs ->
            prefs[enableZelloKey] = true
            prefs[zelloBatteryKey] = false
        }
    } else {
        // Disabling stores the enable key as off and clears the settings changed and battery
        // flags.
        dataStore.edit { prefs ->
            prefs[enableZelloKey] = false
            prefs[zelloSettingKey] = false
            prefs[zelloBatteryKey] = false
        }
    }

    if (!enabled) {
        // Compose state is reset on the main dispatcher, and this is only queued, so the removals
        // below can run before the UI flags drop.
        scope.launch(Dispatchers.Main) {
            ZelloToggleResetStates(
                isZelloEnabledState = isZelloEnabledState,
                userIsInteractingState = userIsInteractingState,
                isZelloUnrestrictedState = isZelloUnrestrictedState,
                toastState = toastState,
                isToastVisibleState = isToastVisibleState
            ).invoke()
        }
        viewModel.removeEvent("Zello")
        viewModel.removeEvent("ZelloToggleSound")
        viewModel.removeEvent("ZelloTimeOut")
        val allConfigsNull = appDatabase.eventConfigDao()
        val allConfigs = allConfigsNull.getAll()
        // Only configs matching both the Zello event and the ZELLO_PTT task are deleted, so other
        // configs bound to the Zello event remain.
        val zelloConfigs = allConfigs.filter { it.event == "Zello" && it.taskType == "ZELLO_PTT" }
        zelloConfigs.forEach { config ->
            appDatabase.eventConfigDao().delete(config)
            Log.d("ZelloConfigurationScreen", "Deleted Zello-created EventConfig for ${config.event}")
        }
        // Both paths end with this broadcast so listeners reload the changed event list.
        val intent = Intent("air3.air3xctaddon.UPDATE_EVENTS")
        context.sendBroadcast(intent)
        return
    }

    // Queued on main like the reset, so the stored preferences above are written before the state
    // refresh starts.
    scope.launch(Dispatchers.Main) {
        checkZelloSettings(
            dataStore,
            context,
            isZelloEnabledState,
            userIsInteractingState,
            isZelloUnrestrictedState,
            showBatteryDialogState,
            isZelloSettingChangedState,
            toastState,
            isToastVisibleState
        )
    }
    viewModel.addEvent(
        category = "Zello",
        name = "Zello",
        customDisplayName = context.getString(R.string.event_zello)
    )
    viewModel.addEvent(
        category = "Internal",
        name = "ZelloToggleSound",
        customDisplayName = context.getString(R.string.event_zello_toggle_sound)
    )
    viewModel.addEvent(
        category = "Internal",
        name = "ZelloTimeOut",
        customDisplayName = context.getString(R.string.event_zello_timeout)
    )
    val allConfigsNull = appDatabase.eventConfigDao()
    val allConfigs = allConfigsNull.getAll()
    // Any config on the Zello event, whatever its task, counts as present, so toggling on again
    // inserts no duplicate.
    val hasZello = allConfigs.any { it.event == "Zello" }
    if (!hasZello) {
        // Appending at the end: with 4 configs stored, the new one takes position 4.
        val position = allConfigs.size
        // The id comes from a random int and is not checked against existing ids.
        val randomId = Random().nextInt()
        // Remaining constructor parameters keep their default values
        val zelloConfig = EventConfig(
            randomId,
            "Zello",
            "ZELLO_PTT",
            "",
            VolumeType.SYSTEM,
            100,
            1,
            position,
            "",
            "",
            true,
            false,
            60,
            "",
            "SYSTEM",
            100,
            1,
            30,
            "Zello"
        )
        appDatabase.eventConfigDao().insert(zelloConfig)
        Log.d("ZelloConfigurationScreen", "Inserted new EventConfig for Zello")
    }
    val intent = Intent("air3.air3xctaddon.UPDATE_EVENTS")
    context.sendBroadcast(intent)
}
