/*
 * Draws one entry of a flattened tree of events and categories in a lazy list. The index selects
 * an entry. An Event becomes a clickable full-width row whose click runs a remembered
 * ClickActionLambda with the shortcut handler. A Category becomes a heading whose weight, spacing
 * and color depend on its depth. Both indent by 16 dp per level, so nesting shows only through
 * padding. Any other entry type throws.
 */
package air3.air3xctaddon.ui

import air3.air3xctaddon.Category
import air3.air3xctaddon.Event
import air3.air3xctaddon.Export.ClickActionLambda
import air3.air3xctaddon.SpinnerItem as ListEntry
import air3.air3xctaddon.instantlift.calibration.IMU.CalibrationLambdaHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.NoWhenBranchMatchedException

/**
 * invoke is the per-item entry point the lazy list calls. The display list must hold only Event
 * and Category entries, or rendering throws.
 */
class StyledEventItemContent(
    private val displayList: List<ListEntry>,
    private val shortcutHandler: CalibrationLambdaHandler
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {

    private val itemContent: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val entry = displayList[index]

        when (entry) {
            is Event -> {
                val fillModifier = Modifier.fillMaxWidth()
                // Keyed on the handler and the entry, so the action is rebuilt only when either
                // one changes, not on every recomposition.
                val clickAction = remember(shortcutHandler, entry) {
                    ClickActionLambda(
                        6,
                        shortcutHandler,
                        entry
                    )
                }
                val clickable = fillModifier.clickable(onClick = { clickAction.invoke() })
                // Level 2 gives a 32 dp start inset, with 8 dp at the end and 4 dp at top and
                // bottom. Padding comes after clickable, so the touch area includes the padded
                // space.
                val horizontalPadding = clickable.padding(
                    start = (entry.level * 16).dp,
                    top = 4.dp,
                    end = 8.dp,
                    bottom = 4.dp
                )
                Row(
                    modifier = horizontalPadding,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val eventName = entry.displayName
                    val bodyTextStyle = MaterialTheme.typography.body1
                    // Weight 1 lets the name take the row's remaining width.
                    Text(
                        text = eventName,
                        modifier = Modifier.weight(1.0f),
                        style = bodyTextStyle
                    )
                }
            }
            is Category -> {
                val categoryText = entry.name
                val categoryLevel = entry.level
                val typographyH6 = MaterialTheme.typography.h6
                // Top-level categories are bold with 16 dp above them; deeper ones are semi-bold
                // with 8 dp.
                val categoryFontWeight = if (categoryLevel == 0) {
                    FontWeight.Bold
                } else {
                    FontWeight.SemiBold
                }
                // Level 0 has no start inset, and level 1 indents 16 dp, matching an Event of the
                // same level.
                val categoryPadding = Modifier
                    .fillMaxWidth()
                    .padding(
                        start = (categoryLevel * 16).dp,
                        top = if (categoryLevel == 0) 16.dp else 8.dp,
                        bottom = 4.dp
                    )
                // One fixed color is used for level 0 and another for every deeper level.
                Text(
                    text = categoryText,
                    modifier = categoryPadding,
                    style = typographyH6.copy(
                        color = Color(if (categoryLevel == 0) 4279592384L else 4279858898L),
                        fontWeight = categoryFontWeight
                    )
                )
            }
            else -> {
                // An entry that is neither Event nor Category stops rendering with this exception.
                throw NoWhenBranchMatchedException()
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
