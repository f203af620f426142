/*
 * Passes the enabled flag to VarioSoundConfigHelper. The callback goes along only when enabling
 * and is null when disabling.
 */
package air3.air3xctaddon.settings.instantlift

import air3.air3xctaddon.MainViewModel
import android.content.Context
import kotlinx.coroutines.CoroutineScope

class VarioSoundToggle(
    private val context: Context,
    private val enabled: Boolean,
    private val viewModel: MainViewModel,
    private val callback: () -> Unit
) {
	suspend operator fun CoroutineScope.invoke() {
		VarioSoundConfigHelper.setVarioSoundEnabled(
			context = context,
			enabled = enabled,
			onViewEvent = if (enabled) callback else null,
			viewModel = viewModel
		)
	}
}
