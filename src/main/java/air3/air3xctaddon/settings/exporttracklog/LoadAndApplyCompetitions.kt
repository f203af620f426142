/*
 * Loads competitions through the activity's companion loader on the caller's dispatcher. It then
 * switches to the main thread so applyCompetitions can write Compose state and show its toast.
 */
package air3.air3xctaddon.settings.exporttracklog

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadAndApplyCompetitions(
	activity: ExportTracklogActivity,
	context: Context,
	competitionsForSelectedServer: MutableState<List<Pair<String, String>>>,
	isLoadingCompetitions: MutableState<Boolean>
) {
	val competitions = ExportTracklogActivity.loadCompetitions(activity)
	withContext(Dispatchers.Main) {
		applyCompetitions(competitions, context, competitionsForSelectedServer, isLoadingCompetitions)
	}
}
