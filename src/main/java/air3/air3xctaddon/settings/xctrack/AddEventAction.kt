/*
 * Wraps the add-event save as a callable object that runs the save in the given scope and reports
 * the outcome through errorText.
 */
package air3.air3xctaddon.settings.xctrack

import air3.air3xctaddon.MainViewModel
import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Save button of the add-event screen: adds the event in [scope]; a failure is shown in errorText. */
class AddEventAction(
    private val scope: CoroutineScope,
    private val selectedCategory: MutableState<String>,
    private val inputText: MutableState<String>,
    private val viewModel: MainViewModel,
    private val context: Context,
    private val errorText: MutableState<String?>
) : () -> Unit {
    /**
     * errorText is cleared only after the save returns, and is set to the exception's message,
     * which may be null, when it throws.
     */
    override fun invoke() {
        scope.launch {
            try {
                addXCTrackEvent(viewModel, context, selectedCategory, inputText)
                errorText.value = null
            } catch (e: Exception) {
                errorText.value = e.message
            }
        }
    }
}
