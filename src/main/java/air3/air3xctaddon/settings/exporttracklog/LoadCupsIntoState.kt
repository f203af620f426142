/*
 * Fetches TDD cups and hands them to setTddCupTracklogs on the main thread. Unlike loadCups, it
 * takes no loading flag and shows no toast.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.TddCup
import air3.air3xctaddon.Export.TddCupApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadCupsIntoState(
    cupsState: androidx.compose.runtime.MutableState<List<TddCup>>
) {
    val cups = TddCupApi.fetchCups()

    withContext(Dispatchers.Main) {
        setTddCupTracklogs(cups, cupsState)
    }
}
