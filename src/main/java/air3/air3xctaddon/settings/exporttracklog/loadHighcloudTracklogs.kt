/*
 * Fetches the competition list through ExportTracklogActivity.loadCompetitions on the caller's
 * dispatcher, then switches to the main thread and publishes it with setHighcloudTracklogs.
 */
package air3.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadHighcloudTracklogs(
    activity: ExportTracklogActivity,
    tracklogs: MutableState<List<Pair<String, String>>>
) {
    val tracklogsList =  ExportTracklogActivity.loadCompetitions(activity)
    withContext(Dispatchers.Main) {
        setHighcloudTracklogs(tracklogsList, tracklogs)
    }
}
