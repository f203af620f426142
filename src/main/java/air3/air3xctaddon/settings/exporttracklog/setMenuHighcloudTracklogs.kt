/*
 * Replaces the state's whole list with the given pairs in one assignment, so readers see the new
 * list at once.
 */
package air3.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState

internal fun setMenuHighcloudTracklogs(
    tracklogs: List<Pair<String, String>>,
    tracklogsState: MutableState<List<Pair<String, String>>>
) {
    tracklogsState.value = tracklogs
}
