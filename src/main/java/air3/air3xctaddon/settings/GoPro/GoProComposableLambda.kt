/*
 * Draws one of four small composables, chosen by an integer variant, from an untyped argument and
 * stateRef that the caller must pair with that variant. Variants 0 and 1 draw text buttons,
 * variant 2 draws a validating Button, and every other variant draws a one-line title. Each branch
 * casts its inputs, so the wrong types for the variant throw ClassCastException at composition.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.Export.ActionLambda
import air3.air3xctaddon.R
import air3.air3xctaddon.RowConfig.RowLabelContent
import air3.air3xctaddon.settings.telegram.TelegramButtonComposables
import air3.air3xctaddon.settings.telegram.TelegramDialogs
import air3.air3xctaddon.settings.telegram.ValidatingAction
import air3.air3xctaddon.ui.FolderLabel
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import java.util.ArrayList

/**
 * The meaning of argument and stateRef depends entirely on variant.
 */
class GoProComposableLambda(private val variant: Int, private val argument: Any, private val stateRef: Any) {
    @Composable
    operator fun invoke() {
        when (variant) {
            0 -> {
                val action = this.argument as GoProBluetoothAction
                val state = this.stateRef as MutableState<*>
                // The click handler is remembered with action as its key, so a new ActionLambda is
                // built only when a different action instance arrives.
                TextButton(
                    onClick = remember(action) { ActionLambda(1, action, state) },
                    content = GoProComposableSingletons.lambda7
                )
                return Unit
            }
            1 -> {
                val action2 = this.argument as () -> Unit
                val list = this.stateRef as ArrayList<*>

                // The list is wrapped in a MutableState remembered on the list instance, so
                // RowLabelContent gets fresh state only when another list object is passed.
                TextButton(
                    onClick = action2,
                    content = { RowLabelContent(2, remember(list) { mutableStateOf(list) }) }
                )
                return Unit

            }
            2 -> {
                val state2 = this.stateRef as MutableState<Boolean>
                val action3 = this.argument as ActionLambda

                // The button is disabled while TelegramDialogs.readBoolean(state2) reports true,
                // and its ValidatingAction is rebuilt only when action3 changes.
                Button(
                    onClick = remember(action3) { ValidatingAction(action3, state2, 1) },
                    enabled = !TelegramDialogs.readBoolean(state2),
                    content = TelegramButtonComposables.buttonContent
                )
                return Unit
            }
            else -> {
                // The else branch covers every variant above 2, reading stateRef as the open
                // folder's state (the app bar's title).
                val stateBattery = this.stateRef as MutableState<String?>
                val battery = stateBattery.value
                // With a null value the title is the title_main string plus a fixed suffix and the
                // argument; the argument is cast to String only on this path.
                val batteryText = if (battery == null) {
                    stringResource(R.string.title_main) + " 2.2.0 - "+ this.argument as String
                } else {
                    FolderLabel.localizedName(battery)}
                Text(text = batteryText, maxLines = 1)
                return Unit
            }
        }



    }


}
