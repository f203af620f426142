/*
 * A single function object that writes its argument into a shared MutableState, with kind choosing
 * the cast or conversion applied first. Kind 4 stores the negation of a Boolean, kinds 10 and 11
 * strip a trailing "s" and parse an Int, and the other kinds store the cast value unchanged. An
 * argument of the wrong type throws ClassCastException.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.sound.VolumeType

import androidx.compose.runtime.MutableState

class StateSetterLambda(
    private val kind: Int,
    private val state: MutableState<Any?>
) : (Any?) -> Unit {
    override fun invoke(a: Any?): Unit {
        when (kind) {
            0 -> {
                state.value = a as String
            }
            1 -> {
                state.value = a as VolumeType
            }
            2 -> {
                state.value = a as Int
            }
            3 -> {
                state.value = a as Int
            }
            4 -> {
                // Stores the opposite of the value passed in, so true becomes false.
                state.value = !(a as Boolean)
            }
            5 -> {
                state.value = a as Boolean
            }
            6 -> {
                state.value = a as VolumeType
            }
            7 -> {
                state.value = a as Int
            }
            8 -> {
                state.value = a as Int
            }
            9 -> {
                state.value = a as String
            }
            10 -> {
                // Timeout options are labelled like "30s".
                state.value = (a as String).removeSuffix("s").toInt()
            }
            11 -> {
                // A value without the suffix, such as "45", parses directly to 45, while
                // non-numeric text such as "off" throws NumberFormatException.
                state.value = (a as String).removeSuffix("s").toInt()
            }
            12 -> {
                state.value = a as String
            }
            13 -> {
                state.value = a as String
            }
            14 -> {
                state.value = a as String
            }
            15 -> {
                state.value = a as Boolean
            }
            16 -> {
                state.value = a as String
            }
            17 -> {
                state.value = a as String
            }
            else -> {
                // Any kind outside 0 to 17 ends up here and expects a String.
                state.value = a as String
            }
        }
        return Unit
    }
}
