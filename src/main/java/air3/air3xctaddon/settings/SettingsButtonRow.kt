/*
 * Renders a full-width lazy list row of two equal-width buttons, 8 dp apart, with click handlers
 * built from the context with the numbers 1 and 2. It uses the same layout as the three-button
 * row, which uses 3 and 4.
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
fun LazyItemScope.SettingsButtonRow(context: Context) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top
    ) {
        Button(
            onClick = SettingsNavigationAction(context, 1),
            modifier = Modifier.weight(1f),
            content = Icons2.settingsRowStartLabel
        )
        Button(
            onClick = SettingsNavigationAction(context, 2),
            modifier = Modifier.weight(1f),
            content = Icons2.settingsRowEndLabel
        )
    }
}
