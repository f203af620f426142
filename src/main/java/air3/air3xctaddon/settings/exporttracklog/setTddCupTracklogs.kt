package air3.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState

/**
 * Replaces the whole list, so an empty fetch clears the old entries.
 */
internal fun setTddCupTracklogs(
    loadedTracklogs: List<CompetitionInfo>,
    tracklogs: MutableState<List<CompetitionInfo>>
) {
    tracklogs.value = loadedTracklogs
}
