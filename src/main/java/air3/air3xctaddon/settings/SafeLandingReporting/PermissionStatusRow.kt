/*
 * Shows whether SMS permission is granted as one padded row of caption text, and adds a text
 * button only while permission is missing. The status text and its color are both picked from the
 * single permissionGranted flag, so they always agree. The button's click handler is built by
 * ActionLambda from the given SmsHelper and the permission launcher, and its label comes from
 * SafeLandingButtonContent.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.R
import air3.air3xctaddon.Export.ActionLambda
import air3.air3xctaddon.SmsHelper

import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun PermissionStatusRow(
    permissionGranted: Boolean,
    viewModel: SmsHelper,
    permissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
) {
    Row(
        modifier = Modifier.padding(12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The text is chosen between two string resources by the same flag that picks the color
        // below.
        val s = if (permissionGranted) {
            stringResource(id = R.string.sms_permission_granted_status)
        } else {
            stringResource(id = R.string.sms_permission_required)
        }
        val color = if (permissionGranted) {
            // The granted color is a fixed literal, so it does not follow the Material theme,
            // while the missing state uses the theme's error color.
            Color(0xFF4CAF50)
        } else {
            MaterialTheme.colors.error
        }
        Text(
            text = s,
            color = color,
            style = MaterialTheme.typography.caption
        )
        // The button exists only while permission is missing, so once the caller recomposes with
        // permissionGranted true it disappears.
        if (!permissionGranted) {
            TextButton(
                onClick = ActionLambda(2, viewModel, permissionLauncher),
                content = { SafeLandingButtonContent.grantPermissionTextButton(this) }
            )
        }
    }
}
