/*
 * Shows a header with how many distinct GoPro devices are known from scanning and saving. When a
 * scan found anything, it adds a button that passes the scanned list to MenuNavigationAction. The
 * merged list is rebuilt from both states on every recomposition.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.R
import air3.air3xctaddon.RowConfig.MenuNavigationAction
import air3.air3xctaddon.gopro.GoProModel
import air3.air3xctaddon.gopro.GoProDevice
import air3.air3xctaddon.settings.DiscoveredGoProInfo

import android.content.Context

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class GoProDevicesListItem(
    val context: Context,
    val savedDevices: MutableState<List<GoProDevice>>,
    val scannedDevices: MutableState<List<DiscoveredGoProInfo>>
) {

    @Composable
    operator fun invoke(scope: LazyItemScope) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Scanned entries come first, and distinctBy keeps the first occurrence per address.
            // For example, scanned A, B plus saved B, C counts as 3. GoProModel.valueOf throws
            // IllegalArgumentException if a scanned model string matches no enum constant.
            val combinedDevices = (scannedDevices.value.map {
                GoProDevice(null, it.name, it.address, 0, GoProModel.valueOf(it.model))
            } + savedDevices.value)
                .distinctBy { it.address }

            Text(
                stringResource(R.string.discovered_gopro_devices, combinedDevices.size),
                style = MaterialTheme.typography.subtitle1,
                fontWeight = FontWeight.Bold
            )

            // The button depends only on scan results, so saved devices alone never show it.
            if (scannedDevices.value.isNotEmpty()) {
                OutlinedButton(
                    onClick = MenuNavigationAction(context, scannedDevices as MutableState<Any?>, 1),
                    modifier = Modifier.padding(start = 8.dp)
                ) {
                    Text(stringResource(R.string.view_scanned_devices))
                }
            }
        }
    }
}
