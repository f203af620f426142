/*
 * Draws one lazy-list row holding two buttons. The left button opens the vario sound settings
 * through SettingsNavigationAction code 0. The right button runs the caller's onClick under the
 * launch-app label. SettingsListContent creates this row and calls invoke on it.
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

/**
 * List row with two equally wide buttons: the vario settings and [onClick].
 */
class SettingsRowItem(
    private val onClick: () -> Unit,
    private val context: Context,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // weight(1f) on both buttons splits the width left after the 8 dp gap evenly, so each
            // button gets half.
            Button(
                onClick = SettingsNavigationAction(context, 0), modifier = Modifier.weight(1f),
                content = ButtonLabelContent.VarioButtonLabel,
            )
            Button(onClick = onClick, modifier = Modifier.weight(1f), content = ButtonLabelContent.LaunchAppLabel)
        }
    }
}
