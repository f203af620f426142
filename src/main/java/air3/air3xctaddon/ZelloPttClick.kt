/*
 * Handles a Zello PTT button press for one event config by passing its event name and id, with the
 * given scope, to the handler's executeZelloPTT. It logs before and after the call.
 */
package air3.air3xctaddon

import air3.air3xctaddon.database.EventConfig
import air3.air3xctaddon.zello.ZelloHandler
import android.util.Log
import kotlinx.coroutines.CoroutineScope

// Функция обработки кнопки Zello PTT
suspend fun zelloPttClick(
    event: EventConfig,
    zelloHelper: ZelloHandler,
    coroutineScope: CoroutineScope
) {
    try {
        Log.d("ControlButtons", "ZELLO_PTT button clicked for event: ${event.event}, configId=${event.id}")
        // The completion log below runs only if this call returns normally.
        zelloHelper.executeZelloPTT(coroutineScope, event.event, event.id)
        Log.d("ControlButtons", "ZELLO_PTT execution completed for event: ${event.event}")
    } catch (e: Exception) {
        // Any Exception from the call is logged here rather than rethrown to the caller.
        Log.e("ControlButtons", "Failed to execute Zello PTT for event: ${event.event}, configId=${event.id}", e)
    }
}
