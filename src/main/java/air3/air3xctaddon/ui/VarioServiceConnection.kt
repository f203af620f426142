/*
 * Bridges the VarioService binding into Compose state and InstantMainViewModel: connecting
 * publishes the service and attaches it to the view model, disconnecting clears the local states
 * and the view model's service fields and status job. Android delivers both callbacks on the main
 * thread.
 */
package air3.air3xctaddon.ui

import air3.air3xctaddon.instantlift.InstantMainViewModel
import air3.air3xctaddon.instantlift.VarioService.VarioService
import air3.air3xctaddon.instantlift.VarioService.VarioServiceBinder
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import androidx.compose.runtime.MutableState

// Publishes the bound VarioService and hands it to the view model.
class VarioServiceConnection(
    val viewModel: InstantMainViewModel,
    val service: MutableState<VarioService?>,
    val connected: MutableState<Boolean>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // A null binder or one from another service throws at this cast, before any state is
        // written.
        val binder2 = binder as VarioServiceBinder
        service.value = binder2.service
        connected.value = true
        // The non-null assertion reads the value assigned two lines above, so it relies on the
        // binder's service being non-null.
        viewModel.attachService(service.value!!)
        Log.d("MainScreen", "VarioService connected")
    }

    // Clears the state and detaches the view model from the service.
    override fun onServiceDisconnected(name: ComponentName?) {
        service.value = null
        connected.value = false
        // The job is cancelled before its field is nulled, so the running work is stopped rather
        // than just dropped.
        viewModel.statusJob?.cancel()
        viewModel.statusJob = null
        viewModel.varioService = null
        viewModel.isServiceConnected.value = false
        Log.d("MainScreen", "VarioService disconnected")
    }
}
