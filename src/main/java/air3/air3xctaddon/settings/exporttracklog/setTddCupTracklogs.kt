/*
 * Replaces the cup state's list with the fetched cups; loadTddCupTracklogs calls it on the main
 * thread.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.TddCup
import androidx.compose.runtime.MutableState

internal fun setTddCupTracklogs(
    loadedTracklogs: List<TddCup>,
    tracklogs: MutableState<List<TddCup>>
) {
    tracklogs.value = loadedTracklogs
}
