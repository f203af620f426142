/*
 * Publishes a loaded competition list to Compose state, clears the loading flag, and shows a short
 * localized toast when the list is empty.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.R
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal fun applyCompetitions(
	competitions: List<Pair<String, String>>,
	context: Context,
	competitionsForSelectedServer: MutableState<List<Pair<String, String>>>,
	isLoadingCompetitions: MutableState<Boolean>
) {
	competitionsForSelectedServer.value = competitions
	isLoadingCompetitions.value = false
	// An empty list still replaces the previous one; the toast only tells the user why nothing
	// appears.
	if (competitions.isEmpty()) {
		Toast.makeText(context, context.getString(R.string.no_competitions_found), Toast.LENGTH_SHORT).show()
	}
}
