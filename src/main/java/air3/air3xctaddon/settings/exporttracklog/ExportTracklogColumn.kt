/*
 * Builds the export tracklog screen from shared MutableState objects. The start effect forwards
 * every edit field to applyEditedConfig. The floating button opens or closes the add form.
 * ExportTracklogColumn keeps all states and labels and gives the scaffold its body through
 * PreferenceUtils. ExportListContent fills the lazy list in a fixed order: folder card, empty
 * card, one row per stored account, then the add form. Each piece reads and writes the same state
 * objects, so a write made by one piece recomposes every other piece that reads it. A three-second
 * effect hides the saved note again.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.TddCup
import air3.air3xctaddon.Export.TracklogUploadLogDialog
import air3.air3xctaddon.R
import air3.air3xctaddon.settings.TracklogExportConfig
import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.Card
import androidx.compose.material.FloatingActionButton
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Snackbar
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** The screen's start effect: fills the form from the stored account being edited. */
@Suppress("UNUSED_PARAMETER")
fun ExportTracklogEffect(
    server: String?, user: String?, index: Int?, configs: MutableState<Map<String, TracklogExportConfig>>,
    selectedIndex: MutableState<Int>, editUser: MutableState<String>, editPass: MutableState<String>,
    editGlider: MutableState<String>, editServer: MutableState<String>, editUploadDelay: MutableState<Int>,
    editUploadDelayText: MutableState<String>, editCustomServerUrl: MutableState<String>, editGliderType: MutableState<Int>,
    editCompetitionId: MutableState<String>, editCompetitionName: MutableState<String>, editDhvClass: MutableState<String>,
    editPilotSafety: MutableState<String>, editPilotQuality: MutableState<String>, editTddCupId: MutableState<String>,
    editTddCupName: MutableState<String>, editVolWingClass: MutableState<String>, editVolManufacturer: MutableState<String>,
    editVolGliderType: MutableState<String>, cups: MutableState<List<TddCup>>, activity: ExportTracklogActivity,
    competitions: MutableState<List<Pair<String, String>>>, continuation: Any?
): suspend CoroutineScope.() -> Unit = {
    applyEditedConfig(
        server, user, index, configs, selectedIndex, editUser, editPass, editGlider, editServer, editUploadDelay,
        editUploadDelayText, editCustomServerUrl, editGliderType, editCompetitionId, editCompetitionName, editDhvClass,
        editPilotSafety, editPilotQuality, editTddCupId, editTddCupName, editVolWingClass, editVolManufacturer,
        editVolGliderType, cups, activity, competitions
    )
}

/** The add button: opens the add form with fresh fields, or closes it (ResetAddFormAction). */
@Suppress("UNCHECKED_CAST")
fun ExportTracklogScaffoldContent(vararg states: MutableState<*>): @Composable () -> Unit = {
    val showAddForm = states[0] as MutableState<Boolean>
    val s = states.map { it as MutableState<Any?> }
    val onClick = remember {
        // The order is fixed: states[0] is the add-form flag and entries 1 to 22 are cast by
        // position, so a call needs at least 23 states in this order. Casts of generic
        // MutableState are unchecked, so a wrong order does not fail here. It fails later, where a
        // value is read as the wrong type. Because remember has no keys, the action is built on
        // first composition and keeps those state objects even if later calls pass others.
        ResetAddFormAction(
            showAddForm, s[1] as MutableState<String>, s[2] as MutableState<String>, s[3] as MutableState<String>,
            s[4] as MutableState<String>, s[5] as MutableState<Int>, s[6] as MutableState<String>, s[7] as MutableState<String>,
            s[8] as MutableState<Int>, s[9] as MutableState<String>, s[10] as MutableState<String>, s[11] as MutableState<String>,
            s[12] as MutableState<String>, s[13] as MutableState<String>, s[14] as MutableState<String>,
            s[15] as MutableState<String>, s[16] as MutableState<List<Pair<String, String>>>, s[17] as MutableState<String>,
            s[18] as MutableState<String>, s[19] as MutableState<List<TddCup>>, s[20] as MutableState<String>,
            s[21] as MutableState<String>, s[22] as MutableState<String>
        )
    }
    FloatingActionButton(onClick = onClick) {
        // The icon shows Close while the form is open and Add while it is closed. The content
        // description uses the same string in both cases.
        Icon(if (showAddForm.value) Icons.Default.Close else Icons.Default.Add, stringResource(R.string.add_config))
    }
}

