/*
 * Keeps a text field and its number in step: the text is always stored as typed, and the number
 * follows it only when the text parses to a value in 0..600.
 */
package air3.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState

class DialogContent(
    val textState: MutableState<String>,
    val intState: MutableState<Int>
) : (String) -> Unit
{
    override fun invoke(newText: String) {
        textState.value = newText
        val length = newText.length
        // Clearing the field resets the number to 0 instead of leaving it. For example, "" gives
        // 0, while "700" keeps the old number.
        if (length == 0) {
            intState.value = 0
        } else {
            // Unparsable text or values outside 0..600 leave the number unchanged
            val parsed = newText.toIntOrNull()
            if (parsed != null) {
                val intValue = parsed.toInt()
                if (intValue >= 0) {
                    if (intValue < 601) {
                        intState.value = intValue
                    }
                }
            }
        }
    }
}
