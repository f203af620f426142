package air3.air3xctaddon.settings.GoPro

import androidx.compose.runtime.MutableState

/** Opens the delay menu (kind 0) while turning off after capture is on and the section enabled. */
class GoProDialogAction(
    private val autoTurnOff: MutableState<Boolean>,
    private val enabled: MutableState<Boolean>,
    private val expanded: MutableState<Boolean>,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        // Every kind takes this branch. With either switch off, the click does nothing.
        when (kind) {
            else -> if (autoTurnOff.value && enabled.value) expanded.value = true
        }
    }
}
