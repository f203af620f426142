/*
 * Shows a Compose screen for setting up tracklog export targets, optionally opened with intent
 * extras that identify an entry to edit. onCreate reads those extras and hands rendering to
 * ExportTracklogContentLambda. ExportTracklogConfigScreen builds the option tables (servers,
 * flight types, glider and wing classes, pilot ratings) and creates one remembered MutableState
 * per form value. It passes the same state objects to a one-shot LaunchedEffect, the floating
 * button and the column content, so a value written by any of them is visible to the others. A
 * folder picker stores a persistable tree URI in SettingsRepository, and companion helpers read
 * state values, map Leonardo server keys to endpoints and load competitions on the IO dispatcher.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.R
import air3.air3xctaddon.Export.TddCup
import air3.air3xctaddon.settings.SettingsRepository
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material.FabPosition
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import kotlinx.coroutines.withContext

/**
 * The edit task id and server key extras are kept in fields so they outlive onCreate; the user
 * name extra stays a local and goes straight into the content lambda.
 */
class ExportTracklogActivity : ComponentActivity() {
    /**
     * Null when the launching intent has no edit_task_id extra, or has -1, which onCreate treats
     * the same as absent.
     */
    var editTaskId: Int? = null
    /**
     * Null when the server_key extra is missing; it is assigned in onCreate before setContent
     * runs.
     */
    var editServerKey: String? = null

    companion object {
        /**
         * Each of the five read*State helpers returns state.value unchanged, and the String
         * variants differ only by name. When one is called during composition, that read registers
         * the caller with Compose, so the caller recomposes after the state changes.
         */
        @JvmStatic
        fun readBooleanState(state: MutableState<Boolean>): Boolean {
            return state.value
        }

        @JvmStatic
        fun readStringState(state: MutableState<String>): String {
            return state.value
        }

        @JvmStatic
        fun readTextState(state: MutableState<String>): String {
            return state.value
        }

        @JvmStatic
        fun readLabelState(state: MutableState<String>): String {
            return state.value
        }

        @JvmStatic
        fun readValueState(state: MutableState<String>): String {
            return state.value
        }

        // Upload endpoint of a Leonardo server key: empty for the custom server, null for any other key
        @JvmStatic
        fun getServerUrl(activity: ExportTracklogActivity, key: String): String? {
            // The keys are the leonardo_* ids of the servers map in ExportTracklogConfigScreen.
            // Other ids in that map, such as "dhv" or "tdd_cup", fall to else, so callers must
            // treat null as "not a Leonardo server" and "" as the custom case, whose URL is not
            // fixed here. A new Leonardo server needs an entry in both places.
            return when (key) {
                "leonardo_pgforum" -> "https://www.paraglidingforum.com/modules/leonardo/flight_submit.php"
                "leonardo_brazil" -> "http://www.xcbrasil.com.br/modules/leonardo/flight_submit.php"
                "leonardo_argentina" -> "http://cnd.favl.info/leonardo/modules/leonardo/flight_submit.php"
                "leonardo_portugal" -> "http://www.xcportugal.org/modules/leonardo/flight_submit.php"
                "leonardo_greece_pg" -> "http://www.sky.gr/leonardo/modules/leonardo/flight_submit.php"
                "leonardo_greece_hg" -> "http://hang-gliding.eu/modules/leonardo/flight_submit.php"
                "leonardo_luxembourg" -> "http://www.xc-lux.org/modules/leonardo/flight_submit.php"
                "leonardo_bulgaria" -> "http://forum.skynomad.net/leonardo/modules/leonardo/flight_submit.php"
                "leonardo_turkey" -> "http://www.ypforum.com/leonardo/modules/leonardo/flight_submit.php"
                "leonardo_czech" -> "http://www.pg-leonardo.cz/leonardo/modules/leonardo/flight_submit.php"
                "leonardo_poland" -> "https://leonardo.pgxc.pl/loty/modules/leonardo/flight_submit.php"
                "leonardo_kazakhstan" -> "http://leo.faiwer.ru/modules/leonardo/flight_submit.php"
                "leonardo_custom" -> ""
                else -> null
            }
        }

        /**
         * Runs loadCompetitions2 on Dispatchers.IO and resumes the caller on its own dispatcher
         * with the resulting list of string pairs, so a call from the main thread keeps that work
         * off it. Cancelling the calling coroutine also cancels the wait.
         */
        @JvmStatic
        suspend fun loadCompetitions(activity: ExportTracklogActivity): List<Pair<String, String>> {
            return withContext(kotlinx.coroutines.Dispatchers.IO) { loadCompetitions2() }
        }
    }

