package air3.air3xctaddon.configuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Callback whose behaviour is fixed by kind: 0 runs an import from ImportSelections, any other
 * value runs an export from ExportSelections.
 */
class ImportExportHandler(
    private val activity: ConfigActivity,
    private val kind: Int,
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> {
                val selections = p1 as ImportSelections
                activity.showImportDialog.value = false
                // Import runs only when importFilePath holds a path; it is captured before
                // importFilePath is cleared below.
                activity.importFilePath.value?.let { content ->
                    CoroutineScope(Dispatchers.Main).launch {
                        activity.runImport(content, selections)
                    }
                }
                activity.importFilePath.value = null
            }
            else -> {
                // The export dialog is closed before the export starts, so the export job itself
                // runs with it closed.
                activity.setExportDialogShown(false)
                val sel = p1 as ExportSelections
                CoroutineScope(Dispatchers.Main).launch { activity.reportExport(sel) }
            }
        }
    }
}
