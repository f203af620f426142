/*
 * Replaces the state's whole list with the given pairs; loadHighcloudTracklogs calls it on the
 * main thread.
 */
package air3.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState

internal fun setHighcloudTracklogs(
    tracklogs: List<Pair<String, String>>,
    tracklogsState: MutableState<List<Pair<String, String>>>
) {
    tracklogsState.value = tracklogs
}
