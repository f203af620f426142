/*
 * Publishes a fetched competition list to Compose state and ends loading. An empty list still
 * replaces the state and clears the flag, then a short toast says none were found.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.R
import android.content.Context
import android.widget.Toast

internal fun showCompetitionsResult(
    competitions: List<Pair<String, String>>,
    context: Context,
    competitionsState: androidx.compose.runtime.MutableState<List<Pair<String, String>>>,
    loadingState: androidx.compose.runtime.MutableState<Boolean>
) {
    competitionsState.value = competitions
    loadingState.value = false

    if (competitions.isEmpty()) {
        Toast.makeText(context, context.getString(R.string.no_competitions_found), Toast.LENGTH_SHORT).show()
    }
}