/** The export screen's states and texts, handed on to the screen's body (PreferenceUtils). */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
class ExportTracklogColumn(
    val folderSelected: MutableState<Boolean>, val context: Context, val folderPicker: ManagedActivityResultLauncher<Uri?, Uri?>,
    val configs: MutableState<Map<String, TracklogExportConfig>>, val showAddForm: MutableState<Boolean>,
    val selectedIndex: MutableState<Int>, val editServer: MutableState<String>, val editUser: MutableState<String>,
    val editPass: MutableState<String>, val editGlider: MutableState<String>, val editUploadDelay: MutableState<Int>,
    val editUploadDelayText: MutableState<String>, val editGliderType: MutableState<Int>, val editCompetitionId: MutableState<String>,
    val editCompetitionName: MutableState<String>, val editDhvClass: MutableState<String>, val editPilotSafety: MutableState<String>,
    val editPilotQuality: MutableState<String>, val editTddCupId: MutableState<String>, val editTddCupName: MutableState<String>,
    val editVolWingClass: MutableState<String>, val editVolManufacturer: MutableState<String>, val editVolGliderType: MutableState<String>,
    val activity: ExportTracklogActivity, val competitions: MutableState<List<Pair<String, String>>>,
    val cups: MutableState<List<TddCup>>, val servers: Map<String, String>, val serverMenu: MutableState<Boolean>,
    val passwordVisible: MutableState<Boolean>, val wingClasses: Map<String, String>, val wingClassMenu: MutableState<Boolean>,
    val gliderTypes: Map<String, String>, val gliderTypeMenu: MutableState<Boolean>, val flightTypes: Map<Int, String>,
    val flightTypeMenu: MutableState<Boolean>, val editCustomServerUrl: MutableState<String>, val competitionMenu: MutableState<Boolean>,
    val loadingCompetitions: MutableState<Boolean>, val gliderClassMenu: MutableState<Boolean>, val gliderClasses: Map<String, String>,
    val safetyMenu: MutableState<Boolean>, val safetyOptions: Map<String, String>, val qualityMenu: MutableState<Boolean>,
    val qualityOptions: Map<String, String>, val cupMenu: MutableState<Boolean>, val loadingCups: MutableState<Boolean>,
    val testingCredentials: MutableState<Boolean>, val credentialStatus: MutableState<String?>, val uploadDelayMinError: String,
    val uploadDelayMaxError: String, val userAccountExists: String, val addedServerSuccess: String,
    val showSaved: MutableState<Boolean>, val cancelText: String
) {
    /** The screen's body, as the scaffold takes it: PreferenceUtils, which draws the list through ExportListContent. */
    val content: @Composable (PaddingValues) -> Unit = {
        PreferenceUtils(
            folderSelected, context, folderPicker, configs, showAddForm, selectedIndex, editServer, editUser,
            editPass, editGlider, editUploadDelay, editUploadDelayText, editGliderType, editCompetitionId,
            editCompetitionName, editDhvClass, editPilotSafety, editPilotQuality, editTddCupId, editTddCupName,
            editVolWingClass, editVolManufacturer, editVolGliderType, activity, competitions, cups, servers,
            serverMenu, passwordVisible, wingClasses, wingClassMenu, gliderTypes, gliderTypeMenu, flightTypes,
            flightTypeMenu, editCustomServerUrl, competitionMenu, loadingCompetitions, gliderClassMenu,
            gliderClasses, safetyMenu, safetyOptions, qualityMenu, qualityOptions, cupMenu, loadingCups,
            testingCredentials, credentialStatus, uploadDelayMinError, uploadDelayMaxError, userAccountExists,
            addedServerSuccess, showSaved, cancelText
        )(it)
    }

    // Keeps the flag setter in one place so that Kotlin callers (through the extension at the end
    // of the file) and Java callers write the state the same way.
    companion object {
        /**
         * Exposes setFlag as a static method of ExportTracklogColumn to Java code, without going
         * through Companion.
         */
        @JvmStatic
        fun setFlag(state: MutableState<Boolean>, value: Boolean) {
            // Writing the state value makes every composable that reads this flag recompose.
            state.value = value
        }
    }
}