    override fun onCreate(bundleFromSavedInstance: Bundle?) {
        super.onCreate(bundleFromSavedInstance)
        // getIntExtra returns -1 when the extra is missing, and takeIf turns that sentinel into
        // null. With no extra the result is null; with 7 it is 7. A real id of -1 would also
        // become null.
        editTaskId = this.intent.getIntExtra("edit_task_id", -1).takeIf { it != -1 }
        editServerKey = this.intent.getStringExtra("server_key")
        val editUserName = this.intent.getStringExtra("user_name")
        Log.d("ExportTracklogActivity", "onCreate - editTaskId: $editTaskId, editServerKey: $editServerKey, editUserName: $editUserName")
        // The content is built by constructing ExportTracklogContentLambda with this activity, the
        // user name and 1, then invoking it with the current composer and 0. Both fields are
        // assigned above, before composition starts.
        this.setContent { ExportTracklogContentLambda(this, editUserName, 1).invoke(currentComposer, 0) }
    }

    /**
     * Form for one export configuration. The option maps are rebuilt on every recomposition with
     * labels from string resources. Form values live in remembered MutableState, which survives
     * recomposition but not recreation of the activity, so a rotation resets them to the defaults
     * below. The three edit parameters reach only the LaunchedEffect.
     */
    @Composable
    fun ExportTracklogConfigScreen(
        editTaskId: Int?,
        editServerKey: String?,
        editUserName: String?
    ) {
        // The folder picker callback needs this for its contentResolver.
        val context = LocalContext.current
        // Maps server id to display label. mapOf keeps insertion order, so anything iterating it
        // lists servers in this order. The Leonardo ids must match the keys in getServerUrl.
        val servers = mapOf(
            "tdd_cup" to stringResource(R.string.server_tdd_cup),
            "vol" to "Vol",
            "dhv" to stringResource(R.string.server_dhv_name),
            "xccup" to "XCCup",
            "xcglobe" to "XCGlobe",
            "highcloud" to "HighCloud",
            "leonardo_pgforum" to "Leonardo - International XC (PGF)",
            "leonardo_brazil" to "Leonardo - Brazil",
            "leonardo_argentina" to "Leonardo - FAVL Argentina",
            "leonardo_portugal" to "Leonardo - Liga XC Portugal",
            "leonardo_greece_pg" to "Leonardo - Greek XC League (PG)",
            "leonardo_greece_hg" to "Leonardo - Greek HG League",
            "leonardo_luxembourg" to "Leonardo - Luxembourg XC",
            "leonardo_bulgaria" to "Leonardo - Skynomad Bulgaria",
            "leonardo_turkey" to "Leonardo - Turkey",
            "leonardo_czech" to "Leonardo - Czech Republic",
            "leonardo_poland" to "Leonardo - Poland",
            "leonardo_kazakhstan" to "Leonardo - Deltaplan.kz Kazakhstan",
            "leonardo_custom" to "Leonardo - Custom Server"
        )

        // Flight type codes 1 to 7 with fixed English labels; selectedFlightType starts at code 1.
        val flightTypes = mapOf(
            1 to "Paraglider",
            2 to "HG Flex",
            3 to "HG Rigid",
            4 to "Sailplane",
            5 to "PPG foot",
            6 to "PPG wheel",
            7 to "Hike & Fly"
        )

        // The keys are the stored values, and pilotGliderClass defaults to "2/3", one of them. The
        // same pattern holds for safetyOptions with "safe" and qualityOptions with "good".
        val gliderClasses = mapOf(
            "1" to stringResource(R.string.glider_class_novice),
            "1/2" to stringResource(R.string.glider_class_fun),
            "2" to stringResource(R.string.glider_class_sports),
            "2/3" to stringResource(R.string.glider_class_serial),
            "competition" to stringResource(R.string.glider_class_competition)
        )

        val safetyOptions = mapOf(
            "safe" to stringResource(R.string.pilot_safety_safe),
            "notsafeforme" to stringResource(R.string.pilot_safety_not_safe_for_me),
            "notsafeforall" to stringResource(R.string.pilot_safety_not_safe_for_all)
        )

        val qualityOptions = mapOf(
            "unfair" to stringResource(R.string.pilot_quality_unfair),
            "random" to stringResource(R.string.pilot_quality_random),
            "passable" to stringResource(R.string.pilot_quality_passable),
            "good" to stringResource(R.string.pilot_quality_good),
            "great" to stringResource(R.string.pilot_quality_great)
        )

        // The empty key maps to a prompt label, so an empty stored value still has a label to
        // show; gliderTypes does the same.
        val wingClasses = mapOf(
            "" to stringResource(R.string.select_wing_class),
            "EN-A" to "EN-A",
            "EN-B" to "EN-B",
            "EN-C" to "EN-C",
            "EN-D" to "EN-D",
            "Open" to "Open",
            "CCC" to "CCC",
            "Tandem" to "Tandem"
        )

        val gliderTypes = mapOf(
            "" to stringResource(R.string.select_glider_type),
            "paraglider" to stringResource(R.string.glider_type_paraglider),
            "paramotor" to stringResource(R.string.glider_type_paramotor),
            "hangglider" to stringResource(R.string.glider_type_hangglider),
            "fai2_rigid_wing" to "FAI 2 Rigid Wing",
            "fai5_rigid_wing" to "FAI 5 Rigid Wing",
            "trike" to "Trike"
        )

        // Loaded from SettingsRepository once, the first time this screen composes. Later
        // repository changes appear only if some code writes to this state.
        val configs = remember { mutableStateOf(SettingsRepository.getTracklogExportConfigs()) }
        val editingUserName = remember { mutableStateOf(-1) }
        val isLoading = remember { mutableStateOf(false) }
        val showServerDialog = remember { mutableStateOf(false) }
        val editUserId = remember { mutableStateOf<String?>(null) }
        val isBottomNavVisible = remember { mutableStateOf(false) }
        val isHideBoxChecked = remember { mutableStateOf(false) }
        val serverUrlForCustom = remember { mutableStateOf("") }
        val userTokenForCustom = remember { mutableStateOf("") }
        val userTokenForNonCustom = remember { mutableStateOf("") }
        // The initial server id "dhv" is one of the keys of servers.
        val selectedServer = remember { mutableStateOf("dhv") }
        val fastSave = remember { mutableStateOf(false) }
        val showSelectNumSnackbar = remember { mutableStateOf(false) }
        // True when a folder URI was saved earlier, for example by the picker below.
        val folderSelected = remember { mutableStateOf(SettingsRepository.getTracklogFolderUri() != null) }
        // Both delay bounds start at 15; the minimum is held as an Int and the maximum as a
        // String.
        val uploadDelIntervalMin = remember { mutableStateOf(15) }
        val uploadDelIntervalMax = remember { mutableStateOf("15") }
        val isUserDelBoxVisible = remember { mutableStateOf("") }
        val selectedFlightType = remember { mutableStateOf(1) }
        val pilotFoundForCustom = remember { mutableStateOf(false) }
        val flightNoteForCustom = remember { mutableStateOf("") }
        val breakIntervalForCustom = remember { mutableStateOf("") }
        val pilotCupId = remember { mutableStateOf("") }
        val gliderName = remember { mutableStateOf("") }
        val pilotGliderClass = remember { mutableStateOf("2/3") }
        val pilotSafety = remember { mutableStateOf("safe") }
        val pilotQuality = remember { mutableStateOf("good") }
        val isServerSelectOnly = remember { mutableStateOf(false) }
        val isDiscoverLiveChecked = remember { mutableStateOf(false) }
        val isFixIGCDateChecked = remember { mutableStateOf(false) }
        val selectedCupTracklog = remember { mutableStateOf<List<Pair<String, String>>>(emptyList()) }
        val isFixGPSAltChecked = remember { mutableStateOf(false) }
        val isPrivateLiveChecked = remember { mutableStateOf(false) }
        val diskoverUserName = remember { mutableStateOf("") }
        val selectedPath = remember { mutableStateOf("") }
        val tddSelectedCupTracklog = remember { mutableStateOf<List<TddCup>>(emptyList()) }
        val isAzimMapChecked = remember { mutableStateOf(false) }
        val isServerOnlyChecked = remember { mutableStateOf(false) }
        val configTitle = remember { mutableStateOf("") }
        val defaultConfigName = remember { mutableStateOf("") }
        val suggestedName = remember { mutableStateOf("") }
        val isGlobaleDate = remember { mutableStateOf(false) }
        val isConfPrivateExport = remember { mutableStateOf(false) }

        // stringResource is itself composable, so these messages are resolved here and passed down
        // as plain strings for use inside callbacks, where it cannot be called.
        val uploadDelayMinError = stringResource(R.string.upload_delay_min_error)
        val uploadDelayMaxError = stringResource(R.string.upload_delay_max_error)
        val userAccountExists = stringResource(R.string.user_account_exists)
        val addedServerSuccess = stringResource(R.string.added_server_success)
        val cancelText = stringResource(R.string.cancel)

        // Launcher whose result handler updates folderSelected
        val folderPickerLauncher = rememberLauncherForActivityResult(
            ActivityResultContracts.OpenDocumentTree()
        ) { uri ->
            if (uri != null) {
                // The grant is made persistable so the saved URI keeps read access after the app
                // restarts; only read permission is requested. The picker returns a null uri when
                // the user backs out, and that changes nothing.
                context.contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The URI is stored and the flag set only after the permission call returns, so an
                // exception from that call leaves the previous folder state unchanged.
                SettingsRepository.saveTracklogFolderUri(uri.toString())
                folderSelected.value = true
            }
        }

        // Unit is the effect's only key and ExportTracklogEffect is its suspend block. It starts
        // once when the screen enters composition, does not restart on recomposition and is
        // cancelled when the screen leaves. It receives the state objects themselves, so any
        // values it sets show up in the form.
        LaunchedEffect(Unit, ExportTracklogEffect(
            editServerKey,
            editUserName,
            editTaskId,
            configs,
            editingUserName,
            serverUrlForCustom,
            userTokenForCustom,
            userTokenForNonCustom,
            selectedServer,
            uploadDelIntervalMin,
            uploadDelIntervalMax,
            isUserDelBoxVisible,
            selectedFlightType,
            pilotCupId,
            gliderName,
            pilotGliderClass,
            pilotSafety,
            pilotQuality,
            diskoverUserName,
            selectedPath,
            configTitle,
            defaultConfigName,
            suggestedName,
            tddSelectedCupTracklog,
            this,
            selectedCupTracklog,
            null
        ))

        // The floating button and the column content receive the same MutableState instances, so
        // values entered in the column are visible to the button. The button is centred, and the
        // top bar comes from ExportTracklogButtonContent.
        Scaffold(
            topBar = ExportTracklogButtonContent.topBar,
            floatingActionButton = ExportTracklogScaffoldContent(
                isLoading,
                serverUrlForCustom,
                userTokenForCustom,
                userTokenForNonCustom,
                selectedServer,
                uploadDelIntervalMin,
                uploadDelIntervalMax,
                isUserDelBoxVisible,
                selectedFlightType,
                flightNoteForCustom,
                breakIntervalForCustom,
                pilotCupId,
                gliderName,
                pilotGliderClass,
                pilotSafety,
                pilotQuality,
                selectedCupTracklog,
                diskoverUserName,
                selectedPath,
                tddSelectedCupTracklog,
                configTitle,
                defaultConfigName,
                suggestedName,
            ),
            floatingActionButtonPosition = FabPosition.Center,
            content = ExportTracklogColumn(
                folderSelected,
                context,
                folderPickerLauncher,
                configs,
                isLoading,
                editingUserName,
                selectedServer,
                serverUrlForCustom,
                userTokenForCustom,
                userTokenForNonCustom,
                uploadDelIntervalMin,
                uploadDelIntervalMax,
                selectedFlightType,
                pilotCupId,
                gliderName,
                pilotGliderClass,
                pilotSafety,
                pilotQuality,
                diskoverUserName,
                selectedPath,
                configTitle,
                defaultConfigName,
                suggestedName,
                this,
                selectedCupTracklog,
                tddSelectedCupTracklog,
                servers,
                fastSave,
                isHideBoxChecked,
                wingClasses,
                isGlobaleDate,
                gliderTypes,
                isConfPrivateExport,
                flightTypes,
                pilotFoundForCustom,
                isUserDelBoxVisible,
                showServerDialog,
                isPrivateLiveChecked,
                isFixGPSAltChecked,
                gliderClasses,
                isServerSelectOnly,
                safetyOptions,
                isDiscoverLiveChecked,
                qualityOptions,
                isFixIGCDateChecked,
                isServerOnlyChecked,
                isAzimMapChecked,
                editUserId,
                uploadDelayMinError,
                uploadDelayMaxError,
                userAccountExists,
                addedServerSuccess,
                isBottomNavVisible,
                cancelText,
            ).content
        )
    }
}
