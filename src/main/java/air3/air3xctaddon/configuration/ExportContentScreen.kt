/*
 * Renders a full-height screen where the user picks which configuration groups to export, then
 * confirms or dismisses. Each checkbox reads its state from the shared selection MutableState.
 * Each checkbox change goes through a SelectionUpdater built with that state and settingsEnabled,
 * so the caller owns all state. The settings entry depends on settingsEnabled, and its label is
 * the only clickable one, handing pendingExport and settingsEnabled to a MenuClickAction. The
 * confirm button wraps onExport and selection in a ConfirmAction, while the dismiss button calls
 * onDismiss directly.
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
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Button
import androidx.compose.material.Checkbox
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.collections.chunked

@Composable
fun ExportContentScreen(
    selection: MutableState<ExportSelections>,
    settingsEnabled: MutableState<Boolean>,
    pendingExport: MutableState<Boolean>,
    onDismiss: LoggingActions,
    onExport: (ExportSelections) -> Unit
) {
    // The screen has three vertical bands: a fixed title, a weighted scrollable list and a fixed
    // action row.
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.select_export_content),
            modifier = Modifier.padding(16.dp),
            style = MaterialTheme.typography.h6,
            fontWeight = FontWeight.Bold
        )

        Divider()

        // weight(1f) gives this column only the height left after the title, dividers and buttons,
        // and the column scrolls within that. This keeps the action row on screen however tall the
        // list grows.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.choose_export_components),
                modifier = Modifier.padding(bottom = 16.dp),
                style = MaterialTheme.typography.body2
            )

            // Each Triple is (key, label, checked). The logic below matches on the key for
            // enabling and click handling. The checked flag is read from selection.value during
            // composition, so assigning a new selection value recomposes the boxes with the new
            // states. List order fixes grid order.
            val items = listOf(
                Triple("tasks", stringResource(R.string.tasks), selection.value.tasks),
                Triple("events", stringResource(R.string.events), selection.value.events),
                Triple("eventConfigs", stringResource(R.string.event_configs), selection.value.eventConfigs),
                Triple("messages", stringResource(R.string.messages), selection.value.messages),
                Triple("datastore", stringResource(R.string.datastore), selection.value.datastore),
                Triple("soundPrefs", stringResource(R.string.sound_preferences), selection.value.soundPrefs),
                Triple("liftSensitivity", stringResource(R.string.lift_detection_sensitivity), selection.value.liftSensitivity),
                Triple("tracklogExportConfigs", stringResource(R.string.tracklog_export_configs), selection.value.tracklogExportConfigs),
                Triple("telegramConfiguredChats", stringResource(R.string.telegram_configured_chats), selection.value.telegramConfiguredChats),
                Triple("goProConfigs", stringResource(R.string.gopro_configs), selection.value.goProConfigs),
                Triple("settings", stringResource(R.string.settings), selection.value.settings)
            )

            // Pairs items into grid rows: the 11 items give five full rows and a last row holding
            // only settings.
            val chunkedItems = items.chunked(2)

            chunkedItems.forEach { rowItems ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Each cell has weight 1, so two cells split the row evenly.
                    rowItems.forEach { (key, label, isChecked) ->
                        Row(
                            modifier = Modifier.weight(1f),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The settings checkbox can be toggled only while settingsEnabled is
                            // true, and every other checkbox is always enabled.
                            Checkbox(
                                checked = isChecked,
                                onCheckedChange = remember(key) {
                                    // The handler is built once per key and reused across
                                    // recompositions. An item's key never changes, so each item
                                    // keeps the same handler, capturing these same state objects.
                                    SelectionUpdater(key, settingsEnabled, selection as MutableState<Any>, 0)
                                },
                                enabled = if (key == "settings") settingsEnabled.value else true,
                                colors = CheckboxDefaults.colors(
                                    checkedColor = MaterialTheme.colors.primary,
                                    disabledColor = MaterialTheme.colors.onSurface.copy(alpha = 0.3f)
                                )
                            )
                            Text(
                                text = label,
                                modifier = Modifier
                                    .padding(start = 4.dp)
                                    .clickable(
                                        enabled = key == "settings",
                                        onClick = remember(key) {
                                            // Only the settings label is clickable, and its
                                            // handler is likewise remembered per key. It receives
                                            // pendingExport and settingsEnabled rather than the
                                            // selection.
                                            MenuClickAction(key, pendingExport as MutableState<Any?>, settingsEnabled as MutableState<Any?>, 0)
                                        }
                                    ),
                                color = if (key == "settings" && !settingsEnabled.value) {
                                    // Dims the settings label to 30% alpha while disabled,
                                    // matching the disabled checkbox color above.
                                    MaterialTheme.colors.onSurface.copy(alpha = 0.3f)
                                } else {
                                    MaterialTheme.colors.onSurface
                                },
                                style = MaterialTheme.typography.body2
                            )
                        }
                    }
                    // Add empty space for rows with only one item
                    if (rowItems.size == 1) {
                        // Without this weighted filler, the lone cell's weight would take the
                        // whole row width instead of half.
                        Spacer(modifier = Modifier.weight(1f))
                    }
                }
            }
        }

        Divider()

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Dismiss passes no selection, and its label comes from ConfigLambdas.lambdaHeader
            // invoked in this RowScope.
            TextButton(
                onClick = onDismiss,
                colors = ButtonDefaults.textButtonColors(
                    contentColor = MaterialTheme.colors.secondary
                ),
                content = { ConfigLambdas.lambdaHeader.invoke(this, currentComposer, 0) }
            )

            Spacer(modifier = Modifier.width(8.dp))

            // The handler is remembered with onExport as its key, so a new callback from the
            // caller rebuilds the ConfirmAction, which also holds the selection state.
            Button(
                onClick = remember(onExport) { ConfirmAction(onExport as (Any) -> Unit, selection as MutableState<Any?>, 0) },
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = MaterialTheme.colors.primary,
                    contentColor = Color.White
                ),
                content = { ConfigLambdas.lambdaBody.invoke(this, currentComposer, 0) }
            )
        }
    }
}
