/*
 * Stores the cups and clears the loading flag before checking the result. Loading therefore ends
 * even for an empty list, which also shows a short no-cups toast.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.TddCup
import air3.air3xctaddon.R
import android.content.Context
import android.widget.Toast

internal fun showCupsResult(
    cups: List<TddCup>,
    context: Context,
    cupsState: androidx.compose.runtime.MutableState<List<TddCup>>,
    loadingState: androidx.compose.runtime.MutableState<Boolean>
) {
    cupsState.value = cups
    loadingState.value = false

    if (cups.isEmpty()) {
        Toast.makeText(context, context.getString(R.string.no_cups_found), Toast.LENGTH_SHORT).show()
    }
}
