/*
 * Adapts one single-argument function type to nine callbacks (indexes 0 to 7 plus a fallback),
 * choosing the body by the index given at construction. Each body casts its two captured values
 * and its argument to the types it expects. Most bodies receive a LazyListScope and add rows built
 * from a state or list. The others take a Boolean, String or DisposableEffectScope and update a
 * config, a saved setting, dialog state or a lifecycle observer. Because the captured values are
 * untyped, a caller must pair each index with values of the matching types, or the cast fails when
 * the lambda is invoked.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.instantlift.calibration.IMU.CalibrationLambdaHandler
import air3.air3xctaddon.settings.GoPro.LifecycleEventAdapter
import air3.air3xctaddon.settings.SettingsRepository
import air3.air3xctaddon.settings.exporttracklog.ConfigUpdateHandler
import air3.air3xctaddon.database.TelegramConfiguredChat
import air3.air3xctaddon.settings.telegram.ChatRowLambda
import air3.air3xctaddon.settings.telegram.ConfiguredRowContent
import air3.air3xctaddon.settings.telegram.ConfiguredRowItem
import air3.air3xctaddon.settings.telegram.DialogStateUpdater
import air3.air3xctaddon.settings.telegram.TelegramChat
import air3.air3xctaddon.settings.telegram.TelegramDialogState
import air3.air3xctaddon.settings.telegram.TelegramRowContent
import air3.air3xctaddon.settings.telegram.TelegramRowItem
import air3.air3xctaddon.ui.StyledEventItemAtLambda
import air3.air3xctaddon.ui.StyledEventItemContent
import air3.air3xctaddon.AppLambdas
import air3.air3xctaddon.DisposableLifecycleEffect
import air3.air3xctaddon.SpinnerItem as DisplayedEvent
import android.util.Log
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.lifecycle.LifecycleOwner
import java.text.SimpleDateFormat

// Several single-argument lambdas share this class; [index] selects the body that runs.
class ComposeLambda(
    private val index: Int,
    private val firstValue: Any?,
    private val secondValue: Any?,
) : (Any?) -> Any? {

    /**
     * Argument order differs from the primary constructor: the state becomes firstValue and the
     * leading argument becomes secondValue, so a call passing (value, state, index) lines up with
     * the casts below.
     */
    constructor(secondValue: Any?, state: MutableState<*>, index: Int) : this(index, state, secondValue)

    /**
     * Returns Unit for every index except 2, which returns its effect object; an argument of the
     * wrong type throws ClassCastException instead of being ignored.
     */
    override fun invoke(argument: Any?): Any? {
        when (index) {
            0 -> {
                // Index 0 expects a log-entry state and a date format; the list is read through
                // the state each time, so the count comes from its value now and each card from
                // its value when that item composes.
                val logEntriesState = firstValue as MutableState<List<TracklogUploadLogEntry>>

                val dateFormat = secondValue as SimpleDateFormat

                val scope = argument as LazyListScope


                // A null key makes the lazy list key rows by position, so rows shift by index when
                // entries are inserted or removed.
                scope.items(
                    count = logEntriesState.value.size,
                    contentType = StyledEventItemAtLambda(logEntriesState.value),
                    key = null,

                    itemContent = { index -> TracklogEntryCard(logEntriesState.value[index], dateFormat) }

                )
            }

            1 -> {
                // Index 1 expects a handler and a config and receives the new switch value; the
                // config is copied, and only launchInBackground differs in the copy handed to the
                // handler.
                val onIsEnabledChange = firstValue as ConfigUpdateHandler
                val config = secondValue as EventConfig

                val enabled = argument as Boolean
                val updatedConfig = config.copy(launchInBackground = enabled)
                onIsEnabledChange.invoke(updatedConfig)

                Log.d("ConfigRow", "Config ${config.id} isEnabled changed to: $enabled")
            }

            2 -> {


                // Index 2 runs as a DisposableEffect body and registers an observer built on the
                // refresh flag with the owner's lifecycle.
                val refreshTrigger = firstValue as MutableState<Boolean>

                val lifecycleOwner = secondValue as LifecycleOwner


                val effectScope = argument as DisposableEffectScope



                val observer = LifecycleEventAdapter(refreshTrigger, 0)
                lifecycleOwner.lifecycle.addObserver(observer)
                // The returned object serves as the effect's disposal result and is built from the
                // same owner and observer just registered.
                return DisposableLifecycleEffect(1, lifecycleOwner, observer)
            }

            3 -> {
                // Index 3 confirms the pilot-name dialog; a blank or whitespace-only name is
                // neither saved nor reported through onSettingsSaved.
                val onSettingsSaved = secondValue as () -> Unit
                val showPilotNameDialog = firstValue as MutableState<Boolean>

                val newPilotName = argument as String
                if (newPilotName.isNotBlank()) {
                    SettingsRepository.savePilotName(newPilotName)
                    onSettingsSaved()
                    Log.d("SettingsScreen", "Saved pilot name: $newPilotName")
                }
                // The dialog closes in both cases, including when a blank name was rejected.
                showPilotNameDialog.value = false

            }

            4 -> {
                // Index 4 takes the pending-delete state and the configured-chat list state and
                // passes the delete state on to every row.
                val showDeleteConfirmation = firstValue as MutableState<TelegramConfiguredChat?>

                val eventList = secondValue as State<List<TelegramConfiguredChat>>

                val scope = argument as LazyListScope


                // Chats are grouped four per row, so the row count is the chat count divided by
                // four, rounded up; for example, 10 chats give 3 rows.
                val sorted = ArrayList(eventList.value.chunked(4))


                // An empty chat list yields no rows, and the last row holds the remainder, for
                // example two chats when there are ten.
                scope.items(count = sorted.size,
                    contentType = ConfiguredRowItem(sorted),
                    key = null,

                    itemContent = { index -> ConfiguredRowContent(sorted, index, showDeleteConfirmation) }

                )
            }

            5 -> {
                val availableChats = secondValue as List<TelegramChat>

                // Index 5 mirrors index 4 for available chats, handing each row the selection
                // state instead of a delete state.
                val selectedAvailableChat = firstValue as MutableState<TelegramChat?>

                val scope = argument as LazyListScope


                // Chats are laid out four per row in the same way as the configured chats.
                val sorted = ArrayList(availableChats.chunked(4))

                scope.items(count = sorted.size,
                    contentType = TelegramRowItem(sorted),
                    key = null,

                    itemContent = { index -> TelegramRowContent(sorted, index, selectedAvailableChat) }

                )
            }

            6 -> {
                // Index 6 is a refresh-failure callback: the error text is logged and stored as
                // chatError on a copy of the captured dialog state.
                val updateDialogState = firstValue as DialogStateUpdater
                val currentState = secondValue as TelegramDialogState
                val errorMessage = argument as String
                Log.e("TelegramCommonDialogUtils", "Refresh chats failed: $errorMessage")
                // The copy starts from the state captured when this lambda was built, not from any
                // state set later.
                updateDialogState.invoke(currentState.copy(chatError = errorMessage))

            }

            7 -> {
                val selectedGroup = firstValue as MutableState<TelegramChat?>

                // Index 7 needs an ArrayList specifically, because the cast is to ArrayList and
                // not to List.
                val availableGroups = secondValue as ArrayList<TelegramChat>
                val scope = argument as LazyListScope

                val keyLambda = AppLambdas(25)

                // Unlike the other lists, these rows get explicit keys derived from each chat, so
                // the keys must be unique across the list or the lazy list throws.
                scope.items(count = availableGroups.size,

                    key = { index -> keyLambda(availableGroups[index]) },
                    contentType = StyledEventItemAtLambda(availableGroups),

                    itemContent = { index -> ChatRowLambda(availableGroups as ArrayList<Any?>, selectedGroup).invoke(this, index) }

                )
            }

            else -> {
                // Any index outside 0 to 7, negative ones included, falls through to this
                // event-list body with an item-click handler.
                val events = firstValue as List<DisplayedEvent>

                val onItemClick = secondValue as CalibrationLambdaHandler


                val scope = argument as LazyListScope


                scope.items(count = events.size,
                    contentType = StyledEventItemAtLambda(events),
                    key = null,

                    itemContent = { index -> StyledEventItemContent(events, onItemClick).invoke(this, index, currentComposer, 0) }

                )
            }
        }
        // Reached by every branch except index 2, which returns early.
        return Unit
    }
}
