/*
 * Supplies fixed button labels as composable RowScope content, where each instance's variant picks
 * one string resource and its styling when Compose calls it. The companion builds one instance per
 * label at class initialization and exposes each, cast to the composable lambda type, as a shared
 * field for buttons to pass as content.
 */
package air3.air3xctaddon

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.res.stringResource

/**
 * The variant is fixed at construction and read on every invocation; any value outside 0 to 10
 * falls through to the platform's own OK string.
 */
class ButtonLabelComposables(val variant: Int) : (RowScope, Composer, Int) -> Unit {
    /** Compose calls a button's RowScope content slot with the scope, the composer and the changed bits. */
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        (@Composable {
            when (this.variant) {
                0 -> Text(text = stringResource(R.string.go_to_settings), style = MaterialTheme.typography.button)
                1 -> Text(text = stringResource(R.string.yes_enable_feature), style = MaterialTheme.typography.button)
                2 -> Text(text = stringResource(R.string.no_thanks), style = MaterialTheme.typography.button)
                // Variants 3, 4, 6, 7 and 9 keep the default text style instead of the button
                // typography.
                3 -> Text(text = stringResource(R.string.open_settings))
                4 -> Text(text = stringResource(R.string.skip_for_now))
                // The exit label alone is drawn in the theme's error color.
                5 -> Text(text = stringResource(R.string.exit), color = MaterialTheme.colors.error)
                6 -> Text(text = stringResource(R.string.skip))
                7 -> Text(text = stringResource(R.string.gopro_config))
                8 -> Text(text = stringResource(R.string.cancel), style = MaterialTheme.typography.button)
                9 -> Text(text = stringResource(R.string.enable_bt))
                10 -> Text(text = stringResource(R.string.ok_button), style = MaterialTheme.typography.button)
                else -> Text(text = stringResource(android.R.string.ok), style = MaterialTheme.typography.button)
            }
        } as ComposableLambda).invoke(composer, 0)
    }

    companion object {
        /** Kotlin callers hand a label to a button's content slot, which takes a composable RowScope lambda. */
        @Suppress("UNCHECKED_CAST")
        private fun label(variant: Int) = ButtonLabelComposables(variant) as @Composable RowScope.() -> Unit

        @JvmField val goToSettingsButtonLabel = label(0)
        @JvmField val yesEnableLabel = label(1)
        @JvmField val noThanksLabel = label(2)
        @JvmField val openSettingsLabel = label(3)
        @JvmField val skipForNowLabel = label(4)
        @JvmField val exitLabel = label(5)
        @JvmField val skipLabel = label(6)
        @JvmField val goProConfigLabel = label(7)
        @JvmField val cancelLabel = label(8)
        @JvmField val enableBluetoothLabel = label(9)
        @JvmField val okLabel = label(10)
        @JvmField val defaultOkLabel = label(11)
    }
}
