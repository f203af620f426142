package air3.air3xctaddon.Export

import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

/**
 * Dialog buttons of several screens as composable lambdas (composer, changed), chosen by [kind]:
 * 5 closes the app picker, 6 cancels the add-event dialog, 7 closes the other-trigger notice,
 * 3 cancels the GoPro pairing dialog, 4 the GoPro Bluetooth dialog, 16 closes the export screen's saved note.
 */
class ExportFormComposables(private val kind: Int, private val state: Any?) : Function2<Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composer: Composer, changed: Int) {
        (body as androidx.compose.runtime.internal.ComposableLambda).invoke(this, composer, 0)
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    private fun Content() {
        when (kind) {
            1, 5, 6 -> TextButton(onClick = { (state as MutableState<Boolean>).value = false }) {
                Text(stringResource(android.R.string.cancel))
            }
            7, 16 -> TextButton(onClick = { (state as MutableState<Boolean>).value = false }) {
                Text(stringResource(android.R.string.ok))
            }
            3 -> TextButton(onClick = { (state as MutableState<String?>).value = null }) {
                Text(stringResource(android.R.string.cancel))
            }
            4 -> TextButton(onClick = { (state as MutableState<Boolean>).value = false }) {
                Text(stringResource(android.R.string.cancel))
            }
        }
    }

    private companion object {
        val body: @Composable (ExportFormComposables) -> Unit = { it.Content() }
    }
}
