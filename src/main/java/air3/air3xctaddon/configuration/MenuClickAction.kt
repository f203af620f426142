/*
 * Builds click handlers over two shared Compose states whose real types depend on the mode: a
 * click counter and an unlock flag, or a category key and a flag.
 */
package air3.air3xctaddon.configuration

import android.util.Log
import androidx.compose.runtime.MutableState

// Modes 0 and 1 unlock the settings after 3 or 7 clicks; any other mode selects a category.
class MenuClickAction(
    private val key: String,
    private val primaryState: MutableState<Any?>,
    private val secondaryState: MutableState<Any?>,
    private val mode: Int,
) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                // Only the settings key counts; other keys leave both states untouched.
                if (key == "settings") {
                    (primaryState as MutableState<Int>).value++
                    if ((primaryState.value as Int) >= 3) {
                        (secondaryState as MutableState<Boolean>).value = true
                    }
                }
            }

            1 -> {
                if (key == "settings") {
                    (primaryState as MutableState<Int>).value++
                    if ((primaryState.value as Int) >= 7) {
                        (secondaryState as MutableState<Boolean>).value = true
                    }
                }
            }

            else -> {
                (primaryState as MutableState<String>).value = key
                (secondaryState as MutableState<Boolean?>).value = false
                Log.d("AddXCTrackEventScreen", "Selected category: $key")
            }
        }
    }
}
