/*
 * Lays out a full-width row with the label at the start and a close icon button at the end, pushed
 * apart by SpaceBetween. The button's click handler is an ActionLambda built from the shared
 * dismissState list and this row's label.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.Export.ActionLambda
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Text with a dismiss button (X) in the trailing position.
 */
class TextWithDismissRow(
    private val dismissState: MutableState<List<String>>,
    private val label: String,
) {
    @Composable
    fun Content() {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(label, style = MaterialTheme.typography.body1)
            // remember keyed on label keeps one handler instance across recompositions and builds
            // a new one only when the label changes. This way the IconButton does not get a fresh
            // click object on every recomposition.
            IconButton(onClick = remember(label) { ActionLambda(dismissState, label) }) {
                Icon(Icons.Default.Close, "Dismiss")
            }
        }
    }
}
