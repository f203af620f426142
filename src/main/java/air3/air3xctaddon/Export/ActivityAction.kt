/*
 * Renders one of 27 small pieces of dialog and settings UI, chosen by the integer kind fixed at
 * construction, and gives each piece the same MutableState. Status text and labels read the state
 * to pick a string resource or colour. Every button instead passes the state to a click handler
 * built with its own numeric selector. Because the class is itself a composable function type, an
 * instance can fill any slot that expects a composable lambda.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.R
import air3.air3xctaddon.RowConfig.RowConfigLambdas
import air3.air3xctaddon.settings.FlagSetterAction
import air3.air3xctaddon.settings.GoPro.GoProComposableSingletons
import air3.air3xctaddon.settings.MainScreenLambdas
import air3.air3xctaddon.settings.SafeLandingReporting.SafeLandingClickHandler
import air3.air3xctaddon.settings.SettingsScreenLambdas
import air3.air3xctaddon.settings.exporttracklog.ExportTracklogButtonContent
import air3.air3xctaddon.settings.instantlift.InstantLiftComposableSingletons
import air3.air3xctaddon.settings.xctrack.MenuStateAction
import air3.air3xctaddon.ui.UiComposables
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.res.stringResource

/**
 * Composable content picked by [kind]; every variant reads or updates the shared [state].
 */
class ActivityAction(
    val kind: Int,
    val state: MutableState<Any?>,
) : @Composable () -> Unit {

    /**
     * Reading state.value here subscribes the composition to the state, so a change to the value
     * recomposes the chosen branch. The kind of an instance never changes.
     */
    @Composable
    override fun invoke() {
        when (kind) {
            0 -> {
                // Kind 0 needs state.value to be a non-null Boolean, because the cast throws on
                // null or on any other type. True shows the success string in the primary colour;
                // false shows the failure string in the error colour.
                val id = if (state.value as Boolean) {
                    R.string.upload_successful
                } else {
                    R.string.upload_failed
                }
                Text(
                    stringResource(id),
                    color = if (state.value as Boolean) {
                        MaterialTheme.colors.primary
                    } else {
                        MaterialTheme.colors.error
                    },
                )
            }
            // The handler receives the MutableState object itself, not its current value, so it
            // works on the live state that the label branches also read.
            1 -> TextButton(
                onClick = TaskAction(2, state),
                content = DialogButtonLambdas.textButtonContent,
            )
            2 -> Button(
                onClick = TaskAction(17, state),
                content = RowConfigLambdas.rowLambda16,
            )
            3 -> TextButton(
                onClick = TaskAction(20, state),
                content = GoProComposableSingletons.lambda12,
            )
            4 -> TextButton(
                onClick = TaskAction(23, state),
                content = GoProComposableSingletons.lambda8,
            )
            // This is the only branch that overrides colours. It draws its content in the theme's
            // secondary colour instead of the default text-button colour.
            5 -> TextButton(
                onClick = FlagSetterAction(2, state),
                colors = ButtonDefaults.textButtonColors(
                    contentColor = MaterialTheme.colors.secondary,
                ),
                content = MainScreenLambdas.deleteTaskLambda,
            )
            6 -> TextButton(
                onClick = FlagSetterAction(9, state),
                content = SettingsScreenLambdas.textButtonContent,
            )
            7 -> Button(
                onClick = FlagSetterAction(10, state),
                content = SettingsScreenLambdas.buttonContent,
            )
            // The label branches compare with ==, which calls equals, so only a String exactly
            // equal to "highcloud" selects the first label. Null, other strings and non-String
            // values all fall to the second label; for example, a state holding "HighCloud" shows
            // export_glider_label.
            8 -> Text(
                if (state.value == "highcloud") {
                    stringResource(R.string.glider_name)
                } else {
                    stringResource(R.string.export_glider_label)
                },
            )
            9 -> if (state.value == "highcloud") {
                // An empty Text is still emitted, so this branch composes one Text whichever label
                // set is active.
                Text("")
            } else {
                Text(stringResource(R.string.export_glider_optional))
            }
            10 -> Text(
                if (state.value == "highcloud") {
                    stringResource(R.string.last_name)
                } else {
                    stringResource(R.string.export_user_label)
                },
            )
            11 -> Text(
                if (state.value == "highcloud") {
                    stringResource(R.string.safa_or_civl_id)
                } else {
                    stringResource(R.string.export_pass_label)
                },
            )
            // Kinds 12 to 15 make the same choices as kinds 8 to 11. For example, instances with
            // kinds 8 and 12 render identically for the same state value.
            12 -> Text(
                if (state.value == "highcloud") {
                    stringResource(R.string.glider_name)
                } else {
                    stringResource(R.string.export_glider_label)
                },
            )
            13 -> if (state.value == "highcloud") {
                Text("")
            } else {
                Text(stringResource(R.string.export_glider_optional))
            }
            14 -> Text(
                if (state.value == "highcloud") {
                    stringResource(R.string.last_name)
                } else {
                    stringResource(R.string.export_user_label)
                },
            )
            15 -> Text(
                if (state.value == "highcloud") {
                    stringResource(R.string.safa_or_civl_id)
                } else {
                    stringResource(R.string.export_pass_label)
                },
            )
            16 -> TextButton(
                onClick = SafeLandingClickHandler(27, state),
                content = ExportTracklogButtonContent.textButtonContent,
            )
            17 -> Button(
                onClick = SafeLandingClickHandler(29, state),
                content = InstantLiftComposableSingletons.ContentLambda3,
            )
            // Kinds 18 to 25 all use MenuStateAction, and each passes a selector equal to kind
            // minus 2, so kind 18 gives 16 and kind 25 gives 23.
            18 -> TextButton(
                onClick = MenuStateAction(16, state),
                content = UiComposables.contentSlot10,
            )
            19 -> TextButton(
                onClick = MenuStateAction(17, state),
                content = UiComposables.contentSlot14,
            )
            20 -> TextButton(
                onClick = MenuStateAction(18, state),
                content = UiComposables.contentSlot18,
            )
            21 -> TextButton(
                onClick = MenuStateAction(19, state),
                content = UiComposables.contentSlot22,
            )
            22 -> TextButton(
                onClick = MenuStateAction(20, state),
                content = UiComposables.contentSlot26,
            )
            23 -> TextButton(
                onClick = MenuStateAction(21, state),
                content = UiComposables.contentSlot30,
            )
            24 -> TextButton(
                onClick = MenuStateAction(22, state),
                content = UiComposables.contentSlot34,
            )
            // Kind 25 is the only filled Button in this group. Any kind above 25 or below 0
            // reaches the following else branch, an icon button with selector 24.
            25 -> Button(
                onClick = MenuStateAction(23, state),
                content = UiComposables.contentSlot37,
            )
            else -> IconButton(
                onClick = MenuStateAction(24, state),
                content = UiComposables.closeIconSlot,
            )
        }

        return Unit
    }
}
