/*
 * Callback run when an event is picked: it sets the shown event state first, then saves a copy of
 * the row's config with that event, then logs the choice.
 */
package air3.air3xctaddon.RowConfig

import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.settings.exporttracklog.ConfigUpdateHandler
import android.util.Log
import androidx.compose.runtime.MutableState

class EventSelectHandler(private val onSave: ConfigUpdateHandler, private val config: EventConfig, private val eventState: MutableState<String>): (String) -> Unit { override fun invoke(selectedEvent: String) {
        eventState.value = selectedEvent; onSave.invoke(config.copy(event = selectedEvent)); Log.d("ConfigRow", "Selected event: $selectedEvent") } }
