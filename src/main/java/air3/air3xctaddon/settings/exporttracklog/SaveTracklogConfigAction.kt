/*
 * Validates and saves a new tracklog export configuration from the add form's edit states, then
 * schedules follow-up setup. invoke runs its checks in a fixed order: upload delay range, then
 * server-specific required fields, then the duplicate server and user key. On the first failure it
 * shows a short toast and returns without saving. On success it writes through SettingsRepository,
 * reloads the configs state from the repository, and launches createTaskAndConfigure on the main
 * dispatcher. Every input is a shared MutableState, so the values are read when the action runs,
 * not when it is built.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.R
import air3.air3xctaddon.settings.SettingsRepository
import air3.air3xctaddon.settings.TracklogExportConfig
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SaveTracklogConfigAction(
    private val context: Context,
    private val uploadDelayMinError: String,
    private val uploadDelayMaxError: String,
    private val userAccountExists: String,
    private val editUploadDelay: MutableState<Int>,
    private val editServer: MutableState<String>,
    private val editGlider: MutableState<String>,
    private val editCompetitionId: MutableState<String>,
    private val editTddCupId: MutableState<String>,
    private val editUser: MutableState<String>,
    private val configs: MutableState<Map<String, TracklogExportConfig>>,
    private val editPass: MutableState<String>,
    private val editCustomServerUrl: MutableState<String>,
    private val editGliderType: MutableState<Int>,
    private val editCompetitionName: MutableState<String>,
    private val editDhvClass: MutableState<String>,
    private val editPilotSafety: MutableState<String>,
    private val editPilotQuality: MutableState<String>,
    private val editTddCupName: MutableState<String>,
    private val editVolWingClass: MutableState<String>,
    private val editVolManufacturer: MutableState<String>,
    private val editVolGliderType: MutableState<String>,
    private val activity: ExportTracklogActivity,
    private val addedServerSuccessTemplate: String,
    private val existingConfigs: Map<String, String>,
    private val showAddForm: MutableState<Boolean>,
    private val showSavedToast: MutableState<Boolean>,
) : Function0<Unit> {
    override fun invoke() {
        // Upload delay must lie in 1..600 inclusive. For example, 0 fails here and 601 fails the
        // next check, while 1 and 600 both pass.
        if (editUploadDelay.value < 1) {
            Toast.makeText(context, uploadDelayMinError, Toast.LENGTH_SHORT).show()

            return
        }

        if (editUploadDelay.value > 600) {
            Toast.makeText(context, uploadDelayMaxError, Toast.LENGTH_SHORT).show()

            return
        }

        // The highcloud server needs both a glider name and a competition id. isBlank rejects
        // empty and whitespace-only text, so "  " counts as missing.
        if (editServer.value == "highcloud") {
            if (editGlider.value.isBlank()) {
                Toast.makeText(
                    context, context.getString(R.string.glider_name_required),
                    Toast.LENGTH_SHORT
                ).show()

                return
            }

            if (editCompetitionId.value.isBlank()) {
                Toast.makeText(
                    context, context.getString(R.string.competition_required),
                    Toast.LENGTH_SHORT
                ).show()

                return
            }
        }

        // Only tdd_cup requires a cup id. Other servers skip both this check and the highcloud
        // checks.
        if (editServer.value == "tdd_cup") {
            if (editTddCupId.value.isBlank()) {
                Toast.makeText(
                    context, context.getString(R.string.cup_required),
                    Toast.LENGTH_SHORT
                ).show()

                return
            }
        }

        // Only one config per server and user
        val configKey = "${editServer.value}_${editUser.value}"

        // The key joins server and user with an underscore; for example, server "vol" and user
        // "pilot1" give "vol_pilot1". If that key is already in the loaded configs, the save is
        // refused.
        if (configs.value.keys.contains(configKey)) {
            Toast.makeText(
                context, userAccountExists,
                Toast.LENGTH_SHORT
            ).show()

            return
        }

        val prefs = SettingsRepository

        // Arguments are positional, so their order must match the repository method. A blank
        // custom URL is passed as null. The highcloud fields, including second copies of the
        // password and user, are passed only for highcloud and are null otherwise. The cup id and
        // name are passed only for tdd_cup. The three vol fields are passed only for vol and only
        // when non-empty, so "" becomes null.
        prefs.saveTracklogExportConfig(
            editServer.value,
            editUser.value, editPass.value,
            editGlider.value,
            editUploadDelay.value,
            if (editCustomServerUrl.value.isBlank()) null else editCustomServerUrl.value,
            editGliderType.value,
            if (editServer.value == "highcloud") editPass.value else null,
            if (editServer.value == "highcloud") editUser.value else null,
            if (editServer.value == "highcloud") editCompetitionId.value else null,
            if (editServer.value == "highcloud") editCompetitionName.value else null,
            if (editServer.value == "highcloud") editDhvClass.value else null,
            if (editServer.value == "highcloud") editPilotSafety.value else null,
            if (editServer.value == "highcloud") editPilotQuality.value else null,
            if (editServer.value == "tdd_cup") editTddCupId.value else null,
            if (editServer.value == "tdd_cup") editTddCupName.value else null,
            if (editServer.value == "vol" && editVolWingClass.value.isNotEmpty()) editVolWingClass.value else null,
            if (editServer.value == "vol" && editVolManufacturer.value.isNotEmpty()) editVolManufacturer.value else null,
            if (editServer.value == "vol" && editVolGliderType.value.isNotEmpty()) editVolGliderType.value else null,
        )

        // Reading the configs back replaces the whole map. This updates the duplicate check and
        // any UI that reads configs.
        configs.value = prefs.getTracklogExportConfigs()

        // With Dispatchers.Main the launched block is dispatched rather than run inline, so invoke
        // returns before task setup begins. The block receives the edit states themselves, so it
        // sees any later changes to them.
        CoroutineScope(Dispatchers.Main).launch {
            createTaskAndConfigure(
                context, activity, editServer, editUser, addedServerSuccessTemplate, existingConfigs,
                showAddForm, showSavedToast
            )
        }
    }
}
