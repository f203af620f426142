/*
 * Replaces the menu state's list in one step; loadMenuHighcloudTracklogs calls it on the main
 * thread.
 */
package air3.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState

internal fun setMenuTracklogs(
    tracklogs: List<Pair<String, String>>,
    tracklogsState: MutableState<List<Pair<String, String>>>
) {
    tracklogsState.value = tracklogs
}
