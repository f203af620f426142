/*
 * Captures every argument of one EventConfigContent call so Compose can re-run it as a (Composer,
 * Int) lambda. invoke ignores its own changed argument. It replays the stored values in their
 * original order, then passes the composer and the two saved change-flag words. The field order
 * must therefore match EventConfigContent's parameter list.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.Event
import air3.air3xctaddon.Export.ClickActionLambda
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.gopro.GoProService
import air3.air3xctaddon.instantlift.InstantMainViewModel
import air3.air3xctaddon.instantlift.VarioService.VarioService
import air3.air3xctaddon.settings.exporttracklog.ConfigUpdateHandler
import air3.air3xctaddon.ui.ItemDragHandler
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags

class EventConfigRow(
    private val config: EventConfig,
    private val events: List<Event>,
    private val onUpdate: ConfigUpdateHandler?,
    private val onDelete: ClickActionLambda?,
    private val onPlayFeedback: ItemDragHandler?,
    private val index: Int,
    private val isDragging: Boolean,
    private val onDragStart: () -> Unit,
    private val onDragEnd: () -> Unit,
    private val dragOffset: Float,
    private val viewModel: InstantMainViewModel?,
    private val varioService: VarioService?,
    private val goProService: GoProService?,
    private val changedFlags: Int,
    private val changedFlags1: Int
) : Function2<Composer, Int, Unit> {
    // Re-runs EventConfigContent when its recompose scope is invalidated
    override fun invoke(composer: Composer, changed: Int) {
        // Bit 0 is set only on the first flag word before updateChangedFlags adjusts it; for
        // example, a stored 6 becomes 7. The second word is passed on as saved.
        EventConfigContent(
            config,
            events,
            onUpdate,
            onDelete,
            onPlayFeedback,
            index,
            isDragging,
            onDragStart,
            onDragEnd,
            dragOffset,
            viewModel,
            varioService,
            goProService,
            composer,
            updateChangedFlags(changedFlags or 1),
            updateChangedFlags(changedFlags1)
        )
    }
}
