package air3.air3xctaddon

import air3.air3xctaddon.Export.TddTask
import air3.air3xctaddon.Export.TddTaskSelectionActivity
import air3.air3xctaddon.Export.TracklogData
import air3.air3xctaddon.Export.saveIgcContent
import air3.air3xctaddon.settings.TracklogExportConfig
import android.content.Context
import android.content.Intent

/**
 * Starts the screen where the user picks one of several matching tasks; the tracklog's kept file
 * and the cup id travel as intent extras so that screen needs nothing else.
 */
fun launchTddTaskSelection(
    context: Context,
    tasks: List<TddTask>,
    tracklog: TracklogData,
    config: TracklogExportConfig?
) {
    val intent = Intent(context, TddTaskSelectionActivity::class.java)
    val tasksList = tasks.map {
        mapOf(
            "id" to it.id,
            "compName" to it.compName,
            "date" to it.date,
            "distTDD" to it.distTDD,
            "distClassic" to it.distClassic
        )
    }
    // Each task is flattened to a map of plain values and wrapped in an ArrayList so the list can
    // be put into the intent as a serializable extra.
    intent.putExtra("ambiguousTasks", ArrayList(tasksList))
    intent.putExtra("fileName", tracklog.fileName)
    intent.putExtra("igcFile", saveIgcContent(context, tracklog.fileName, tracklog.content))
    // A missing config sends an empty cup id rather than leaving the extra absent.
    intent.putExtra("cupId", config?.tddCupId ?: "")
    // NEW_TASK lets this start from a non-activity context; CLEAR_TASK drops any screens already
    // in that task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    context.startActivity(intent)
}
