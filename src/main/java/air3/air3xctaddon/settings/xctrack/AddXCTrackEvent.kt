/*
 * Adds an event through the view model under the chosen category, announces the change with an
 * UPDATE_EVENTS broadcast, then clears the typed event name. As a suspend function it must run
 * inside a coroutine.
 */
package air3.air3xctaddon.settings.xctrack

import air3.air3xctaddon.MainViewModel

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.compose.runtime.MutableState

suspend fun addXCTrackEvent(viewModel: MainViewModel, context: Context, categoryState: MutableState<String>, eventNameState: MutableState<String>){
    viewModel.addEvent( categoryState.value, eventNameState.value, eventNameState.value)
    Log.d("AddXCTrackEventScreen", "Confirm clicked: Adding event '${eventNameState.value}' to category '${categoryState.value}'")
    val i = Intent("air3.air3xctaddon.UPDATE_EVENTS")
    context.sendBroadcast(i)
    Log.d("AddXCTrackEventScreen", "Sent UPDATE_EVENTS broadcast for new event: ${eventNameState.value}")
    // Only the name is reset, after the broadcast. The category keeps its value for the next
    // entry.
    eventNameState.value = ""
}
