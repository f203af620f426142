/*
 * Renders one row of a lazy list of tracklog export configurations as a clickable card, with an
 * optional upload dialog. Invoking the object with an item index reads that entry and computes its
 * position in the full map held by entriesState. The card is highlighted when that position equals
 * the selected index. A click passes the row's config and the form states to TracklogStateUpdater,
 * and ExportTracklogContent draws the card body from the same states. A document picker hands its
 * result to FilePickerResultHandler along with the row's uploading, result and dialog states, and
 * the dialog state decides whether the AlertDialog appears.
 */
package air3.air3xctaddon.settings.exporttracklog

import android.content.Context
import air3.air3xctaddon.settings.TracklogExportConfig
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.AlertDialog
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

/**
 * Of these constructor values, only entries, entriesState, selectedIndexState, context and
 * labelMap are read directly in invoke, through casts. The rest are only forwarded to
 * TracklogStateUpdater, ExportTracklogContent and the dialog parts.
 */
class ExportTracklogItemLambda(
    
        val entries: List<*>,
        val entriesState: MutableState<*>,
        val selectedIndexState: MutableState<*>,
        val context: Context,
        val filterState: MutableState<*>,
        val nameState: MutableState<*>,
        val formatState: MutableState<*>,
        val intervalState: MutableState<*>,
        val durationState: MutableState<*>,
        val volumeState: MutableState<*>,
        val pitchState: MutableState<*>,
        val enabledState: MutableState<*>,
        val titleState: MutableState<*>,
        val pathState: MutableState<*>,
        val countState: MutableState<*>,
        val rateState: MutableState<*>,
        val limitState: MutableState<*>,
        val offsetState: MutableState<*>,
        val labelState: MutableState<*>,
        val colorState: MutableState<*>,
        val sizeState: MutableState<*>,
        val activity: ExportTracklogActivity,
        val selectedEntryState: MutableState<*>,
        val expandedState: MutableState<*>,
        val labelMap: Map<*, *>,
        val checkedState: MutableState<*>,
        val errorState: MutableState<*>,
        val keyMap: Map<*, *>,
        val pickerState: MutableState<*>,
        val unitMap: Map<*, *>,
        val dialogState: MutableState<*>,
        val typeMap: Map<*, *>,
        val sourceState: MutableState<*>,
        val sortState: MutableState<*>,
        val mode: MutableState<*>,
        val resultState: MutableState<*>,
        val progressState: MutableState<*>,
        val optionMap: Map<*, *>,
        val selectionState: MutableState<*>,
        val aliasMap: Map<*, *>,
        val hintState: MutableState<*>,
        val stateMap: Map<*, *>,
        val loadingState: MutableState<*>,
        val saveState: MutableState<*>,
        val deleteState: MutableState<*>,
        val refreshState: MutableState<*>,
        val taskData: String,
        val taskName: String,
        val dismissState: MutableState<*>
) {

    // Called once per list item. The index must be valid for entries, and each element must be a
    // Map.Entry, or the cast throws. The key and value types are not checked at that cast.
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val entry = entries[index] as Map.Entry<String, TracklogExportConfig>
        val itemId = entry.key
        val item = entry.value
        // Position of this entry within the full configuration map
        val position = (entriesState.value as Map<*, *>).entries.indexOf(entry)
        // indexOf finds the entry by equality. For example, an entry in third place gives position
        // 2, so the card is highlighted when selectedIndexState holds 2. A null selection
        // highlights nothing, and an entry missing from the map gets position -1.
        val isSelected = selectedIndexState.value as Int? == position
        // These three states are remembered per row, so each row has its own dialog flag, upload
        // flag and result text. They are lost when the item leaves composition.
        val showDialogState = remember { mutableStateOf(false) }
        val isUploadingState = remember { mutableStateOf(false) }
        val uploadResultState = remember { mutableStateOf<String?>(null) }
        // The handler receives this row's item and its three remembered states, so a picked
        // document is tied to the row whose picker was launched.
        val filePickerLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.OpenDocument(),
            onResult = FilePickerResultHandler(
                isUploadingState,
                uploadResultState,
                showDialogState,
                context,
                item
            ) as (Uri?) -> Unit
        )
        // The click handler is rebuilt on each recomposition with the current isSelected and
        // position values, so it always acts on the latest render.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClick = TracklogStateUpdater(
                        isSelected,
                        position,
                        item,
                        selectedIndexState,
                        filterState,
                        nameState,
                        formatState,
                        intervalState,
                        durationState,
                        volumeState,
                        pitchState,
                        enabledState,
                        titleState,
                        pathState,
                        countState,
                        rateState,
                        limitState,
                        offsetState,
                        labelState,
                        colorState,
                        sizeState,
                        activity,
                        selectedEntryState,
                        expandedState
                    )::invoke
                ),
            backgroundColor = if (isSelected) {
                // Selected rows get a tint of the primary colour at 12% alpha, while other rows
                // use the plain surface colour.
                MaterialTheme.colors.primary.copy(alpha = 0.12f)
            } else {
                MaterialTheme.colors.surface
            }
        ) {
            // The content receives this row's picker launcher and item id together with all the
            // shared states, maps and the task data and name.
            ExportTracklogContent(
                
                    isSelected,
                    labelMap,
                    item,
                    filePickerLauncher,
                    itemId,
                    entriesState,
                    context,
                    filterState,
                    checkedState,
                    nameState,
                    formatState,
                    errorState,
                    keyMap,
                    labelState,
                    pickerState,
                    colorState,
                    intervalState,
                    unitMap,
                    sizeState,
                    dialogState,
                    typeMap,
                    pitchState,
                    sourceState,
                    sortState,
                    activity,
                    volumeState,
                    mode,
                    durationState,
                    titleState,
                    selectedEntryState,
                    resultState,
                    enabledState,
                    progressState,
                    optionMap,
                    pathState,
                    selectionState,
                    aliasMap,
                    countState,
                    hintState,
                    stateMap,
                    rateState,
                    loadingState,
                    offsetState,
                    expandedState,
                    saveState,
                    limitState,
                    deleteState,
                    refreshState,
                    taskData,
                    taskName,
                    selectedIndexState,
                    dismissState
            ).Content()
        }
        // The dialog is shown only while this row's own showDialogState is true.
        if (showDialogState.value) {
            AlertDialog(
                onDismissRequest = remember {
                    // The dismiss action is remembered, so the same instance is reused across
                    // recompositions. The dismiss action and the confirm button both get the
                    // uploading, dialog and result states, and the text part also gets labelMap
                    // cast to a string-to-string map.
                    ExportConfirmAction(isUploadingState, showDialogState, uploadResultState)
                }::invoke,
                confirmButton = { AlertDialogTextContent(
                        isUploadingState,
                        showDialogState,
                        uploadResultState
                ).Content() },
                title = ExportTracklogButtonContent.titleContent,
                text = { UploadStatusContent(
                        isUploadingState,
                        context,
                        labelMap as Map<String, String>,
                        item,
                        uploadResultState
                ).Content() },
            )
        }
    }
}
