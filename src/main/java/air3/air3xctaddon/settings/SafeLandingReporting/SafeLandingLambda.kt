/*
 * Stores the arguments of one composable call and replays that call whenever Compose invokes it as
 * a (Composer, Int) function. The field case picks the target: 0 runs the activity's
 * TaskPickerDialog, 1 runs TextInputDialog, and any other value runs setupTelegramPermissions. The
 * two constructors fill the same untyped slots in different ways. invoke casts each slot back to
 * the type its target expects, so a case that does not match the stored values throws
 * ClassCastException. The file-wide suppression lets the code call Compose's internal
 * updateChangedFlags.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.database.Task
import air3.air3xctaddon.settings.TextInputDialog
import air3.air3xctaddon.settings.telegram.ChatDialogState
import air3.air3xctaddon.settings.telegram.TelegramChatManager
import air3.air3xctaddon.settings.telegram.setupTelegramPermissions
import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope

// Recomposition callback that re-invokes one of three dialogs, chosen by `case`.
class SafeLandingLambda : (Composer, Int) -> Unit {
    /**
     * These slots are untyped because their meaning depends on case. extraArg is the onDismiss
     * action for cases 0 and 1 and the TelegramChatManager otherwise.
     */
    private val firstArg: Any?
    private val secondArg: Any?
    private val thirdArg: Any?
    private val callback: Function1<*, *>
    private val extraArg: Any?
    private val changed: Int
    /**
     * The Telegram branch is the fallback, so any value other than 0 or 1 behaves like 2.
     */
    private val case: Int

    /**
     * secondArg is the task ArrayList for case 0 or the label String for case 1. extraArg must be
     * a () -> Unit.
     */
    constructor(
        firstArg: Any?,
        secondArg: Serializable,
        thirdArg: Any?,
        callback: Function1<*, *>,
        extraArg: () -> Unit,
        changed: Int,
        case: Int
    ) {
        this.case = case
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.thirdArg = thirdArg
        this.callback = callback
        this.extraArg = extraArg
        this.changed = changed
    }

    /**
     * This constructor is only for the Telegram call and always sets case to 2.
     */
    constructor(
        firstArg: Context,
        secondArg: ChatDialogState,
        thirdArg: CoroutineScope,
        fourthArg: TelegramChatManager,
        callback: Function1<*, *>,
        composerChanged: Int
    ) {
        this.case = 2
        this.firstArg = firstArg
        this.secondArg = secondArg
        this.thirdArg = thirdArg
        this.extraArg = fourthArg
        this.callback = callback
        this.changed = composerChanged
    }

    /**
     * The changedFlags argument is ignored. Each branch passes the stored changed value with its
     * lowest bit set, which Compose reads as forcing the call to run instead of skipping it.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke(composer: Composer, changedFlags: Int) {
        when (case) {
            0 -> {
                val safeLandingReportingActivity = firstArg as SafeLandingReportingActivity
                // The cast only checks for ArrayList, so a wrong element type fails later, when an
                // element is used.
                val taskPickerTasks = secondArg as ArrayList<Task>
                // A null current task is allowed here.
                val currentTask = thirdArg as Task?
                val onTaskSelected =
                    callback as Function1<Task?, Unit>
                val onDismiss = extraArg as Function0<Unit>
                safeLandingReportingActivity.TaskPickerDialog(
                    taskPickerTasks,
                    currentTask,
                    onTaskSelected,
                    onDismiss,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            1 -> {
                // The first three slots are cast to non-null String, so a null in any of them
                // throws.
                val title =
                    firstArg as String
                val label =
                    secondArg as String
                val initialValue =
                    thirdArg as String
                val onConfirm =
                    callback as Function1<String, Unit>
                val onDismiss = extraArg as Function0<Unit>
                TextInputDialog(
                    title,
                    label,
                    initialValue,
                    onConfirm,
                    onDismiss,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }

            else -> {
                // Every case other than 0 and 1 arrives here.
                val context = firstArg as Context
                val state = secondArg as ChatDialogState
                val coroutineScope = thirdArg as CoroutineScope
                val telegramChatManager =
                    extraArg as TelegramChatManager
                val updateState = callback as Function1<ChatDialogState, Unit>
                setupTelegramPermissions(
                    context,
                    state,
                    coroutineScope,
                    telegramChatManager,
                    updateState,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }
        }
    }
}
