/*
 * Builds the top bar menu in two layers that share one expanded flag. An instance made with the
 * state first draws the menu icon button and the dropdown, and the dropdown's content makes a
 * second instance with the arguments swapped, which draws the three items. The toggle, dismiss and
 * item actions all receive the same expandedState, so any of them can open or close the menu. Item
 * labels are the shared instances from TextButtonContent.
 */
package air3.air3xctaddon.ui

import air3.air3xctaddon.RowConfig.MenuNavigationAction
import air3.air3xctaddon.settings.xctrack.MenuStateAction
import android.content.Context
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.IconButton
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.testTag

/**
 * Top app bar menu: variant 1 draws the menu button with its dropdown,
 * variant 0 the items of that dropdown.
 */
class DropdownMenuContent {
    /**
     * Set only by which constructor ran, 1 for the button-and-dropdown layer and 0 for the items
     * layer; invoke branches on it.
     */
    @JvmField
    val variant: Int
    @JvmField
    val context: Context
    @JvmField
    val expandedState: MutableState<Boolean>

    /**
     * The two constructors differ only in parameter order, which alone picks the variant.
     */
    constructor(expandedState: MutableState<Boolean>, context: Context) {
        variant = 1
        this.expandedState = expandedState
        this.context = context
    }

    constructor(context: Context, expandedState: MutableState<Boolean>) {
        variant = 0
        this.context = context
        this.expandedState = expandedState
    }

    @Composable operator fun invoke(scope: Any, composer: Composer, changed: Int) {
        when (variant) {
            0 -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The items appear as settings, configuration, about; each gets a
                    // MenuNavigationAction with the shared context and state and its own code, 10,
                    // 11 or 12.
                    DropdownMenuItem(
                        onClick = MenuNavigationAction(context, expandedState as MutableState<Any?>, 10),
                        content = { TextButtonContent.MenuSettingsItem.invoke(this, currentComposer, 0) }
                    )
                    DropdownMenuItem(
                        onClick = MenuNavigationAction(context, expandedState as MutableState<Any?>, 11),
                        content = { TextButtonContent.ConfigurationMenuItem.invoke(this, currentComposer, 0) }
                    )
                    DropdownMenuItem(
                        onClick = MenuNavigationAction(context, expandedState as MutableState<Any?>, 12),
                        content = { TextButtonContent.AboutMenuItem.invoke(this, currentComposer, 0) }
                    )
                }
            }

            else -> {
                if ((changed and 0x51) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // remember keeps one action per call site across recompositions, so the click
                    // handler is not rebuilt each time the menu redraws.
                    val toggleAction = remember { MenuStateAction(25, expandedState as MutableState<Any?>) }
                    IconButton(onClick = toggleAction, modifier = androidx.compose.ui.Modifier.testTag("menu"), content = MenuIconContent.INSTANCE as @Composable () -> Unit)
                    // Reading value here subscribes this composable to the state, so a change by
                    // any of the actions recomposes the dropdown open or closed.
                    val expanded = expandedState.value
                    val dismissAction = remember { MenuStateAction(26, expandedState as MutableState<Any?>) }
                    DropdownMenu(
                        expanded = expanded,
                        onDismissRequest = dismissAction,
                        content = { DropdownMenuContent(context, expandedState)(this, currentComposer, 0) }
                    )
                }
            }
        }
    }
}
