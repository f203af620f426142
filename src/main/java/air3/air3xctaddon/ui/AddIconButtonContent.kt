/*
 * Supplies the content of the add-configuration button as a function of row scope, composer and
 * change flags, drawing a white plus icon whose accessibility description comes from the
 * add_config string resource.
 */
package air3.air3xctaddon.ui

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource

/**
 * Add icon inside the add-configuration Button.
 */
object AddIconButtonContent : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // The icon is drawn again only if this skip test fails; when the change flags match the
        // mask and the composer reports skipping, skipToGroupEnd keeps the content already
        // emitted.
        if ((changed and 0x51) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else (@Composable {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = stringResource(R.string.add_config),
                tint = Color.White
            )
        } as ComposableLambda).invoke(composer, 0)
    }
}
