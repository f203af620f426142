/*
 * Renders one fixed string as a single full-width line of text, ending it with an ellipsis when it
 * does not fit.
 */
package air3.air3xctaddon.RowConfig

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow

class ButtonTextContent(
    private val text: String
) {
    /**
     * The three arguments fit a content-lambda shape and are never read.
     */
    @Composable operator fun invoke(a: Any?, b: Any?, c: Any?): Unit {
        Text(
            text = text,
            modifier = Modifier.fillMaxWidth(),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}
