package air3.air3xctaddon.settings

import androidx.compose.runtime.MutableState

// Kind 0 stores a Boolean into the state, any other kind a String.
class ValueStateSetter(
    private val kind: Int,
    private val state: MutableState<Any?>,
) : Function1<Any?, Any?> {
    /**
     * Throws ClassCastException if the value doesn't match the kind, so a checkbox must use kind 0
     * and a text field any other kind.
     */
    override fun invoke(newValue: Any?): Any? {
        when (kind) {
            0 -> state.value = newValue as Boolean
            else -> state.value = newValue as String
        }
        // Always returns Unit so it can serve as a Compose callback typed to return nothing.
        return Unit
    }
}
