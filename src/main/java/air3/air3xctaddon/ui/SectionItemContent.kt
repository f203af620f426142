/*
 * Draws one row of a grid of folder cards inside a lazy list. The index picks a list of section
 * names, and each name becomes an equal-width card, 70 dp high, that shows FolderItem for that
 * name and the event list. A click runs FolderClickAction with the name, context, event list, task
 * state and all the shared toggle states. Every card on every row therefore writes to the same
 * state objects.
 */
package air3.air3xctaddon.ui

import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.Task
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Card
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Holds the row data plus the states passed unchanged to every card's click action; invoke is what
 * the lazy list calls for each item.
 */
class SectionItemContent(
    private val sectionItems: List<List<String>>,
    private val context: Context,
    private val sectionList: List<EventConfig>,
    private val selectedTab: State<List<Task>>,
    private val editMode: MutableState<String?>,
    private val resetMode: MutableState<Boolean>,
    private val selected: MutableState<Boolean>,
    private val expandedIndex: MutableState<Boolean>,
    private val dragOffset: MutableState<Boolean>,
    private val previousPositions: MutableState<Boolean>,
    private val selectedPackIndex: MutableState<Boolean>,
    private val itemSpacing: MutableState<Boolean>,
    private val yOffset: MutableState<Boolean>,
    private val selectedRow: MutableState<Boolean>,
    private val selectedColumn: MutableState<Boolean>,
    private val autoScroll: MutableState<Boolean>
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    /**
     * The clickable Material Card overload used below requires this opt-in.
     */
    @OptIn(ExperimentalMaterialApi::class)
    private val itemContent: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val rowItems = sectionItems[index]
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // Weight 1 splits the row width equally, with 8 dp gaps between cards. A row of three
            // names gives three equal cards, and an empty inner list gives an empty row.
            for (sectionName in rowItems) {
                val cardModifier = Modifier
                    .weight(1.0f)
                    .height(70.dp)
                val cardElevation = 4.dp
                // The match is exact and case sensitive; only that card gets the primary color at
                // 12 percent alpha, and the rest use the surface color.
                val backgroundColor = if (sectionName == "Settings") {
                    MaterialTheme.colors.primary.copy(alpha = 0.12f)
                } else {
                    MaterialTheme.colors.surface
                }
                // A new click action is built on every recomposition, carrying this card's name,
                // so each card reports its own section.
                Card(
                    onClick = FolderClickAction(
                        sectionName,
                        context,
                        sectionList,
                        selectedTab,
                        editMode,
                        resetMode,
                        selected,
                        expandedIndex,
                        dragOffset,
                        previousPositions,
                        selectedPackIndex,
                        itemSpacing,
                        yOffset,
                        selectedRow,
                        selectedColumn,
                        autoScroll
                    ),
                    modifier = cardModifier,
                    backgroundColor = backgroundColor,
                    elevation = cardElevation,
                    content = rememberComposableLambda(
                        386157481,
                        true,
                        @Composable { FolderItem(sectionName, sectionList) }
                    ) as @Composable () -> Unit
                )
            }
        }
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
