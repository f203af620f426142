/*
 * Reports a failed file read by setting a fixed status text and turning the progress flag off
 * through ExportTracklogColumn.setFlag.
 */
package air3.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState

fun showFilePickerFailure(statusState: MutableState<String>, inProgressState: MutableState<Boolean>) {
    statusState.value = "Failed to read file"
    ExportTracklogColumn.setFlag(inProgressState, false)
}
