/*
 * Reloads the saved tracklog export configurations and, when both a server and a user are given,
 * fills the edit form's Compose states from the entry stored under their combined key. Optional
 * fields that are null become empty strings or fixed defaults, so the form never holds null. For
 * the tdd_cup and highcloud servers it also starts background loads that later fill the tracklog
 * or menu lists on the main thread.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.TddCup
import air3.air3xctaddon.settings.SettingsRepository
import air3.air3xctaddon.settings.TracklogExportConfig
import android.util.Log
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun applyEditedConfig(
    server: String?,
    user: String?,
    index: Int?,
    exportConfigs: MutableState<Map<String, TracklogExportConfig>>,
    selectedIndex: MutableState<Int>,
    editedId: MutableState<String>,
    editedName: MutableState<String>,
    editedNote: MutableState<String>,
    selectedServer: MutableState<String>,
    selectedPort: MutableState<Int>,
    selectedPortText: MutableState<String>,
    customServerUrl: MutableState<String>,
    gliderType: MutableState<Int>,
    competitionId: MutableState<String>,
    competitionName: MutableState<String>,
    dhvClass: MutableState<String>,
    pilotSafety: MutableState<String>,
    pilotQuality: MutableState<String>,
    tddCupId: MutableState<String>,
    tddCupName: MutableState<String>,
    volWingClass: MutableState<String>,
    volManufacturer: MutableState<String>,
    volGliderType: MutableState<String>,
    tracklogs: MutableState<List<TddCup>>,
    activity: ExportTracklogActivity,
    menuTracklogs: MutableState<List<Pair<String, String>>>
) {
    // Settings are re-read on every call, so exportConfigs matches the repository even when server
    // or user is null and no other state changes.
    val settings = SettingsRepository.getTracklogExportConfigs()
    exportConfigs.value = settings
    if (server != null && user != null) {
        // Example: server "tdd_cup" and user "anna" give the key "tdd_cup_anna".
        val key = "${server}_$user"
        // The index is the key's position in the map's entry iteration order, or -1 when the key
        // is absent, in which case no form state is touched.
        val i = exportConfigs.value.entries.indexOfFirst { it.key == key }
        if (i != -1) {
            selectedIndex.value = i
            val config = exportConfigs.value[key]
            if (config != null) {
                // The port value and its text copy are both taken from uploadDelay, so the numeric
                // and text fields start out in step.
                val currentPort = config.uploadDelay
                editedId.value = config.user
                editedName.value = config.pass ?: ""
                editedNote.value = config.glider ?: ""
                selectedServer.value = server
                selectedPort.value = currentPort
                selectedPortText.value = currentPort.toString()
                customServerUrl.value = config.customServerUrl ?: ""
                gliderType.value = config.gliderType
                competitionId.value = config.competitionId ?: ""
                competitionName.value = config.competitionName ?: ""
                // When the stored class, safety or quality is null, the form shows "2/3", "safe"
                // and "good" instead of blanks.
                dhvClass.value = config.dhvClass ?: "2/3"
                pilotSafety.value = config.pilotSafety ?: "safe"
                pilotQuality.value = config.pilotQuality ?: "good"
                tddCupId.value = config.tddCupId ?: ""
                tddCupName.value = config.tddCupName ?: ""
                volWingClass.value = config.volWingClass ?: ""
                volManufacturer.value = config.volManufacturer ?: ""
                volGliderType.value = config.volGliderType ?: ""
                // tddCupId has already been set from the stored config, so the cup list is loaded
                // only when a cup id was saved; the result reaches tracklogs on the main thread.
                if (server == "tdd_cup" && tddCupId.value.isNotBlank()) {
                    CoroutineScope(Dispatchers.IO).launch {
                        loadTddCupTracklogs(tracklogs)
                    }
                }
                // Highcloud competitions are loaded only when a competition id is stored, and the
                // list goes to menuTracklogs, not tracklogs.
                if (server == "highcloud" && competitionId.value.isNotBlank()) {
                    CoroutineScope(Dispatchers.IO).launch {
                        loadHighcloudTracklogs(activity, menuTracklogs)
                    }
                }
            }
        }
        // This log runs whenever both server and user are non-null, even when no entry matched;
        // index is used only here.
        Log.d("ExportTracklogConfig", "Editing task $index for server $server, user $user")
    }
}
