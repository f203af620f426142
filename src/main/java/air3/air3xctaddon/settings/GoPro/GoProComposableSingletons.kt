/*
 * Holds composable lambdas that are created once and then shared, so every caller gets the same
 * instances instead of a new lambda on each composition. The text pieces resolve their string
 * resources when they are composed. The RowScope lambdas hand their row scope on to
 * GoProButtonText.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * The GoPro screen's fixed pieces: its top bar, the dialogs' titles and texts, and the button
 * labels (GoProButtonText) that buttons elsewhere reuse.
 */
object GoProComposableSingletons {
    @JvmField
    val topBar: @Composable () -> Unit = { TopAppBar(title = { Text(stringResource(R.string.gopro_config)) }) }

    @JvmField
    val bluetoothDialogTitle: @Composable () -> Unit = { Text(stringResource(R.string.gopro_requires_bluetooth_title)) }

    @JvmField
    val bluetoothDialogText: @Composable () -> Unit = { Text(stringResource(R.string.gopro_requires_bluetooth_message)) }

    /**
     * The pairing dialog reuses the screen title's string, so changing that resource changes both.
     */
    @JvmField
    val pairingDialogTitle: @Composable () -> Unit = { Text(stringResource(R.string.gopro_config)) }

    @JvmField
    val lambda7: @Composable RowScope.() -> Unit = { GoProButtonText.okButton(this) }

    @JvmField
    val lambda8: @Composable RowScope.() -> Unit = { GoProButtonText.cancelButton(this) }

    @JvmField
    val lambda11: @Composable RowScope.() -> Unit = { GoProButtonText.openBluetoothButton(this) }

    @JvmField
    val lambda12: @Composable RowScope.() -> Unit = { GoProButtonText.clearHistoryButton(this) }
}
