/*
 * Draws a single Text label picked by variant, and the companion holds one shared instance per
 * label so callers can pass ready-made content to buttons and menu items. The when maps each
 * number to a string resource, falling back to the platform OK string.
 */
package air3.air3xctaddon.ui

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.res.stringResource

/**
 * Label text of dialog buttons and menu items.
 *
 * @param variant Selects which label is shown.
 */
class TextButtonContent(@JvmField val variant: Int) : (RowScope, Composer, Int) -> Unit {

    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // When the change flags match the mask and the composer is skipping, the label already
        // emitted is kept and no string is looked up.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else (@Composable {
            val string = when (variant) {
                // Even numbers up to 8, plus 11 and 13, show the platform cancel string, while 14
                // uses the app's own cancel string. Every number not listed falls to the else
                // branch: 1, 3, 5, 7, 9, 12 and 18, so OkButton6 with 12 shows the platform OK
                // text.
                0, 2, 4, 6, 8, 11, 13 -> stringResource(android.R.string.cancel)
                10 -> stringResource(R.string.menu_settings)
                14 -> stringResource(R.string.cancel)
                15 -> stringResource(R.string.ok_button)
                16 -> stringResource(R.string.configuration)
                17 -> stringResource(R.string.menu_about)
                else -> stringResource(android.R.string.ok)
            }
            Text(string)
        } as ComposableLambda).invoke(composer, 0)
    }

    /**
     * Each instance is built once when the class loads and is reused. The number passed in must
     * match a branch above, for example AboutMenuItem uses 17 to show menu_about, and a new number
     * silently shows OK.
     */
    companion object {
        @JvmField
        val CancelTextButton1 = TextButtonContent(0)
        @JvmField
        val OkButton1 = TextButtonContent(1)
        @JvmField
        val CancelTextButton2 = TextButtonContent(2)
        @JvmField
        val OkButton2 = TextButtonContent(3)
        @JvmField
        val CancelTextButton3 = TextButtonContent(4)
        @JvmField
        val OkButton3 = TextButtonContent(5)
        @JvmField
        val CancelTextButton4 = TextButtonContent(6)
        @JvmField
        val OkButton4 = TextButtonContent(7)
        @JvmField
        val CancelTextButton5 = TextButtonContent(8)
        @JvmField
        val OkButton5 = TextButtonContent(9)

        @JvmField
        val MenuSettingsItem = TextButtonContent(10)

        @JvmField
        val CancelTextButton6 = TextButtonContent(11)
        @JvmField
        val OkButton6 = TextButtonContent(12)
        @JvmField
        val CancelTextButton7 = TextButtonContent(13)

        @JvmField
        val CancelButton = TextButtonContent(14)
        @JvmField
        val OkAppButton = TextButtonContent(15)
        @JvmField
        val ConfigurationMenuItem = TextButtonContent(16)
        @JvmField
        val AboutMenuItem = TextButtonContent(17)
        @JvmField
        val OkButton7 = TextButtonContent(18)
    }
}
