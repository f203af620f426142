/*
 * Renders one row of a lazy list of event configurations. For the given index it builds update,
 * delete, move, select and release handlers around the view model and the shared states, then
 * draws the row through SoundPlayer. isDarkTheme holds the selected row index, and rowListState
 * holds the current row offset; both are shared with the move and release handlers.
 */
package air3.air3xctaddon.ui

import air3.air3xctaddon.Export.ClickActionLambda
import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.RowConfig.EventConfigContent as SoundPlayer
import air3.air3xctaddon.SpinnerItem
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.gopro.GoProService
import air3.air3xctaddon.instantlift.InstantMainViewModel
import air3.air3xctaddon.instantlift.VarioService.VarioService
import air3.air3xctaddon.settings.exporttracklog.ConfigUpdateHandler
import air3.air3xctaddon.settings.exporttracklog.TrackLogCallback
import air3.air3xctaddon.ui.ItemDragHandler as RowMoveHandler
import air3.air3xctaddon.ui.SelectIndexAction as RowIndexSelectAction
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.remember

/**
 * The lazy list calls invoke once per item with the scope, index, composer and change flags.
 */
class IndexedItemRow(
    private val eventList: List<EventConfig>,
    private val sharpyHandler: InstantMainViewModel,
    private val configProvider: State<*>,
    private val mainViewModel: MainViewModel,
    private val rowHeight: Float,
    private val itemSize: List<*>,
    private val rowListState: MutableState<Float>,
    private val isDarkTheme: MutableState<Int?>,
    private val showDialog: MutableState<*>,
    private val orientation: MutableState<*>,
    private val height: MutableState<*>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    /**
     * A row is selected when isDarkTheme equals its index, and null selects none. The select
     * callback is remembered per index and the release callback once, so both survive
     * recomposition. configProvider must hold a list, and orientation and height must hold a
     * VarioService or GoProService respectively, or null; otherwise the casts throw.
     */
    private val itemContent: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val eventConfig = eventList[index]
        val configs = configProvider.value as List<SpinnerItem>
        val onUpdate = ConfigUpdateHandler(mainViewModel, 6)
        val onDelete = ClickActionLambda(5, mainViewModel, eventConfig)
        val onMove = RowMoveHandler(
            rowHeight,
            index,
            itemSize,
            mainViewModel,
            rowListState,
            isDarkTheme,
            showDialog
        )
        val isSelected = isDarkTheme.value == index
        val onSelect = remember(index) { RowIndexSelectAction(index, isDarkTheme) }
        val onRelease = remember { TrackLogCallback(1, isDarkTheme, rowListState) }
        val rowOffset = rowListState.value
        SoundPlayer(
            eventConfig,
            configs,
            onUpdate,
            onDelete,
            onMove,
            index,
            isSelected,
            { onSelect.invoke() },
            onRelease,
            rowOffset,
            sharpyHandler,
            orientation.value as VarioService?,
            height.value as GoProService?
        )
    }

    override fun invoke(
        items: LazyItemScope,
        index: Int,
        composer: Composer,
        changedFlags: Int
    ) {
        // The Compose compiler turns the lambda into a ComposableLambda that takes the composer explicitly
        (itemContent as ComposableLambda).invoke(items, index, composer, changedFlags)
    }
}
