/*
 * Fetches competitions with ExportTracklogActivity.loadCompetitions on the caller's dispatcher,
 * then switches to the main thread and stores them through setMenuTracklogs.
 */
package air3.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadMenuHighcloudTracklogs(
    activity: ExportTracklogActivity,
    tracklogs: MutableState<List<Pair<String, String>>>
) {
    val tracklogsList =  ExportTracklogActivity.loadCompetitions(activity)
    withContext(Dispatchers.Main) {
        setMenuTracklogs(tracklogsList, tracklogs)
    }
}
