/*
 * Sends an upload result whose competition tasks are ambiguous to TddTaskSelectionActivity. Each
 * task becomes a map of id, competition name, date and both distances, and these go into the
 * launch intent with the file name, the saveIgcContent result and the cup id. Callers invoke
 * instances like a suspend lambda.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.TddTaskSelectionActivity
import air3.air3xctaddon.Export.UploadResult
import air3.air3xctaddon.Export.saveIgcContent
import air3.air3xctaddon.settings.TracklogExportConfig
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.MutableState

class ExportTracklogLaunchTddSelection(
    private val appContext: Context,
    private val statusState: MutableState<Boolean>,
    private val exportResult: UploadResult,
    private val fileName: String,
    private val igcContent: String,
    private val cupSettings: TracklogExportConfig,
    private val dialogState: MutableState<Boolean>
) : (suspend () -> Unit) {
        /**
         * Precondition: exportResult.ambiguousTasks must be non-null, or the !! below throws
         * NullPointerException before any activity starts.
         */
        override suspend fun invoke() {
                statusState.value = false
                val intent = Intent(appContext, TddTaskSelectionActivity::class.java).apply {
                    // Convert tasks to serializable format
                    val taskList = exportResult.ambiguousTasks!!.map { task ->
                        mapOf(
                            "id" to task.id,
                            "compName" to task.compName,
                            "date" to task.date,
                            "distTDD" to task.distTDD,
                            "distClassic" to task.distClassic
                        )
                    }
                    // Wrapping in ArrayList gives a Serializable value, so the putExtra(String,
                    // Serializable) overload is chosen.
                    putExtra("ambiguousTasks", ArrayList(taskList))
                    putExtra("fileName", fileName)
                    putExtra("igcFile", saveIgcContent(appContext, fileName, igcContent))
                    // A null tddCupId is sent as an empty string.
                    putExtra("cupId", cupSettings.tddCupId ?: "")
                    // Needed because an activity is started from a plain Context rather than an
                    // Activity.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                appContext.startActivity(intent)
                dialogState.setFlag(false)
    }
}
