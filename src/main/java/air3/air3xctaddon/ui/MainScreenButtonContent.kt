/*
 * Supplies the content of the main-screen button, drawing the main_screen string in white, and
 * skips redrawing through the composer when its change flags allow.
 */
package air3.air3xctaddon.ui

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

/**
 * Text inside the Main Screen Button.
 */
object MainScreenButtonContent : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // Skipping needs both the mask test on the change flags and the composer's own skipping
        // flag; if either fails, the text is emitted again.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else (@Composable {
            Text(text = stringResource(R.string.main_screen), color = Color.White)
        } as ComposableLambda).invoke(composer, 0)
    }
}
