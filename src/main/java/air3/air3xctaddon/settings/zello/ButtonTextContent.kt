/*
 * Supplies composable button labels through fixed instances that show OK, change-settings or
 * Cancel text from string resources.
 */
package air3.air3xctaddon.settings.zello

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * The private constructor limits instances to the five companion fields, and buttonType picks the
 * label.
 */
class ButtonTextContent private constructor(private val buttonType: Int) {
    companion object {
        @JvmField val okButtonText = ButtonTextContent(0)
        @JvmField val changeSettingsButtonText = ButtonTextContent(1)
        @JvmField val cancelButtonText = ButtonTextContent(2)
        /**
         * The alt variants render the same text as their counterparts: 3 shows cancel like 2, and
         * 4 falls to the else branch for OK.
         */
        @JvmField val cancelButtonAltText = ButtonTextContent(3)
        @JvmField val okButtonAltText = ButtonTextContent(4)
    }

    @Composable
    operator fun invoke(scope: RowScope) {
        when (buttonType) {
            0 -> Text(stringResource(android.R.string.ok))
            1 -> Text(stringResource(R.string.change_settings))
            2 -> Text(stringResource(android.R.string.cancel))
            3 -> Text(stringResource(android.R.string.cancel))
            else -> Text(stringResource(android.R.string.ok)) // Default case for okButtonAltText
        }
    }
}
