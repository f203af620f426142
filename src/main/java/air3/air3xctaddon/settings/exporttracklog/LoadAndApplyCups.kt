/*
 * Fetches the cup list on the calling coroutine's dispatcher. It then moves to the main thread so
 * applyCups can set Compose state and show its toast.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.TddCup
import air3.air3xctaddon.Export.TddCupApi
import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadAndApplyCups(
	context: Context,
	cupScreenCups: MutableState<List<TddCup>>,
	cupScreenLoading: MutableState<Boolean>
) {
	val cups = TddCupApi.fetchCups()
	withContext(Dispatchers.Main) {
		applyCups(cups, context, cupScreenCups, cupScreenLoading)
	}
}
