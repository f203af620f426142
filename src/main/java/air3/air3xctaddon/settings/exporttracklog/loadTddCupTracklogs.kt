/*
 * Fetches cups with TddCupApi.fetchCups on the calling dispatcher, which is IO when started from
 * applyEditedConfig, then stores them on the main thread.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.TddCup
import air3.air3xctaddon.Export.TddCupApi
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadTddCupTracklogs(tracklogs: MutableState<List<TddCup>>) {
    val loadedTracklogs =  TddCupApi.fetchCups()
    withContext(Dispatchers.Main) {
        setTddCupTracklogs(loadedTracklogs, tracklogs)
    }
}
