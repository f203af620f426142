package air3.air3xctaddon.settings.exporttracklog

import androidx.compose.runtime.MutableState

/** A dragged main-screen row was let go (kind 1): no row is held any more and the drag offset is back at 0. */
class TrackLogCallback(
    private val kind: Int,
    private val draggedIndex: MutableState<Int?>,
    private val dragOffset: MutableState<Float>
) : () -> Unit {
    override fun invoke() {
        // Both are reset, so a later drag starts with no row held and no leftover offset.
        draggedIndex.value = null
        dragOffset.value = 0f
    }
}
