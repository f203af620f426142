/*
 * Shows the current message as a long toast, then clears the view model's error message. A null
 * message shows nothing and clears nothing.
 */
package air3.air3xctaddon.settings.instantlift

import air3.air3xctaddon.instantlift.InstantMainViewModel
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

class ToastMessageEffect(
    private val toastMessage: State<String?>,
    private val context: Context,
    private val viewModel: InstantMainViewModel
) {
	suspend operator fun CoroutineScope.invoke() {
		toastMessage.value?.let { message ->
			Toast.makeText(context, message, Toast.LENGTH_LONG).show()
			// The reset targets errorMessage and not toastMessage, which is read-only here.
			viewModel.errorMessage.value = null
		}
	}
}
