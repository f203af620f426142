/*
 * Loads the activity's competitions in the caller's context. It then passes them to
 * showCompetitionsResult on the main thread, which fills the Compose state and clears the loading
 * flag.
 */
package air3.air3xctaddon.settings.exporttracklog

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadCompetitionsInto(
    activity: ExportTracklogActivity,
    context: Context,
    competitionsState: androidx.compose.runtime.MutableState<List<Pair<String, String>>>,
    loadingState: androidx.compose.runtime.MutableState<Boolean>
) {
    val competitions = ExportTracklogActivity.loadCompetitions(activity)

    withContext(Dispatchers.Main) {
        showCompetitionsResult(competitions, context, competitionsState, loadingState)
    }
}
