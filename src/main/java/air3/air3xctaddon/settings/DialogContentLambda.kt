/*
 * Stores the arguments for one of three composable calls and makes that call again when invoked.
 * Each constructor sets a case index and fills the shared, loosely typed fields in its own order.
 * invoke() switches on that index and casts the fields back to the types that constructor took.
 * Case 0 calls SettingsScreen, case 1 the Telegram message-selection dialog, and case 2 the
 * Telegram position configuration dialog.
 */
package air3.air3xctaddon.settings

import air3.air3xctaddon.database.Task
import air3.air3xctaddon.settings.telegram.DialogMode
import air3.air3xctaddon.settings.telegram.TelegramDialogs
import androidx.compose.runtime.Composable

/**
 * Re-runs one of the settings or Telegram composables with the arguments it was created with.
 */
class DialogContentLambda {

    private val caseIndex: Int
    private val payload: Any?
    private val primaryAction: () -> Unit
    /**
     * Typed as Function<Unit> so that it can hold either a () -> Unit or a (String, String) ->
     * Unit, depending on the constructor.
     */
    private val secondaryAction: Function<Unit>
    private val changed: Int
    private val flags: Int

    constructor(payload: Task, primaryAction: () -> Unit, secondaryAction: () -> Unit, changed: Int, flags: Int) {
        caseIndex = 2
        this.payload = payload
        this.primaryAction = primaryAction
        this.secondaryAction = secondaryAction
        this.changed = changed
        this.flags = flags
    }

    constructor(primaryAction: () -> Unit, secondaryAction: () -> Unit, changed: Int, payload: () -> Unit, flags: Int) {
        caseIndex = 0
        this.primaryAction = primaryAction
        this.secondaryAction = secondaryAction
        this.changed = changed
        this.payload = payload
        this.flags = flags
    }

    constructor(secondaryAction: (String, String) -> Unit, primaryAction: () -> Unit, payload: DialogMode, changed: Int, flags: Int) {
        caseIndex = 1
        this.secondaryAction = secondaryAction
        this.primaryAction = primaryAction
        this.payload = payload
        this.changed = changed
        this.flags = flags
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke() {
        // Only case 0 forwards changed, and there payload becomes SettingsScreen's fourth
        // argument. Any index other than 0 or 1 falls to the case-2 dialog.
        when (caseIndex) {
            0 -> SettingsScreen(primaryAction, secondaryAction as () -> Unit, changed, payload as () -> Unit)
            1 -> TelegramDialogs.addSelectMessageDialog(secondaryAction as (String, String) -> Unit, primaryAction, payload as DialogMode)
            else -> TelegramDialogs.sendTelegramPositionConfigDialog(payload as Task, primaryAction, secondaryAction as () -> Unit)
        }
    }
}
