package air3.air3xctaddon

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Maps a variant to the label shown inside a dialog button's RowScope; variants without a style
 * use the default text style.
 */
class ButtonLabelComposables(val variant: Int) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        when (this.variant) {
            0 -> Text(text = stringResource(R.string.go_to_settings), style = MaterialTheme.typography.button)
            1 -> Text(text = stringResource(R.string.yes_enable_feature), style = MaterialTheme.typography.button)
            2 -> Text(text = stringResource(R.string.no_thanks), style = MaterialTheme.typography.button)
            3 -> Text(text = stringResource(R.string.open_settings))
            4 -> Text(text = stringResource(R.string.skip_for_now))
            // The exit label uses the error color to mark it as destructive.
            5 -> Text(text = stringResource(R.string.exit), color = MaterialTheme.colors.error)
            6 -> Text(text = stringResource(R.string.skip))
            7 -> Text(text = stringResource(R.string.gopro_config))
            8 -> Text(text = stringResource(R.string.cancel), style = MaterialTheme.typography.button)
            9 -> Text(text = stringResource(R.string.enable_bt))
            10 -> Text(text = stringResource(R.string.ok_button), style = MaterialTheme.typography.button)
            else -> Text(text = stringResource(android.R.string.ok), style = MaterialTheme.typography.button)
        }
    }

    companion object {
        @JvmField val goToSettingsButtonLabel = ButtonLabelComposables(0)
        @JvmField val yesEnableLabel = ButtonLabelComposables(1)
        @JvmField val noThanksLabel = ButtonLabelComposables(2)
        @JvmField val openSettingsLabel = ButtonLabelComposables(3)
        @JvmField val skipForNowLabel = ButtonLabelComposables(4)
        @JvmField val exitLabel = ButtonLabelComposables(5)
        @JvmField val skipLabel = ButtonLabelComposables(6)
        @JvmField val goProConfigLabel = ButtonLabelComposables(7)
        @JvmField val cancelLabel = ButtonLabelComposables(8)
        @JvmField val enableBluetoothLabel = ButtonLabelComposables(9)
        @JvmField val okLabel = ButtonLabelComposables(10)
        @JvmField val defaultOkLabel = ButtonLabelComposables(11)
    }
}
