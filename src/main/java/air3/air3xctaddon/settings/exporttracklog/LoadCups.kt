/*
 * Fetches TDD cups from TddCupApi. It then passes them to showCupsResult on the main thread, which
 * stores them, clears the loading flag and warns when the list is empty.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.TddCup
import air3.air3xctaddon.Export.TddCupApi
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadCups(
    context: Context,
    cupsState: androidx.compose.runtime.MutableState<List<TddCup>>,
    loadingState: androidx.compose.runtime.MutableState<Boolean>
) {
    val cups = TddCupApi.fetchCups()

    withContext(Dispatchers.Main) {
        showCupsResult(cups, context, cupsState, loadingState)
    }
}
