/*
 * Stores fetched cups in Compose state, ends the loading indicator, and shows a short toast when
 * no cups came back.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.TddCup
import air3.air3xctaddon.R
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

internal fun applyCups(
	cups: List<TddCup>,
	context: Context,
	cupScreenCups: MutableState<List<TddCup>>,
	cupScreenLoading: MutableState<Boolean>
) {
	cupScreenCups.value = cups
	cupScreenLoading.value = false
	if (cups.isEmpty()) {
		Toast.makeText(context, R.string.no_cups_found, Toast.LENGTH_SHORT).show()
	}
}
