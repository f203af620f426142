/*
 * Supplies the label shown inside the safe-landing screen's buttons. There is one shared instance
 * per button role in the companion object, and invoke chooses the string from the instance's
 * private variant number.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * The constructor is private, so the nine companion instances are the only variants. Several roles
 * share a label: variants 1, 5 and 7 show the confirm string, and 2, 4 and 6 show the cancel
 * string.
 */
class SafeLandingButtonContent private constructor(private val variant: Int) {
    @Composable
    operator fun invoke(scope: RowScope) {
        when (variant) {
            // Only variant 0 uses the theme's caption style; the other variants use the default
            // Text style.
            0 -> Text(stringResource(R.string.grant_permission), style = MaterialTheme.typography.caption)
            1 -> Text(stringResource(R.string.confirm))
            2 -> Text(stringResource(R.string.cancel))
            3 -> Text(stringResource(R.string.safe_landing_reporting_confirmation_process))
            4 -> Text(stringResource(R.string.cancel))
            5 -> Text(stringResource(R.string.confirm))
            6 -> Text(stringResource(R.string.cancel))
            7 -> Text(stringResource(R.string.confirm))
            else -> Text(stringResource(R.string.ok))
        }
    }

    companion object {
        val grantPermissionTextButton = SafeLandingButtonContent(0)
        val confirmButton = SafeLandingButtonContent(1)
        val cancelTextButton = SafeLandingButtonContent(2)
        val confirmationProcessButton = SafeLandingButtonContent(3)
        val cancelDialogTextButton = SafeLandingButtonContent(4)
        val confirmDialogButton = SafeLandingButtonContent(5)
        val cancelSettingsTextButton = SafeLandingButtonContent(6)
        val confirmSettingsButton = SafeLandingButtonContent(7)
        /**
         * No case exists for 8, so okButton goes through the else branch and shows the ok string.
         */
        val okButton = SafeLandingButtonContent(8)
    }
}
