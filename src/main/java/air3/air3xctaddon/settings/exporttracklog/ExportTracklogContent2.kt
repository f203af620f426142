/*
 * Draws the Jetpack Compose form for adding a tracklog export configuration. Which fields appear
 * depends on the export type key chosen in the first dropdown. The class keeps no state of its
 * own: the form's values live in MutableState objects passed in by the caller, and each field
 * writes edits straight back into them, so a change recomposes the form and the caller sees it.
 * Button clicks hand the same state objects to separate action classes, built during composition
 * and run on click. Most pickers share one pattern: a read-only text field, a transparent
 * clickable overlay that opens a DropdownMenu, and items that store a key and close the menu.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.TddCup
import air3.air3xctaddon.settings.TracklogExportConfig
import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import air3.air3xctaddon.R

/**
 * The constructor takes several groups of values. Label maps turn a key into its display text.
 * Each dropdown has a paired selection state and menu-open state, and the free-text fields have
 * text states. Progress flags cover the network buttons, and plain strings are passed on to the
 * save action. The caller owns every MutableState; this class only reads and assigns .value, so
 * typed input is kept by the caller across recompositions.
 */
class ExportTracklogContent2(
    val labelsByType: Map<String, String>,
    val selectedType: MutableState<String>,
    val typeMenuExpanded: MutableState<Boolean>,
    val accountName: MutableState<String>,
    val accountSecret: MutableState<String>,
    val passwordVisible: MutableState<Boolean>,
    val wingClassLabels: Map<String, String>,
    val wingClassSelection: MutableState<String>,
    val wingClassMenuExpanded: MutableState<Boolean>,
    val extraNote: MutableState<String>,
    val extraDetail: MutableState<String>,
    val gliderTypeLabels: Map<String, String>,
    val gliderTypeSelection: MutableState<String>,
    val gliderTypeMenuExpanded: MutableState<Boolean>,
    val xcGlobeLabels: Map<Int, String>,
    val xcGlobeSelection: MutableState<Int>,
    val xcGlobeMenuExpanded: MutableState<Boolean>,
    val serverUrl: MutableState<String>,
    val activity: ExportTracklogActivity,
    val uploadDelay: MutableState<String>,
    val uploadDelayUnit: MutableState<Int>,
    val competitionName: MutableState<String>,
    val competitionList: MutableState<List<Pair<String, String>>>,
    val competitionMenuExpanded: MutableState<Boolean>,
    val competitionId: MutableState<String>,
    val sendInProgress: MutableState<Boolean>,
    val context: Context,
    val highcloudLabels: Map<String, String>,
    val highcloudSelection: MutableState<String>,
    val highcloudMenuExpanded: MutableState<Boolean>,
    val volLabels: Map<String, String>,
    val volSelection: MutableState<String>,
    val volMenuExpanded: MutableState<Boolean>,
    val dhvLabels: Map<String, String>,
    val dhvSelection: MutableState<String>,
    val dhvMenuExpanded: MutableState<Boolean>,
    val cupText: MutableState<String>,
    val cupList: MutableState<List<TddCup>>,
    val cupMenuExpanded: MutableState<Boolean>,
    val cupSelection: MutableState<String>,
    val cupUploadEnabled: MutableState<Boolean>,
    val uploadPending: MutableState<Boolean>,
    val lastStatus: MutableState<String?>,
    val apiBaseUrl: String,
    val apiKey: String,
    val apiSecret: String,
    val trackName: MutableState<Map<String, TracklogExportConfig>>,
    val trackUrl: String,
    val exportDone: MutableState<Boolean>,
    val exportEnabled: MutableState<Boolean>,
    val canSubmit: MutableState<Boolean>,
    val helpLabel: String
) {
    // Draws the whole form in one Column. Each branch below re-reads selectedType, so picking
    // another type in the first menu recomposes the form and swaps the visible sections.
    @Composable
    operator fun invoke() {
        // One full-width modifier reused by many fields; a Modifier value is immutable, so sharing
        // it needs no copy.
        val fillWidthModifier = Modifier.fillMaxWidth()
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.add_new_config),
                modifier = Modifier.padding(bottom = 8.dp),
                style = MaterialTheme.typography.subtitle1
            )
            // The Box stacks the field, the overlay and the menu in one place, so the DropdownMenu
            // opens against this field.
            Box(contentAlignment = Alignment.TopStart) {
                // Shows the label for the current type key; a key absent from labelsByType gives
                // an empty field rather than an error. Being read-only with an empty
                // onValueChange, it changes only through the menu below.
                OutlinedTextField(
                    value = labelsByType[ExportTracklogActivity.readValueState(selectedType)] ?: "",
                    onValueChange = { },
                    modifier = fillWidthModifier,
                    readOnly = true,
                    label = ExportTracklogButtonContent.typeLabel(),
                    trailingIcon = ExportTracklogButtonContent.typeTrailingIcon()
                )
                // Transparent overlay so that tapping the read-only field opens the menu
                Box(modifier = Modifier.matchParentSize().clickable { typeMenuExpanded.value = true })
                // Open state comes only from typeMenuExpanded: the overlay sets it true, and a
                // dismiss or an item click sets it false.
                DropdownMenu(
                    expanded = typeMenuExpanded.value,
                    onDismissRequest = { typeMenuExpanded.value = false },
                    modifier = Modifier.fillMaxWidth(0.9f)
                ) {
                    // Items follow the map's iteration order. Choosing one stores the key, not the
                    // label, in selectedType, and every later branch compares against string keys
                    // such as "highcloud" or "vol".
                    labelsByType.forEach { (key, label) ->
                        DropdownMenuItem(onClick = {
                            selectedType.value = key
                            typeMenuExpanded.value = false
                        }) {
                            Text(text = label)
                        }
                    }
                }
            }
            // For "tdd_cup" the account fields are skipped entirely, and that type also bypasses
            // the blank-name and blank-secret checks on the save button. The config-name field and
            // the vol-only menus sit inside this branch, so "tdd_cup" hides them too.
            if (ExportTracklogActivity.readValueState(selectedType) != "tdd_cup") {
                Spacer(modifier = Modifier.height(8.dp))
                // Every keystroke goes into accountName unchanged. The label reads email for
                // "highcloud" and username otherwise, but the value lives in accountName either
                // way. The test and save buttons check isNotBlank, so a name of only spaces keeps
                // them disabled.
                OutlinedTextField(
                    value = ExportTracklogActivity.readTextState(accountName),
                    onValueChange = { accountName.value = it },
                    modifier = fillWidthModifier,
                    label = {
                        Text(
                            text = if (ExportTracklogActivity.readValueState(selectedType) == "highcloud") {
                                stringResource(R.string.email)
                            } else {
                                stringResource(R.string.username)
                            }
                        )
                    }
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The one accountSecret state holds a password or, for "highcloud", a pilot id, so
                // switching type keeps whatever was typed.
                OutlinedTextField(
                    value = ExportTracklogActivity.readStringState(accountSecret),
                    onValueChange = { accountSecret.value = it },
                    modifier = fillWidthModifier,
                    label = {
                        Text(
                            text = if (ExportTracklogActivity.readValueState(selectedType) == "highcloud") {
                                stringResource(R.string.pilot_id)
                            } else {
                                stringResource(R.string.password)
                            }
                        )
                    },
                    visualTransformation = when {
                        // The type check comes first, so a "highcloud" value is always shown in
                        // clear and passwordVisible is ignored for it; for other types, masking
                        // follows the checkbox.
                        ExportTracklogActivity.readValueState(selectedType) == "highcloud" -> VisualTransformation.None
                        passwordVisible.value -> VisualTransformation.None
                        else -> PasswordVisualTransformation()
                    },
                    keyboardOptions = when {
                        // Only "highcloud" asks for a numeric keyboard; this changes the keyboard
                        // offered, not which characters the field accepts.
                        ExportTracklogActivity.readValueState(selectedType) == "highcloud" -> KeyboardOptions(keyboardType = KeyboardType.Number)
                        else -> KeyboardOptions.Default
                    }
                )
                // The checkbox is left out for "highcloud" because that value is never masked.
                if (ExportTracklogActivity.readValueState(selectedType) != "highcloud") {
                    Row(
                        modifier = fillWidthModifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Toggling writes passwordVisible, which the visualTransformation above
                        // reads on the next recomposition.
                        Checkbox(
                            checked = passwordVisible.value,
                            onCheckedChange = { passwordVisible.value = it }
                        )
                        Text(
                            text = stringResource(R.string.show_password),
                            style = MaterialTheme.typography.caption
                        )
                    }
                }
                // The wing class menu and the extra note appear only for "vol", above the
                // config-name field; the glider type menu for the same type comes after that
                // field.
                if (ExportTracklogActivity.readValueState(selectedType) == "vol") {
                    Box(contentAlignment = Alignment.TopStart) {
                        // Unlike the type menu, a wingClassSelection missing from wingClassLabels
                        // shows a select-wing-class prompt instead of an empty field.
                        OutlinedTextField(
                            value = wingClassLabels[wingClassSelection.value] ?: stringResource(R.string.select_wing_class),
                            onValueChange = { },
                            modifier = fillWidthModifier,
                            readOnly = true,
                            label = ExportTracklogButtonContent.wingClassLabel(),
                            trailingIcon = ExportTracklogButtonContent.wingClassTrailingIcon()
                        )
                        // The overlay is drawn after the field, so it sits on top and covers it
                        // through matchParentSize; a tap opens the wing class menu.
                        Box(modifier = Modifier.matchParentSize().clickable { wingClassMenuExpanded.value = true })
                        DropdownMenu(
                            expanded = wingClassMenuExpanded.value,
                            onDismissRequest = { wingClassMenuExpanded.value = false },
                            modifier = Modifier.fillMaxWidth(0.9f)
                        ) {
                            // Stores the map key in wingClassSelection; the shown label is looked
                            // up again from wingClassLabels on the next recomposition.
                            wingClassLabels.forEach { (key, label) ->
                                DropdownMenuItem(onClick = {
                                    wingClassSelection.value = key
                                    wingClassMenuExpanded.value = false
                                }) {
                                    Text(text = label)
                                }
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                    val noteModifier = Modifier.fillMaxWidth()
                    // Free-text note kept in extraNote and passed to SaveTracklogConfigAction as
                    // typed.
                    OutlinedTextField(
                        value = extraNote.value,
                        onValueChange = { extraNote.value = it },
                        modifier = noteModifier,
                        label = ExportTracklogButtonContent.extraNoteLabel()
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                }
                val readOnlyNoteModifier = Modifier.fillMaxWidth()
                // Editable name for the saved configuration, held in extraDetail and passed to
                // SaveTracklogConfigAction. Its placeholder shows the raw type key, for example
                // "vol".
                OutlinedTextField(
                    value = extraDetail.value,
                    onValueChange = { extraDetail.value = it },
                    modifier = readOnlyNoteModifier,
                    label = { Text(text = stringResource(R.string.config_name)) },
                    placeholder = { Text(text = ExportTracklogActivity.readValueState(selectedType)) }
                )
                Spacer(modifier = Modifier.height(8.dp))
                if (ExportTracklogActivity.readValueState(selectedType) == "vol") {
                    Box(contentAlignment = Alignment.TopStart) {
                        // Like the wing class field, an unmatched gliderTypeSelection falls back
                        // to a select-glider-type prompt.
                        OutlinedTextField(
                            value = gliderTypeLabels[gliderTypeSelection.value] ?: stringResource(R.string.select_glider_type),
                            onValueChange = { },
                            modifier = fillWidthModifier,
                            readOnly = true,
                            label = ExportTracklogButtonContent.gliderTypeLabel(),
                            trailingIcon = ExportTracklogButtonContent.gliderTypeTrailingIcon()
                        )
                        Box(modifier = Modifier.matchParentSize().clickable { gliderTypeMenuExpanded.value = true })
                        DropdownMenu(
                            expanded = gliderTypeMenuExpanded.value,
                            onDismissRequest = { gliderTypeMenuExpanded.value = false },
                            modifier = Modifier.fillMaxWidth(0.9f)
                        ) {
                            // Stores the chosen glider type key in gliderTypeSelection and closes
                            // the menu.
                            gliderTypeLabels.forEach { (key, label) ->
                                DropdownMenuItem(onClick = {
                                    gliderTypeSelection.value = key
                                    gliderTypeMenuExpanded.value = false
                                }) {
                                    Text(text = label)
                                }
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(8.dp))
                }
            }
            // This branch is outside the account-field block, so it follows the account fields for
            // "xcglobe". Its keys are Int, unlike the String keys of the other menus.
            if (ExportTracklogActivity.readValueState(selectedType) == "xcglobe") {
                Box(contentAlignment = Alignment.TopStart) {
                    // An Int selection missing from xcGlobeLabels shows an empty field.
                    OutlinedTextField(
                        value = xcGlobeLabels[xcGlobeSelection.value] ?: "",
                        onValueChange = { },
                        modifier = fillWidthModifier,
                        readOnly = true,
                        label = ExportTracklogButtonContent.xcGlobeLabel(),
                        trailingIcon = ExportTracklogButtonContent.xcGlobeTrailingIcon()
                    )
                    Box(modifier = Modifier.matchParentSize().clickable { xcGlobeMenuExpanded.value = true })
                    DropdownMenu(
                        expanded = xcGlobeMenuExpanded.value,
                        onDismissRequest = { xcGlobeMenuExpanded.value = false },
                        modifier = Modifier.fillMaxWidth(0.9f)
                    ) {
                        xcGlobeLabels.forEach { (key, label) ->
                            DropdownMenuItem(onClick = {
                                xcGlobeSelection.value = key
                                xcGlobeMenuExpanded.value = false
                            }) {
                                Text(text = label)
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
            }
            // Any type key with the "leonardo_" prefix gets the server URL field.
            if (ExportTracklogActivity.readValueState(selectedType).startsWith("leonardo_")) {
                val serverUrlModifier = Modifier.fillMaxWidth()
                // serverUrl holds only what the user typed. The placeholder shows whatever
                // ExportTracklogActivity.getServerUrl returns for the current type, or nothing
                // when that is null. singleLine keeps Enter from adding a newline.
                OutlinedTextField(
                    value = serverUrl.value,
                    onValueChange = { serverUrl.value = it },
                    modifier = serverUrlModifier,
                    label = ExportTracklogButtonContent.serverUrlLabel(),
                    placeholder = {
                        Text(text = ExportTracklogActivity.getServerUrl(activity, ExportTracklogActivity.readValueState(selectedType)) ?: "")
                    },
                    singleLine = true
                )
                // Dimmed caption at 60% alpha of onSurface, indented to line up under the field
                // text.
                Text(
                    text = stringResource(R.string.server_url_hint),
                    modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                    style = MaterialTheme.typography.caption
                )
                Spacer(modifier = Modifier.height(8.dp))
            }
            val delayModifier = Modifier.fillMaxWidth()
            // Shown for every type. Only ASCII digits are kept. Example: typing "1a2" gives "12",
            // so uploadDelay shows "12" and uploadDelayUnit becomes 12. Clearing the field gives
            // "", which ifBlank turns into "0", with a unit of 0. Since the text never becomes
            // empty, typing 5 after "0" yields "05" and a unit of 5. A run too large for Int, such
            // as "99999999999", stays in the text, but toIntOrNull returns null, so the unit is 0.
            OutlinedTextField(
                value = uploadDelay.value,
                onValueChange = { newValue ->
                    val sanitized = newValue.filter { ch -> ch in '0'..'9' }
                    uploadDelay.value = sanitized.ifBlank { "0" }
                    uploadDelayUnit.value = sanitized.toIntOrNull() ?: 0
                },
                modifier = delayModifier,
                label = ExportTracklogButtonContent.uploadDelayLabel(),
                placeholder = ExportTracklogButtonContent.uploadDelayPlaceholder(),
                trailingIcon = ExportTracklogButtonContent.uploadDelayTrailingIcon(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Number
                ),
                singleLine = true
            )
            // Caption under the delay field, styled like the server URL hint.
            Text(
                text = stringResource(R.string.export_upload_delay_after_landing_hint),
                modifier = Modifier.padding(start = 16.dp, top = 4.dp),
                color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                style = MaterialTheme.typography.caption
            )
            Spacer(modifier = Modifier.height(8.dp))
            // "highcloud" adds a competition picker with a refresh button and three more menus,
            // each kept in its own selection state.
            if (ExportTracklogActivity.readValueState(selectedType) == "highcloud") {
                Row(
                    modifier = fillWidthModifier,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // weight(1f) gives the picker all the row width the button leaves free.
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Shows the select prompt while competitionName is empty, else the chosen
                        // name. The field is disabled until competitionList has entries.
                        OutlinedTextField(
                            value = if (competitionName.value.isEmpty()) {
                                stringResource(R.string.select_competition)
                            } else {
                                competitionName.value
                            },
                            onValueChange = { },
                            modifier = fillWidthModifier,
                            enabled = competitionList.value.isNotEmpty(),
                            readOnly = true,
                            label = ExportTracklogButtonContent.competitionLabel(),
                            trailingIcon = ExportTracklogButtonContent.competitionTrailingIcon()
                        )
                        // The overlay is added only when the list has entries, so taps on the
                        // disabled field do nothing. The menu is still composed, but only this
                        // overlay can open it.
                        if (competitionList.value.isNotEmpty()) {
                            Box(modifier = Modifier.matchParentSize().clickable { competitionMenuExpanded.value = true })
                        }
                        DropdownMenu(
                            expanded = competitionMenuExpanded.value,
                            onDismissRequest = { competitionMenuExpanded.value = false },
                            modifier = Modifier.fillMaxWidth(0.9f)
                        ) {
                            // Each entry is an (id, name) pair. Choosing one stores the id in
                            // competitionId and the name in competitionName together, so the two
                            // stay in step.
                            competitionList.value.forEach { (id, name) ->
                                DropdownMenuItem(onClick = {
                                    competitionId.value = id
                                    competitionName.value = name
                                    competitionMenuExpanded.value = false
                                }) {
                                    Text(text = name)
                                }
                            }
                        }
                    }
                    // A new CollectorAction is built on each recomposition from the current
                    // states, and its invoke is bound as the click handler. While sendInProgress
                    // is true the button is disabled and shows a 20 dp spinner in place of its
                    // text.
                    Button(
                        onClick = CollectorAction(sendInProgress, activity, context, competitionList)::invoke,
                        enabled = !sendInProgress.value
                    ) {
                        if (sendInProgress.value) {
                            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                        } else {
                            Text(text = stringResource(R.string.refresh))
                        }
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                // Highcloud-specific menu; a selection missing from highcloudLabels shows an empty
                // field.
                Box(contentAlignment = Alignment.TopStart) {
                    OutlinedTextField(
                        value = highcloudLabels[highcloudSelection.value] ?: "",
                        onValueChange = { },
                        modifier = fillWidthModifier,
                        readOnly = true,
                        label = ExportTracklogButtonContent.highcloudLabel(),
                        trailingIcon = ExportTracklogButtonContent.highcloudTrailingIcon()
                    )
                    Box(modifier = Modifier.matchParentSize().clickable { highcloudMenuExpanded.value = true })
                    DropdownMenu(
                        expanded = highcloudMenuExpanded.value,
                        onDismissRequest = { highcloudMenuExpanded.value = false },
                        modifier = Modifier.fillMaxWidth(0.9f)
                    ) {
                        highcloudLabels.forEach { (key, label) ->
                            DropdownMenuItem(onClick = {
                                highcloudSelection.value = key
                                highcloudMenuExpanded.value = false
                            }) {
                                Text(text = label)
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                // Vol menu within the "highcloud" section, stored in volSelection. This is
                // separate from the wing class and glider type menus shown for the "vol" type.
                Box(contentAlignment = Alignment.TopStart) {
                    OutlinedTextField(
                        value = volLabels[volSelection.value] ?: "",
                        onValueChange = { },
                        modifier = fillWidthModifier,
                        readOnly = true,
                        label = ExportTracklogButtonContent.volLabel(),
                        trailingIcon = ExportTracklogButtonContent.volTrailingIcon()
                    )
                    Box(modifier = Modifier.matchParentSize().clickable { volMenuExpanded.value = true })
                    DropdownMenu(
                        expanded = volMenuExpanded.value,
                        onDismissRequest = { volMenuExpanded.value = false },
                        modifier = Modifier.fillMaxWidth(0.9f)
                    ) {
                        volLabels.forEach { (key, label) ->
                            DropdownMenuItem(onClick = {
                                volSelection.value = key
                                volMenuExpanded.value = false
                            }) {
                                Text(text = label)
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
                // DHV menu within the "highcloud" section, stored in dhvSelection; an unmatched
                // key shows an empty field.
                Box(contentAlignment = Alignment.TopStart) {
                    OutlinedTextField(
                        value = dhvLabels[dhvSelection.value] ?: "",
                        onValueChange = { },
                        modifier = fillWidthModifier,
                        readOnly = true,
                        label = ExportTracklogButtonContent.dhvLabel(),
                        trailingIcon = ExportTracklogButtonContent.dhvTrailingIcon()
                    )
                    Box(modifier = Modifier.matchParentSize().clickable { dhvMenuExpanded.value = true })
                    DropdownMenu(
                        expanded = dhvMenuExpanded.value,
                        onDismissRequest = { dhvMenuExpanded.value = false },
                        modifier = Modifier.fillMaxWidth(0.9f)
                    ) {
                        dhvLabels.forEach { (key, label) ->
                            DropdownMenuItem(onClick = {
                                dhvSelection.value = key
                                dhvMenuExpanded.value = false
                            }) {
                                Text(text = label)
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
            }
            // The cup picker replaces the account fields for "tdd_cup" and follows the same enable
            // and overlay rules as the competition picker.
            if (ExportTracklogActivity.readValueState(selectedType) == "tdd_cup") {
                Row(
                    modifier = fillWidthModifier,
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Box(
                        modifier = Modifier.weight(1f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        // Shows the select-cup prompt while cupText is empty. The field is
                        // disabled while cupList is empty.
                        OutlinedTextField(
                            value = if (cupText.value.isEmpty()) {
                                stringResource(R.string.select_cup)
                            } else {
                                cupText.value
                            },
                            onValueChange = { },
                            modifier = fillWidthModifier,
                            enabled = cupList.value.isNotEmpty(),
                            readOnly = true,
                            label = ExportTracklogButtonContent.cupLabel(),
                            trailingIcon = ExportTracklogButtonContent.cupTrailingIcon()
                        )
                        if (cupList.value.isNotEmpty()) {
                            Box(modifier = Modifier.matchParentSize().clickable { cupMenuExpanded.value = true })
                        }
                        DropdownMenu(
                            expanded = cupMenuExpanded.value,
                            onDismissRequest = { cupMenuExpanded.value = false },
                            modifier = Modifier.fillMaxWidth(0.9f)
                        ) {
                            // Each TddCup is split into its first two components, used as id and
                            // name. The id goes to cupSelection and the name to cupText.
                            cupList.value.forEach { (id, name) ->
                                DropdownMenuItem(onClick = {
                                    cupSelection.value = id
                                    cupText.value = name
                                    cupMenuExpanded.value = false
                                }) {
                                    Text(text = name)
                                }
                            }
                        }
                    }
                    // ExportConfirmAction gets context, cupUploadEnabled and cupList. While
                    // cupUploadEnabled is true the button is disabled and shows a spinner, the
                    // same as the competition refresh above.
                    Button(
                        onClick = ExportConfirmAction(context, cupUploadEnabled, cupList)::invoke,
                        enabled = !cupUploadEnabled.value
                    ) {
                        if (cupUploadEnabled.value) {
                            CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                        } else {
                            Text(text = stringResource(R.string.refresh))
                        }
                    }
                }
                Spacer(modifier = Modifier.height(8.dp))
            }
            // A test-connection button appears for "dhv", "xccup", "highcloud" and "vol". "xccup"
            // has no other type-specific field here, but it still gets the account fields because
            // it is not "tdd_cup".
            if (ExportTracklogActivity.readValueState(selectedType) == "dhv" ||
                ExportTracklogActivity.readValueState(selectedType) == "xccup" ||
                ExportTracklogActivity.readValueState(selectedType) == "highcloud" ||
                ExportTracklogActivity.readValueState(selectedType) == "vol"
            ) {
                // Enabled only while no test is pending and both account name and secret hold
                // non-space text. For example, a secret of three spaces keeps it disabled.
                Button(
                    onClick = ExportStartAction(
                        uploadPending,
                        lastStatus,
                        activity,
                        accountName,
                        accountSecret,
                        selectedType
                    )::invoke,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !ExportTracklogActivity.readBooleanState(uploadPending) &&
                        ExportTracklogActivity.readTextState(accountName).isNotBlank() &&
                        ExportTracklogActivity.readStringState(accountSecret).isNotBlank()
                ) {
                    // The label swaps for a spinner while uploadPending is true.
                    if (uploadPending.value) {
                        CircularProgressIndicator(modifier = Modifier.size(20.dp), strokeWidth = 2.dp)
                    } else {
                        Text(text = stringResource(R.string.test_connection))
                    }
                }
                if (lastStatus.value != null) {
                    Text(
                        text = lastStatus.value!!,
                        modifier = Modifier.padding(top = 8.dp),
                        color = if (lastStatus.value!!.startsWith("\u2713")) {
                            MaterialTheme.colors.primary
                        } else {
                            MaterialTheme.colors.error
                        },
                        style = MaterialTheme.typography.caption
                    )
                }
                Spacer(modifier = Modifier.height(8.dp))
            }
            // Bottom row with two equal-width buttons, shown for every type.
            Row(
                modifier = fillWidthModifier,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // SaveTracklogConfigAction is built from every form state plus the API strings,
                // trackUrl and labelsByType, and passed directly as onClick. Since && binds
                // tighter than ||, the button is enabled when the type is "tdd_cup" or both name
                // and secret are non-blank, and also canSubmit is true and uploadDelayUnit is
                // above 0. Example: "tdd_cup" with blank account fields, canSubmit true and a
                // delay of 3 is enabled; "vol" with a delay of 0 is not.
                Button(
                    onClick = SaveTracklogConfigAction(
                        context,
                        apiBaseUrl,
                        apiKey,
                        apiSecret,
                        uploadDelayUnit,
                        selectedType,
                        extraDetail,
                        competitionId,
                        cupSelection,
                        accountName,
                        trackName,
                        accountSecret,
                        serverUrl,
                        xcGlobeSelection,
                        competitionName,
                        highcloudSelection,
                        volSelection,
                        dhvSelection,
                        cupText,
                        wingClassSelection,
                        extraNote,
                        gliderTypeSelection,
                        activity,
                        trackUrl,
                        labelsByType,
                        exportDone,
                        exportEnabled
                    ),
                    modifier = Modifier.weight(1f),
                    enabled = (ExportTracklogActivity.readValueState(selectedType) == "tdd_cup" ||
                        ExportTracklogActivity.readTextState(accountName).isNotBlank() &&
                        ExportTracklogActivity.readStringState(accountSecret).isNotBlank()) &&
                        canSubmit.value && uploadDelayUnit.value > 0,
                    content = ExportTracklogButtonContent.saveButtonContent()
                )
                // This button only sets exportDone to false; its text comes from helpLabel.
                TextButton(
                    onClick = { exportDone.value = false },
                    modifier = Modifier.weight(1f)
                ) {
                    Text(text = helpLabel)
                }
            }
        }
    }
}
