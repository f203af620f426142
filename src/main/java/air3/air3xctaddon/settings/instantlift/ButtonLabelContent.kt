/*
 * Supplies reusable Compose button labels as RowScope lambdas, each drawing one Text from a string
 * resource, so callers can pass them straight to Button content.
 */
package air3.air3xctaddon.settings.instantlift

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Empty holder object that exists only as the receiver for the label extension properties below.
 */
object ButtonLabelContent

public val ButtonLabelContent.SoundConfigButton: @Composable RowScope.() -> Unit
    get() = {
        Text(
            text = stringResource(id = R.string.sound_config),
        )
    }

public val ButtonLabelContent.LiftDetectionButton: @Composable RowScope.() -> Unit
    get() = {
        Text(
            text = stringResource(id = R.string.instant_lift_detection_config),
        )
    }

public val ButtonLabelContent.OkButton: @Composable RowScope.() -> Unit
    get() = {
        Text(
            text = stringResource(id = android.R.string.ok)
        )
    }

/**
 * Same OK text as OkButton, but with the theme's button typography set explicitly.
 */
public val ButtonLabelContent.OkStyledButton: @Composable RowScope.() -> Unit
    get() = {
        Text(
            text = stringResource(id = android.R.string.ok),
            style = MaterialTheme.typography.button,
        )
    }
