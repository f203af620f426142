package air3.air3xctaddon.Export

import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.instantlift.calibration.IMU.CalibrationLambdaHandler
import air3.air3xctaddon.settings.GoPro.LifecycleEventAdapter
import air3.air3xctaddon.settings.SettingsRepository
import air3.air3xctaddon.settings.exporttracklog.ConfigUpdateHandler
import air3.air3xctaddon.settings.telegram.AvailableChatsItems3
import air3.air3xctaddon.settings.telegram.AvailableChatsItems4
import air3.air3xctaddon.settings.telegram.ConfigureTelegramChatsItems3
import air3.air3xctaddon.settings.telegram.ConfigureTelegramChatsItems4
import air3.air3xctaddon.settings.telegram.DialogStateUpdater
import air3.air3xctaddon.settings.telegram.TelegramDialogState
import air3.air3xctaddon.settings.telegram.TelegramSelectGroupItems2
import air3.air3xctaddon.settings.telegram.TelegramSelectGroupItems3
import air3.air3xctaddon.settings.telegram.TelegramSelectGroupItems4
import air3.air3xctaddon.ui.StyledEventListItems3
import air3.air3xctaddon.ui.StyledEventListItems4
import air3.air3xctaddon.AppLambdas
import air3.air3xctaddon.DisposableLifecycleEffect
import android.util.Log
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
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
     * Argument order differs from the primary constructor: the state comes second here but is
     * stored as firstValue.
     */
    constructor(secondValue: Any?, state: MutableState<*>, index: Int) : this(index, state, secondValue)

    override fun invoke(argument: Any?): Any? {
        // Every branch except 2 returns Unit. Branch 2 returns the DisposableLifecycleEffect that
        // undoes the observer registration.
        when (index) {
            0 -> {
                val logEntriesState = firstValue as MutableState<List<String>>

                val dateFormat = secondValue as SimpleDateFormat

                val scope = argument as LazyListScope


                // The list is read from the state at the moment of invocation; the row count and
                // the item content use that same snapshot.
                scope.items(
                    count = logEntriesState.value.size,
                    contentType = TracklogUploadLogItems3(logEntriesState.value),
                    key = null,

                    itemContent = composableLambdaInstance(-632812321, true, TracklogUploadLogItems4(logEntriesState.value, dateFormat))

                )
            }

            1 -> {
                val onIsEnabledChange = firstValue as ConfigUpdateHandler
                val config = secondValue as EventConfig

                // The toggle sets launchInBackground, although the log line below calls it
                // isEnabled.
                val enabled = argument as Boolean
                val updatedConfig = config.copy(launchInBackground = enabled)
                onIsEnabledChange.invoke(updatedConfig)

                Log.d("ConfigRow", "Config ${config.id} isEnabled changed to: $enabled")
            }

            2 -> {


                val refreshTrigger = firstValue as MutableState<Boolean>

                val lifecycleOwner = secondValue as LifecycleOwner


                val effectScope = argument as DisposableEffectScope



                // The observer is added here and must be removed by the returned effect's dispose
                // step, or it outlives the composition.
                val observer = LifecycleEventAdapter(refreshTrigger, 0)
                lifecycleOwner.lifecycle.addObserver(observer)
                return DisposableLifecycleEffect(1, lifecycleOwner, observer)
            }

            3 -> {
                val onSettingsSaved = secondValue as () -> Unit
                val showPilotNameDialog = firstValue as MutableState<Boolean>

                val newPilotName = argument as String
                // A blank name is not saved, but the dialog is closed in either case.
                if (newPilotName.isNotBlank()) {
                    SettingsRepository.savePilotName(newPilotName)
                    onSettingsSaved()
                    Log.d("SettingsScreen", "Saved pilot name: $newPilotName")
                }
                showPilotNameDialog.value = false

            }

            4 -> {
                val showDeleteConfirmation = firstValue as MutableState<Boolean>

                val eventList = secondValue as State<List<EventConfig>>

                val scope = argument as LazyListScope


                // Events are grouped four per row, so the row count is the event count divided by
                // four, rounded up; for example, 10 events give 3 rows.
                val sorted = eventList.value.chunked(4)


                scope.items(count = sorted.size,
                    contentType = ConfigureTelegramChatsItems3(sorted),
                    key = null,

                    itemContent = composableLambdaInstance(-632812321, true, ConfigureTelegramChatsItems4(sorted, showDeleteConfirmation))

                )
            }

            5 -> {
                val availableChats = secondValue as List<AvailableChat>

                val selectedAvailableChat = firstValue as MutableState<AvailableChat?>

                val scope = argument as LazyListScope


                // Chats are laid out four per row in the same way as the events.
                val sorted = availableChats.chunked(4)

                scope.items(count = sorted.size,
                    contentType = AvailableChatsItems3(sorted),
                    key = null,

                    itemContent = composableLambdaInstance(-632812321, true, AvailableChatsItems4(sorted, selectedAvailableChat))

                )
            }

            6 -> {
                val updateDialogState = firstValue as DialogStateUpdater
                val currentState = secondValue as TelegramDialogState
                val errorMessage = argument as String
                Log.e("TelegramCommonDialogUtils", "Refresh chats failed: $errorMessage")
                // Only chatError changes; the rest of the dialog state is copied unchanged.
                updateDialogState.invoke(currentState.copy(chatError = errorMessage))

            }

            7 -> {
                val selectedGroup = firstValue as MutableState<TelegramGroup?>

                val availableGroups = secondValue as ArrayList<TelegramGroup>
                val scope = argument as LazyListScope

                val keyLambda = AppLambdas(25)

                // This is the only list given a key, so rows keep their identity when groups are
                // reordered.
                scope.items(count = availableGroups.size,

                    key = TelegramSelectGroupItems2(keyLambda, availableGroups),
                    contentType = TelegramSelectGroupItems3(availableGroups),

                    itemContent = composableLambdaInstance(-632812321, true, TelegramSelectGroupItems4(availableGroups, selectedGroup))

                )
            }

            else -> {
                val events = firstValue as List<DisplayedEvent>

                val onItemClick = secondValue as CalibrationLambdaHandler


                val scope = argument as LazyListScope


                scope.items(count = events.size,
                    contentType = StyledEventListItems3(events),
                    key = null,

                    itemContent = composableLambdaInstance(-632812321, true, StyledEventListItems4(events, onItemClick))

                )
            }
        }
        return Unit
    }
}
