/*
 * Draws the main screen body as a padded column: with no title selected it lists menu sections
 * built from fixed groups of entry titles, otherwise it shows the selected feature's content, and
 * a row of buttons follows in both cases. selectedTitle drives both branches, so a write to it
 * from the callbacks passed down swaps the list and the buttons on the next recomposition. invoke
 * itself reads only selectedTitle and pendingActions; the many toggle states are just passed
 * through to the section items and list content.
 */
package air3.air3xctaddon.ui

import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.instantlift.InstantMainViewModel
import air3.air3xctaddon.settings.instantlift.ConfigNavigationAction
import air3.air3xctaddon.settings.instantlift.finishActivity
import air3.air3xctaddon.settings.xctrack.MenuStateAction
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Scaffold content of the main screen: the section menu when nothing is selected,
// otherwise the selected section's items, followed by a row of action buttons.
class MainScreenContent(
    val selectedTitle: MutableState<String?>,
    val context: Context,
    val items: List<EventConfig>,
    val serviceState: State<List<Task>>,
    val soundEnabled: MutableState<Boolean>,
    val varioEnabled: MutableState<Boolean>,
    val appLaunchEnabled: MutableState<Boolean>,
    val safeLandingEnabled: MutableState<Boolean>,
    val tracklogEnabled: MutableState<Boolean>,
    val zelloEnabled: MutableState<Boolean>,
    val telegramEnabled: MutableState<Boolean>,
    val goProEnabled: MutableState<Boolean>,
    val goProService: MutableState<Boolean>,
    val goProConnected: MutableState<Boolean>,
    val varioService: MutableState<Boolean>,
    val featureItems: List<EventConfig>,
    val instantViewModel: InstantMainViewModel,
    val pendingActions: State<List<*>>,
    val mainViewModel: MainViewModel,
    val spacing: Float,
    val varioBinder: MutableState<Float>,
    val goProBinder: MutableState<Int?>,
    val tracklogState: MutableState<Any?>,
    val landingState: MutableState<Any?>,
    val secondaryAction: MutableState<Any?>
) {
    /**
     * Invoked like a function with the scaffold's inner padding, which is applied before the 16dp
     * horizontal margin so content first clears the bars and then gets its own side margin.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // A null title means the top-level menu; any non-null value, whatever its text,
            // selects the detail branch.
            if (selectedTitle.value == null) {
                // Menu sections, each a list of entry titles
                val sections = listOf(
                    listOf("Settings", "Play sound"),
                    listOf("Vario", "App launch"),
                    listOf("Safe Landing Reporting", "Tracklog export"),
                    listOf("Zello", "Telegram", "Go Pro")
                )
                // weight(1f) gives the list only the height left after the button row, so the row
                // stays pinned at the bottom instead of being pushed off screen; items gets one
                // entry per section (four here) with null keys, so entries are keyed by position,
                // and the item lambda is cast to the composable item type items expects.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = { items(sections.size, null, ItemAtLambda(sections), SectionItemContent(
                        sections, context, items, serviceState, selectedTitle, soundEnabled, varioEnabled,
                        appLaunchEnabled, safeLandingEnabled, tracklogEnabled, zelloEnabled, telegramEnabled,
                        goProEnabled, goProService, goProConnected, varioService
                    ) as @Composable LazyItemScope.(Int) -> Unit) }
                )
            } else {
                // heightIn caps the detail list at 1000dp on top of the weight; selectedTitle is
                // handed over as MutableState<Any?>, giving the detail content the same state this
                // method branches on.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().weight(1f).heightIn(max = 1000.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    content = MainScreenLazyListContent(
                        featureItems, instantViewModel, pendingActions, mainViewModel, spacing, varioBinder,
                        goProBinder, selectedTitle as MutableState<Any?>, tracklogState, landingState
                    )
                )
            }
            // Placed after the list in both branches, so the buttons always sit below the
            // scrolling content.
            Row(
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Same null test as the list: the menu gets a single full-width button, the detail
                // view one or two buttons sharing the width.
                if (selectedTitle.value == null) {
                    // onClick is the finishActivity property read from a ConfigNavigationAction
                    // created with this context on each recomposition.
                    Button(
                        onClick = ConfigNavigationAction(context).finishActivity,
                        modifier = Modifier.fillMaxWidth(),
                        colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary),
                        content = CloseAppButtonContent as @Composable RowScope.() -> Unit
                    )
                } else {
                    // remember keeps one callback across recompositions so the Button is not
                    // handed a new onClick each time; it is tied to this call site, so it is
                    // rebuilt only when this branch leaves and reenters composition, for example
                    // after returning to the menu and picking a section again.
                    val menuCb = remember { MenuStateAction(27, selectedTitle as MutableState<Any?>) }
                    Button(
                        onClick = menuCb,
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.primary),
                        content = MainScreenButtonContent as @Composable RowScope.() -> Unit
                    )
                    // The second button exists only while pendingActions holds at least one entry;
                    // both buttons use weight(1f), so two buttons split the row equally and a
                    // single one fills it.
                    if (pendingActions.value.isNotEmpty()) {
                        // Remembered like menuCb, but built over secondaryAction rather than
                        // selectedTitle, so pressing it leaves the current selection untouched by
                        // this callback.
                        val resendCb = remember { MenuStateAction(28, secondaryAction) }
                        Button(
                            onClick = resendCb,
                            modifier = Modifier.weight(1f),
                            colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary),
                            content = AddIconButtonContent as @Composable RowScope.() -> Unit
                        )
                    }
                }
            }
        }
    }
}
