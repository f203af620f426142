package air3.air3xctaddon.settings.xctrack

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/** The add-event screen's two label slots: its heading and the save button's label. */
object XCTrackExtraSlots {
    /**
     * Exposed as a static field for Java callers; the lambda is created once.
     */
    @JvmField
    val contentSlot: @Composable () -> Unit = { Text(stringResource(R.string.add_new_xctrack_event)) }

    /**
     * The RowScope receiver fits the content slot of a Button.
     */
    @JvmField
    val saveSlot: @Composable RowScope.() -> Unit = { Text(stringResource(R.string.save_event)) }
}
