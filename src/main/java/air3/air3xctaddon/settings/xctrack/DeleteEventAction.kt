/*
 * Wraps event deletion as a no-argument function value that a click handler can call directly.
 * Each call launches a coroutine in the given scope that deletes the event by name and then sends
 * the UPDATE_EVENTS broadcast.
 */
package air3.air3xctaddon.settings.xctrack

import air3.air3xctaddon.MainViewModel
import air3.air3xctaddon.Event

import android.content.Context
import android.content.Intent
import android.util.Log

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DeleteEventAction(
    private val scope: CoroutineScope,
    private val viewModel: MainViewModel,
    private val event: Event,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // invoke returns at once. The deletion and the broadcast run later in the scope, in that
        // order.
        scope.launch {
            viewModel.deleteEvent(event.name)
            Log.d("AddXCTrackEventScreen", "Deleted event: ${event.name}")
            val i = Intent("air3.air3xctaddon.UPDATE_EVENTS")
            context.sendBroadcast(i)
            Log.d("AddXCTrackEventScreen", "Sent UPDATE_EVENTS broadcast after deleting event: ${event.name}")
        }
    }
}
