/*
 * Fills a lazy list with one row per entry of displayedConfigs and passes every captured view
 * model, lift state, drag state and service state on to the row renderer. The item count, key
 * provider, content-type provider and row renderer all read the same list, so index i means the
 * same config in each. An empty list yields no rows.
 */
package air3.air3xctaddon.ui

import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.instantlift.InstantMainViewModel
import air3.air3xctaddon.settings.telegram.TelegramMessageSelectHandler
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

/**
 * Main screen lazy list content.
 */
class MainScreenLazyListContent(
    @JvmField val displayedConfigs: List<EventConfig>,
    @JvmField val instantViewModel: InstantMainViewModel,
    @JvmField val liftState: State<Any?>,
    @JvmField val mainViewModel: MainViewModel,
    @JvmField val dragThreshold: Float,
    @JvmField val dragOffset: MutableState<Float>,
    @JvmField val draggedIndex: MutableState<Int?>,
    @JvmField val pendingState: MutableState<Any?>,
    @JvmField val varioService: MutableState<Any?>,
    @JvmField val goProService: MutableState<Any?>
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The count is taken from the list size at the moment this runs, so the providers must be
        // given that same list or an index could fall outside it; the row renderer receives the
        // list in two argument positions.
        scope.items(
            displayedConfigs.size,
            key = IndexedItemContentAdapter(TelegramMessageSelectHandler(1), displayedConfigs),
            contentType = IndexedItemKeyLambda(displayedConfigs),
            itemContent = IndexedItemRow(
                displayedConfigs, instantViewModel, liftState, mainViewModel,
                dragThreshold, displayedConfigs, dragOffset, draggedIndex, pendingState,
                varioService, goProService
            ) as @Composable LazyItemScope.(Int) -> Unit
        )
    }
}
