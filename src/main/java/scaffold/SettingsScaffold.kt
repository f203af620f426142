@file:JvmName("SettingsScaffold")

package scaffold

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.foundation.layout.fillMaxSize

/** The app's theme around a screen: Material colours and a surface filling the window. */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    // Surface sets the content colour to match the background, so Text inside gets a readable
    // default colour.
    MaterialTheme {
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colors.background, content = content)
    }
}

/**
 * Held as a value so it compiles to a ComposableLambda, which Scaffold invokes with the caller's
 * composer and changed flags; content must take no arguments.
 */
private val themed: @Composable (@Composable () -> Unit) -> Unit = { content -> AppTheme(content) }

/** Java-callable form for the screens written as Composer code: (composer, changed, content). */
@Suppress("UNCHECKED_CAST")
fun Scaffold(composer: Composer, changed: Int, content: Any) {
    (themed as ComposableLambda).invoke(content, composer, changed)
}
