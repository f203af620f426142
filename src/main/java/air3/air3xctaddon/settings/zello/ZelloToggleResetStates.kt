/*
 * Puts the Zello UI states back to off in one call. zelloToggleHandler runs it on Dispatchers.Main
 * when Zello is disabled.
 */
package air3.air3xctaddon.settings.zello

import androidx.compose.runtime.MutableState

class ZelloToggleResetStates(
    private val isZelloEnabledState: MutableState<Boolean>,
    private val userIsInteractingState: MutableState<Boolean>,
    private val isZelloUnrestrictedState: MutableState<Boolean>,
    private val toastState: MutableState<ZelloComponentBase?>,
    private val isToastVisibleState: MutableState<Boolean>
) : Function0<Unit> {
    override fun invoke() {
        isZelloEnabledState.value = false
        userIsInteractingState.value = false
        isZelloUnrestrictedState.value = false
        // The toast slot gets the ZelloComposableHolder instance instead of null, and visibility
        // is cleared separately.
        toastState.value = ZelloComposableHolder.INSTANCE
        isToastVisibleState.value = false
    }
}
