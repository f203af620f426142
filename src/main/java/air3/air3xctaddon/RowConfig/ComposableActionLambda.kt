/*
 * Packs one of four composable calls and their arguments into a two-argument function object, so
 * the call can run later once a Composer is supplied. Each public constructor fixes kind and
 * stores its arguments in the four generic slots in its own order. Invoke casts them back using
 * that same per-kind order. The first argument to invoke must be a Composer and the second is
 * ignored. The changed flags saved at construction are passed on through updateChangedFlags with
 * their lowest bit set.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.ListEntry
import air3.air3xctaddon.settings.exporttracklog.ExportTracklogActivity
import air3.air3xctaddon.settings.telegram.TelegramChatManager
import air3.air3xctaddon.settings.telegram.TelegramDialogActions
import air3.air3xctaddon.settings.telegram.TelegramDialogState
import air3.air3xctaddon.settings.telegram.TelegramDialogs

import android.content.Context

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier

import kotlinx.coroutines.CoroutineScope

// Re-runs the composable chosen by kind with its captured arguments.
class ComposableActionLambda private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val changed: Int
) : (Any?, Any?) -> Unit {

    /**
     * Kind 0 stores the event list, callback, selected event and modifier in slot order, so invoke
     * reads third, first, second and fourth to restore the call's argument order.
     */
    constructor(
        selectedEvent: String,
        availableEvents: List<ListEntry>,
        onEventSelected: (String) -> Unit,
        modifier: Modifier,
        changed: Int
    ) : this(0, availableEvents, onEventSelected, selectedEvent, modifier, changed)

    /**
     * Kind 1 stores its arguments in declaration order; flightId, currentEvent and flightTime may
     * be null and are passed on unchanged.
     */
    constructor(
        activity: ExportTracklogActivity,
        flightId: Int?,
        currentEvent: String?,
        flightTime: String?,
        changed: Int
    ) : this(1, activity, flightId, currentEvent, flightTime, changed)

    /**
     * Kind 2 puts the coroutine scope in slot one and the context in slot three; any change to
     * this mapping must be matched in invoke.
     */
    constructor(
        context: Context,
        coroutineScope: CoroutineScope,
        telegramChatManager: TelegramChatManager,
        updateState: (TelegramDialogState) -> Unit,
        changed: Int
    ) : this(2, coroutineScope, updateState, context, telegramChatManager, changed)

    /**
     * Kind 3 is handled by the else branch in invoke, so any kind other than 0, 1 or 2 would be
     * read with this slot layout.
     */
    constructor(
        state: TelegramDialogState,
        updateState: (TelegramDialogState) -> Unit,
        actions: TelegramDialogActions?,
        onDismiss: () -> Unit,
        changed: Int
    ) : this(3, actions, updateState, state, onDismiss, changed)

    override fun invoke(a: Any?, b: Any?): Unit {
        // A first argument that is not a Composer throws ClassCastException here, before any
        // branch runs.
        val composer = a as Composer
        when (kind) {
            0 -> {
                val selectedEvent = third as String
                // Because of erasure, this cast checks only that the value is a List and not the
                // type of its elements.
                val availableEvents = first as List<ListEntry>
                val onEventSelected = second as (String) -> Unit
                val modifier = fourth as Modifier
                EventSelector.showEventMenu(
                    selectedEvent,
                    availableEvents,
                    onEventSelected,
                    modifier,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }
            1 -> {
                val activity = first as ExportTracklogActivity
                // Casting to Int? lets a null flight id through but still rejects a value that is
                // not an Int.
                val flightId = second as Int?
                val currentEvent = third as String?
                val flightTime = fourth as String?
                activity.ExportTracklogConfigScreen(
                    flightId,
                    currentEvent,
                    flightTime,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }
            2 -> {
                val context = third as Context
                val coroutineScope = first as CoroutineScope
                val telegramChatManager = fourth as TelegramChatManager
                val updateState = second as (TelegramDialogState) -> Unit
                TelegramDialogs.initializeTelegramDialogState(
                    context,
                    coroutineScope,
                    telegramChatManager,
                    updateState,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }
            else -> {
                val state = third as TelegramDialogState
                val updateState = second as (TelegramDialogState) -> Unit
                val actions = first as TelegramDialogActions?
                val onDismiss = fourth as () -> Unit
                TelegramDialogs.showGroupSetupAlert(
                    state,
                    updateState,
                    actions,
                    onDismiss,
                    composer,
                    updateChangedFlags(changed or 1)
                )
            }
        }
    }
}
