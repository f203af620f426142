/*
 * Draws one stored export account inside its list card, and an OK button for a row's upload
 * dialog. The card shows the server name, the user, and upload and delete buttons. Only when
 * isSelected is set does it add the editor: password, name, optional server URL, upload delay, and
 * a competition or cup picker chosen by the server key. The states arrive with star-projected
 * types and are cast where they are used. Save collects all edit states into SaveConfigAction, and
 * Dismiss clears the selected index. The OK button is disabled until the upload flag is false.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.TddCup
import air3.air3xctaddon.settings.TracklogExportConfig
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.DropdownMenu
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp

/**
 * One stored account in the export screen's list, as ExportTracklogItemLambda draws it in its card: server and user,
 * manual upload of a picked file and delete; while it is the selected row, the editor of its settings (the fields that
 * TracklogStateUpdater filled from the stored config), saved by SaveConfigAction. The parameters follow the add form's
 * (ExportTracklogContent2) order.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
class ExportTracklogContent(
    val isSelected: Boolean, val servers: Map<*, *>, val item: TracklogExportConfig,
    val filePicker: ManagedActivityResultLauncher<*, *>, val key: String, val configs: MutableState<*>, val context: Context,
    val server: MutableState<*>, val serverMenu: MutableState<*>, val user: MutableState<*>, val pass: MutableState<*>,
    val passwordVisible: MutableState<*>, val wingClasses: Map<*, *>, val volWingClass: MutableState<*>,
    val wingClassMenu: MutableState<*>, val volManufacturer: MutableState<*>, val glider: MutableState<*>,
    val gliderTypes: Map<*, *>, val volGliderType: MutableState<*>, val gliderTypeMenu: MutableState<*>,
    val flightTypes: Map<*, *>, val gliderType: MutableState<*>, val flightTypeMenu: MutableState<*>,
    val customServerUrl: MutableState<*>, val activity: ExportTracklogActivity, val uploadDelayText: MutableState<*>,
    val mode: MutableState<*>, val uploadDelay: MutableState<*>, val competitionName: MutableState<*>,
    val competitions: MutableState<*>, val competitionMenu: MutableState<*>, val competitionId: MutableState<*>,
    val loadingCompetitions: MutableState<*>, val gliderClasses: Map<*, *>, val dhvClass: MutableState<*>,
    val gliderClassMenu: MutableState<*>, val safetyOptions: Map<*, *>, val pilotSafety: MutableState<*>,
    val safetyMenu: MutableState<*>, val qualityOptions: Map<*, *>, val pilotQuality: MutableState<*>,
    val qualityMenu: MutableState<*>, val cupName: MutableState<*>, val cups: MutableState<*>, val cupMenu: MutableState<*>,
    val cupId: MutableState<*>, val loadingCups: MutableState<*>, val testingCredentials: MutableState<*>,
    val uploadDelayMinError: String, val uploadDelayMaxError: String, val selectedIndex: MutableState<*>,
    val status: MutableState<*>
) {
    // An unchecked cast that does no runtime check; a state holding a non-String value fails only
    // where its value is used as a String.
    private fun text(state: MutableState<*>) = state as MutableState<String>

    @Composable
    fun Content() {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    // Shows the server's display name from the map when the key is present, and
                    // otherwise the raw server key.
                    Text((servers[item.serverKey] ?: item.serverKey).toString(), fontWeight = FontWeight.Bold)
                    Text(item.user)
                }
                IconButton(onClick = LogSink(filePicker, 18)::invoke) { ManualUploadIcon.instance.invoke(currentComposer, 0) }
                IconButton(onClick = CollectorAction(key, configs, context, item, 0)::invoke) {
                    DeleteConfigIcon.instance.invoke(currentComposer, 0)
                }
            }
            // Only the selected row composes the editor, so the other rows keep their short header
            // form.
            if (isSelected) Editor()
        }
    }

    @Composable
    private fun Editor() {
        // The server key is read once per composition and decides which of the following fields
        // appear.
        val type = text(server).value
        // Accounts whose key is exactly "tdd_cup" get no password field.
        if (type != "tdd_cup") {
            OutlinedTextField(text(pass).value, { text(pass).value = it }, Modifier.fillMaxWidth(),
                label = { Text(androidx.compose.ui.res.stringResource(air3.air3xctaddon.R.string.password)) },
                visualTransformation = PasswordVisualTransformation(), singleLine = true)
        }
        OutlinedTextField(text(glider).value, { text(glider).value = it }, Modifier.fillMaxWidth(),
            label = { Text(androidx.compose.ui.res.stringResource(air3.air3xctaddon.R.string.config_name)) }, singleLine = true)
        // Any server key with the "leonardo_" prefix gets the custom URL field; other keys never
        // show it.
        if (type.startsWith("leonardo_")) {
            OutlinedTextField(text(customServerUrl).value, { text(customServerUrl).value = it }, Modifier.fillMaxWidth(),
                label = ExportTracklogButtonContent.serverUrlLabel(),
                placeholder = { ExportTracklogStatusText(activity, server, 0).invoke(currentComposer, 0) }, singleLine = true)
        }
        // Keeps only the digits 0-9. Typing "1a5" stores text "15" and delay 15. Clearing the
        // field stores text "0" and delay 0, and typing 5 after that gives text "05" and delay 5.
        // A digit run too long for Int, such as "99999999999", keeps its text but sets the delay
        // to 0, because toIntOrNull returns null.
        OutlinedTextField(text(uploadDelayText).value, { value ->
            val digits = value.filter { it in '0'..'9' }
            text(uploadDelayText).value = digits.ifBlank { "0" }
            (uploadDelay as MutableState<Int>).value = digits.toIntOrNull() ?: 0
        }, Modifier.fillMaxWidth(), label = ExportTracklogButtonContent.uploadDelayLabel(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number), singleLine = true)
        // "highcloud" gets the competition picker and "tdd_cup" gets the cup picker; since the key
        // has one value, at most one of the two is shown.
        if (type == "highcloud") Picker(competitionName, competitionMenu, DropDownArrowIcon.instance, TaskSelectorContent(0, competitions, text(competitionId), text(competitionName), text(competitionMenu)))
        if (type == "tdd_cup") Picker(cupName, cupMenu, CupDropDownArrowIcon.instance, TaskSelectorContent(1, cups, text(cupId), text(cupName), text(cupMenu)))
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Save hands the current values of all edit states, the two delay error texts, the
            // configs and the status state to SaveConfigAction.
            Button(
                onClick = SaveConfigAction(
                    context, uploadDelayMinError, uploadDelayMaxError, uploadDelay as MutableState<Int>, text(server), text(glider),
                    text(competitionId), text(cupId), text(user), text(pass), text(customServerUrl), gliderType as MutableState<Int>,
                    text(competitionName), text(dhvClass), text(pilotSafety), text(pilotQuality), text(cupName), text(volWingClass),
                    text(volManufacturer), text(volGliderType), configs as MutableState<Any?>, activity, status as MutableState<String?>
                ),
                modifier = Modifier.weight(1f),
                content = { ExportDialogButtonText.SAVE_CHANGES_LABEL(this) }
            )
            // Dismiss writes null into the selected index through an untyped cast, so no index
            // stays selected.
            TextButton(onClick = { (selectedIndex as MutableState<Any?>).value = null }, modifier = Modifier.weight(1f),
                content = { ExportDialogButtonText.DISMISS_LABEL(this) })
        }
    }

    /** A read-only field that opens its drop-down menu (the stored competitions or TDD cups) when tapped. */
    @Composable
    private fun Picker(name: MutableState<*>, menu: MutableState<*>, arrow: Function2<Any?, Any?, Any?>, entries: TaskSelectorContent) {
        // The Box stacks the field, a tap-catching overlay and the menu in the same spot.
        Box {
            OutlinedTextField(text(name).value, {}, Modifier.fillMaxWidth(), readOnly = true,
                trailingIcon = { arrow.invoke(currentComposer, 0) })
            // The overlay is sized to the field and drawn after it, so it lies on top and takes
            // the tap, which opens the menu.
            Box(modifier = Modifier.matchParentSize().clickable { (menu as MutableState<Boolean>).value = true })
            DropdownMenu(expanded = (menu as MutableState<Boolean>).value, onDismissRequest = { menu.value = false }) {
                // The menu's entries come from the given TaskSelectorContent, composed in the
                // menu's column.
                with(entries) { Content() }
            }
        }
    }
}

/** The OK button of a row's manual-upload dialog: closes it once the upload is over (ExportConfirmAction kind 1). */
class AlertDialogTextContent(
    val uploading: MutableState<Boolean>, val showDialog: MutableState<Boolean>, val status: MutableState<String?>
) {
    @Composable
    fun Content() {
        // The button is enabled only while uploading is false, so the dialog cannot be closed with
        // OK during an upload.
        TextButton(onClick = ExportConfirmAction(uploading, showDialog, status)::invoke, enabled = !uploading.value,
            content = { ExportDialogButtonText.OK_BUTTON_LABEL(this) })
    }
}
