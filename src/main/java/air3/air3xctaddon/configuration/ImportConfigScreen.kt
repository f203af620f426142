/*
 * Renders the body of an import screen where the user picks which parts of a saved configuration
 * to import: a header, a scrollable two-column grid of checkboxes, and a row of action buttons.
 * Each checkbox's state is read from configState on every recomposition, but the composable
 * assigns no state itself. Toggles, settings-label clicks and the OK press go to handler objects
 * built from the shared MutableStates. The settings entry is gated by settingsEnabledState, and
 * the import button calls importAction directly.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.R

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * selectionState is used only by the settings label's click handler. importAction is passed
 * straight to onClick, so its type must be usable as a () -> Unit.
 */
@Composable
fun ImportConfigScreen(
    configState: MutableState<ImportSelections>,
    settingsEnabledState: MutableState<Boolean>,
    selectionState: MutableState<String?>,
    importAction: LoggingActions,
    onConfirm: (ImportSelections) -> Unit
) {
    // Only the middle column takes weight, so the header and the action row keep their natural
    // height and the list scrolls between them.
    Column(
        modifier =  Modifier.fillMaxSize()
    ) {
        // Header
        Text(
            stringResource(R.string.select_import_content),
            style = MaterialTheme.typography.h6,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(16.dp)
        )
        Divider()

        // Because weight(1f) comes before verticalScroll, the list is bounded to the space left
        // over. Without it, a long list would take its full content height and could push the
        // buttons off screen.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(16.dp, 8.dp),
        ) {
            Text(
                stringResource(R.string.choose_import_components), 
                style = MaterialTheme.typography.body2,
                modifier = Modifier.padding(bottom = 8.dp)
            )
            // Red at 70% alpha sets the warning apart from the neutral instruction text above it.
            Text(
                stringResource(R.string.import_warning),
                style = MaterialTheme.typography.caption,
                color = Color.Red.copy(alpha = 0.7f),
                modifier = Modifier.padding(bottom = 16.dp)
            )

            // Components with clickable labels
            val componentList = listOf(
                Triple("tasks", stringResource(R.string.tasks), configState.value.tasks),
                Triple("events", stringResource(R.string.events), configState.value.events),
                Triple("eventConfigs", stringResource(R.string.event_configs), configState.value.eventConfigs),
                Triple("messages", stringResource(R.string.messages), configState.value.messages),
                Triple("datastore", stringResource(R.string.datastore), configState.value.datastore),
                Triple("soundPrefs", stringResource(R.string.sound_preferences), configState.value.soundPrefs),
                Triple("liftSensitivity", stringResource(R.string.lift_detection_sensitivity), configState.value.liftSensitivity),
                Triple("tracklogExportConfigs", stringResource(R.string.tracklog_export_configs), configState.value.tracklogExportConfigs),
                Triple("telegramConfiguredChats", stringResource(R.string.telegram_configured_chats), configState.value.telegramConfiguredChats),
                Triple("goProConfigs", stringResource(R.string.gopro_configs), configState.value.goProConfigs),
                Triple("settings", stringResource(R.string.settings), configState.value.settings)
            )
            
                // Group components in pairs for two-column layout
            val componentPairs = componentList.chunked(2)
            
            // chunked(2) over the 11 entries gives five full pairs plus one final single-entry row
            // holding settings. Each chunk becomes one full-width row.
            componentPairs.forEach { pair ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Each Triple destructures into key, label and checked. key is the stable id
                    // used for remember and for the settings checks, and weight(1f) makes two
                    // cells share a row evenly.
                    pair.forEach { (key, label, checked) ->
                        Row(
                            modifier = Modifier.weight(1f) ,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // remember(key) keeps one SelectionUpdater per key across
                            // recompositions. Since key is the only remember key, state instances
                            // passed in later are not seen by an existing updater. Every checkbox
                            // except settings is always enabled.
                            Checkbox(
                                checked = checked,
                                onCheckedChange = remember(key) { SelectionUpdater(key, settingsEnabledState, configState as MutableState<Any>, 1) },
                                enabled = key != "settings" || settingsEnabledState.value,
                                colors = CheckboxDefaults.colors(
                                    checkedColor = MaterialTheme.colors.secondary,
                                    disabledColor = MaterialTheme.colors.onSurface.copy(alpha = 0.3f)
                                )
                            )

                            // Clickable label
                            Text(
                                label,
                                style = MaterialTheme.typography.body2,
                                color = if (key == "settings" && !settingsEnabledState.value) {
                                    // The dimmed colour matches the disabled checkbox alpha, so a
                                    // switched-off settings entry looks inactive as a whole.
                                    MaterialTheme.colors.onSurface.copy(alpha = 0.3f)
                                } else {
                                    // Only the settings label accepts clicks, and it does so even
                                    // while settingsEnabledState is false. A dimmed settings label
                                    // still triggers its MenuClickAction, while other labels
                                    // change nothing and need their checkbox.
                                    MaterialTheme.colors.onSurface
                                },
                                modifier = Modifier
                                    .padding(start = 4.dp)
                                    .clickable(enabled = key == "settings", onClick = remember(key) { MenuClickAction(key, selectionState as MutableState<Any?>, settingsEnabledState as MutableState<Any?>, 1) })
                            )
                        }
                    }
                    // If there's only one item in the last row, add an empty weight column to maintain layout
                    if (pair.size == 1) {
                        // In the settings row the spacer fills the empty second weight, so
                        // settings stays half-width and lines up with the left column above.
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }
        // This divider separates the scrollable list from the fixed action row.
        Divider()
        // Arrangement.End places the import and OK buttons at the right edge, with an 8dp gap
        // between them.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // importAction receives no selection data here. Whatever it does works independently
            // of the checkbox states in configState.
            TextButton(
                onClick = importAction,
                colors = ButtonDefaults.textButtonColors(
                    contentColor = MaterialTheme.colors.secondary
                ),
            ) {
                Text(stringResource(R.string.import_configuration), fontWeight = FontWeight.Medium)
            }
            Spacer(modifier = Modifier.width(8.dp))
            // remember is keyed on onConfirm alone. A caller passing a new lambda on each
            // recomposition gets a new ConfirmAction each time, while a replaced configState
            // instance is not picked up.
            Button(
                onClick = remember(onConfirm) { ConfirmAction(onConfirm as (Any) -> Unit, configState as MutableState<Any?>, 1) },
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.colors.secondary,
                    contentColor = Color.White
                )
            ) {
                Text("OK")
            }
        }
    }
}
