/*
 * Shows a clear icon whose content description comes from a string resource, so screen readers
 * announce that text.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.R
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** The selected camera's clear button icon. */
@Composable
fun IconReloadGoPro() {
    Icon(Icons.Filled.Clear, contentDescription = stringResource(R.string.gopro_configuration_cleared))
}