/**
 * The items of the screen's list (PreferenceUtils draws them): the tracklog folder with the upload log, one card per
 * stored account (ExportTracklogItemLambda: manual upload of a picked file, delete, and the editor of the selected
 * account), the add form while it is open (SmsPermissionChecker, drawing ExportTracklogContent2).
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
class ExportListContent(
    val folderSelected: MutableState<Boolean>, val context: Context, val folderPicker: ManagedActivityResultLauncher<Uri?, Uri?>,
    val configs: MutableState<Map<String, TracklogExportConfig>>, val showAddForm: MutableState<Boolean>,
    val selectedIndex: MutableState<Int>, val editServer: MutableState<String>, val editUser: MutableState<String>,
    val editPass: MutableState<String>, val editGlider: MutableState<String>, val editUploadDelay: MutableState<Int>,
    val editUploadDelayText: MutableState<String>, val editGliderType: MutableState<Int>, val editCompetitionId: MutableState<String>,
    val editCompetitionName: MutableState<String>, val editDhvClass: MutableState<String>, val editPilotSafety: MutableState<String>,
    val editPilotQuality: MutableState<String>, val editTddCupId: MutableState<String>, val editTddCupName: MutableState<String>,
    val editVolWingClass: MutableState<String>, val editVolManufacturer: MutableState<String>, val editVolGliderType: MutableState<String>,
    val activity: ExportTracklogActivity, val competitions: MutableState<List<Pair<String, String>>>,
    val cups: MutableState<List<TddCup>>, val servers: Map<String, String>, val serverMenu: MutableState<Boolean>,
    val passwordVisible: MutableState<Boolean>, val wingClasses: Map<String, String>, val wingClassMenu: MutableState<Boolean>,
    val gliderTypes: Map<String, String>, val gliderTypeMenu: MutableState<Boolean>, val flightTypes: Map<Int, String>,
    val flightTypeMenu: MutableState<Boolean>, val editCustomServerUrl: MutableState<String>, val competitionMenu: MutableState<Boolean>,
    val loadingCompetitions: MutableState<Boolean>, val gliderClassMenu: MutableState<Boolean>, val gliderClasses: Map<String, String>,
    val safetyMenu: MutableState<Boolean>, val safetyOptions: Map<String, String>, val qualityMenu: MutableState<Boolean>,
    val qualityOptions: Map<String, String>, val cupMenu: MutableState<Boolean>, val loadingCups: MutableState<Boolean>,
    val testingCredentials: MutableState<Boolean>, val credentialStatus: MutableState<String?>, val uploadDelayMinError: String,
    val uploadDelayMaxError: String, val userAccountExists: String, val addedServerSuccess: String,
    val showSaved: MutableState<Boolean>, val cancelText: String
) {
    // Emits the list's items in a fixed order into the given LazyListScope: folder card, then the
    // empty card when it applies, then the account rows, then the add form when it is open.
    operator fun invoke(scope: LazyListScope) = with(scope) {
        item {
            // The log dialog flag is remembered inside this item, so it is dropped whenever the
            // item leaves composition and starts closed again.
            val showLog = remember { mutableStateOf(false) }
            // Dismissing the dialog only clears the local flag; the card below stays as it is.
            if (showLog.value) TracklogUploadLogDialog(onDismiss = { showLog.value = false })
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(16.dp)) {
                    // Launches the folder picker with null as its input; the chosen result is
                    // handled by whoever registered the launcher.
                    Button(onClick = { folderPicker.launch(null) }, modifier = Modifier.fillMaxWidth()) {
                        // The button label depends on whether a folder is already set: it offers
                        // to reconfigure the folder once one is chosen, and to select a folder
                        // until then.
                        Text(stringResource(if (folderSelected.value) R.string.reconfigure_folder else R.string.select_tracklog_folder))
                    }
                    TextButton(onClick = { showLog.value = true }) { ExportDialogButtonText.CHECK_LOG_LABEL(this) }
                }
            }
        }
        // The empty card appears only when there are no accounts and the form is closed. For
        // example, with zero configs it shows at first, and opening the add form hides it.
        if (configs.value.isEmpty() && !showAddForm.value) item { EventInsertRunnable(this) }
        // Takes the map's entries as a list once per pass, so each row can be addressed by its
        // index.
        val entries = configs.value.entries.toList()
        // Rows have no keys, so state remembered inside a row is tied to its position. Deleting an
        // earlier account moves the later rows' remembered state up by one.
        items(entries.size) {
            // Each row gets the whole entry list plus its own index, and reads its account from
            // that list.
            ExportTracklogItemLambda(
                entries, configs, selectedIndex, context, editServer, editUser, editPass, editGlider, editUploadDelay,
                editUploadDelayText, editGliderType, editCompetitionId, editCompetitionName, editDhvClass, editPilotSafety,
                editPilotQuality, editTddCupId, editTddCupName, editVolWingClass, editVolManufacturer, editVolGliderType,
                activity, competitions, cups, servers, serverMenu, passwordVisible, wingClasses, wingClassMenu, gliderTypes,
                gliderTypeMenu, flightTypes, flightTypeMenu, editCustomServerUrl, credentialStatus, competitionMenu,
                loadingCompetitions, gliderClasses, gliderClassMenu, safetyOptions, safetyMenu, qualityOptions, qualityMenu,
                cupMenu, loadingCups, testingCredentials, uploadDelayMinError, uploadDelayMaxError, credentialStatus
            )(this, it)
        }
        // The form item exists only while the add flag is set; clearing the flag removes the form
        // and all state remembered in it.
        if (showAddForm.value) item {
            // Starts true on every fresh opening of the form, because the remembered value is
            // dropped when the item leaves composition.
            val canSubmit = remember { mutableStateOf(true) }
            SmsPermissionChecker(
                servers, editServer, serverMenu, editUser, editPass, passwordVisible, wingClasses, editVolWingClass,
                wingClassMenu, editVolManufacturer, editGlider, gliderTypes, editVolGliderType, gliderTypeMenu, flightTypes,
                editGliderType, flightTypeMenu, editCustomServerUrl, activity, editUploadDelayText, editUploadDelay,
                editCompetitionName, competitions, competitionMenu, editCompetitionId, loadingCompetitions, context,
                gliderClasses, editDhvClass, gliderClassMenu, safetyOptions, editPilotSafety, safetyMenu, qualityOptions,
                editPilotQuality, qualityMenu, editTddCupName, cups, cupMenu, editTddCupId, loadingCups, testingCredentials,
                credentialStatus, uploadDelayMinError, uploadDelayMaxError, userAccountExists, configs, addedServerSuccess,
                showAddForm, showSaved, canSubmit, cancelText
            )(this)
        }
    }
}

/** The note that a saved account shows goes again after three seconds. */
suspend fun ExportTracklogConfigScreenEffect(shown: MutableState<Boolean>) {
    // If the calling effect is cancelled before the three seconds pass (for example because it
    // left composition), the next line never runs and the flag stays true.
    delay(3000)
    shown.value = false
}

/** The same setter, called on the state itself. */
fun MutableState<Boolean>.setFlag(value: Boolean) = ExportTracklogColumn.setFlag(this, value)
