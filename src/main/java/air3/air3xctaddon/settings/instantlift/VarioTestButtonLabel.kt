/*
 * Builds the vario test button's label, showing the stop-test string when isRed is true and the
 * start-test string otherwise, read from resources at composition.
 */
package air3.air3xctaddon.settings.instantlift

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

class VarioTestButtonLabel(val isRed: Boolean)

public val VarioTestButtonLabel.varioTestButtonLabel: @Composable RowScope.() -> Unit
    get() = {
        Text(
            text = if (isRed) stringResource(id = R.string.stop_instant_lift_vario_test) else stringResource(id = R.string.start_instant_lift_vario_test)
        )
    }
