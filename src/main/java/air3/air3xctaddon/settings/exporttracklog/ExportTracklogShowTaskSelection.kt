/*
 * Either starts TddTaskSelectionActivity with the given ambiguous tasks or, if there are none,
 * shows the export message as a failure. Unlike the launcher that reads
 * exportResult.ambiguousTasks, this one takes the task list as a separate argument, so there is no
 * null assertion. Either way, setFlag(false) is called on the dialog state last.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.TddTask
import air3.air3xctaddon.Export.TddTaskSelectionActivity
import air3.air3xctaddon.Export.UploadResult
import air3.air3xctaddon.Export.saveIgcContent
import air3.air3xctaddon.settings.TracklogExportConfig
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

class ExportTracklogShowTaskSelection(
    private val ambiguousTasks: List<TddTask>,
    private val appContext: Context,
    private val exportResult: UploadResult,
    private val statusState: MutableState<Boolean>,
    private val fileName: String,
    private val igcContent: String,
    private val cupSettings: TracklogExportConfig,
    private val dialogState: MutableState<Boolean>,
    private val messageState: MutableState<String>
) : (suspend () -> Unit) {
        override suspend fun invoke() {
                // An empty list means there is nothing to choose from, so no activity is started.
                if (ambiguousTasks.isNotEmpty()) {
                    // Launch new activity for task selection
                    statusState.value = false
                    val intent = Intent(appContext, TddTaskSelectionActivity::class.java).apply {
                        // Convert tasks to serializable format
                        val taskList = ambiguousTasks.map { task ->
                            mapOf(
                                "id" to task.id,
                                "compName" to task.compName,
                                "date" to task.date,
                                "distTDD" to task.distTDD,
                                "distClassic" to task.distClassic
                            )
                        }
                        // ArrayList is used so the putExtra(String, Serializable) overload
                        // applies.
                        putExtra("ambiguousTasks", ArrayList(taskList))
                        putExtra("fileName", fileName)
                        // saveIgcContent runs while the intent is built, so it completes before
                        // startActivity.
                        putExtra("igcFile", saveIgcContent(appContext, fileName, igcContent))
                        // A null tddCupId becomes an empty string.
                        putExtra("cupId", cupSettings.tddCupId ?: "")
                        // Required when startActivity is called on a non-Activity Context.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    appContext.startActivity(intent)
                    dialogState.setFlag(false)
                } else {
                    // The ✗ prefix is used whatever exportResult.success holds, and the text goes
                    // to messageState, not statusState.
                    messageState.value = "✗ ${exportResult.message}"
                    dialogState.setFlag(false)
                }
    }
}
