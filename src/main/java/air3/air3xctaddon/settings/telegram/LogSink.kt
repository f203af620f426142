package air3.air3xctaddon.settings.telegram

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

/**
 * Button content that shows a single text label.
 */
internal fun buttonTextContent(text: String): @Composable RowScope.() -> Unit = {
    Text(text = text)
}
