/*
 * Renders a full-width row of three equal-width buttons, 8 dp apart, as a lazy list item. The
 * outer buttons get click handlers built from the context with the numbers 3 and 4. The middle
 * button runs the action the caller passes in, so that middle action is the only behaviour that
 * changes between uses.
 */
package air3.air3xctaddon.settings

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.ExtendedButtonRow(
    buttonAction: () -> Unit,
    context: Context
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        Button(
            onClick = SettingsNavigationAction(context, 3),
            modifier = Modifier.weight(1f),
            content = Icons2.extendedRowStartLabel
        )
        Button(
            onClick = buttonAction,
            modifier = Modifier.weight(1f),
            content = Icons2.extendedRowMiddleLabel
        )
        Button(
            onClick = SettingsNavigationAction(context, 4),
            modifier = Modifier.weight(1f),
            content = Icons2.extendedRowEndLabel
        )
    }
}
