/*
 * Sets one shared state to a fixed value chosen by a numeric case, packaged as a no-argument
 * function value for UI callbacks. Cases 0, 3 and 25 set true, and cases 7, 24 and 27 set null.
 * Every other case from 0 to 27 sets false, and any value outside 0..27 sets true.
 */
package air3.air3xctaddon.settings.xctrack

import androidx.compose.runtime.MutableState

/**
 * caseId is fixed at construction, so one instance always writes the same value. The state is
 * typed Any? so it can hold both Boolean values and null.
 */
class MenuStateAction(
    private val caseId: Int,
    private val state: MutableState<Any?>
) : () -> Unit {
    override fun invoke() {
        when (caseId) {
            0 -> state.value = true      // categoryMenuExpanded
            1 -> state.value = false     // categoryMenuExpanded
            2 -> state.value = false     // categoryMenuExpanded
            3 -> state.value = true      // soundMenuExpanded
            4 -> state.value = false     // soundMenuExpanded
            5 -> state.value = false     // soundMenuExpanded
            6 -> state.value = false     // soundMenuExpanded
            7 -> state.value = null      // selectedConfigGroup
            8 -> state.value = false     // showEventSelector
            9 -> state.value = false     // showLaunchAppDialog
            10 -> state.value = false    // showVarioDialog
            11 -> state.value = false    // showZelloDialog
            12 -> state.value = false    // showTelegramDialog
            13 -> state.value = false    // showSafeLandingDialog
            14 -> state.value = false    // showExportTracklogDialog
            15 -> state.value = false    // showGoProDialog
            // Cases 16 to 23 carry no label here, but each still writes false.
            16 -> state.value = false
            17 -> state.value = false
            18 -> state.value = false
            19 -> state.value = false
            20 -> state.value = false
            21 -> state.value = false
            22 -> state.value = false
            23 -> state.value = false
            24 -> state.value = null     // selectedConfigGroup
            25 -> state.value = true     // showMenu
            26 -> state.value = false    // showMenu
            27 -> state.value = null     // selectedConfigGroup
            else -> state.value = true   // showEventSelector
        }
    }
}
