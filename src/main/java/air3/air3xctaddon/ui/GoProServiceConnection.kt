/*
 * Mirrors the GoProService binding into two Compose states through Android's ServiceConnection
 * callbacks, so any UI reading them recomposes when the service binds or goes away.
 */
package air3.air3xctaddon.ui

import air3.air3xctaddon.gopro.GoProBinder
import air3.air3xctaddon.gopro.GoProService
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import androidx.compose.runtime.MutableState

// Publishes the bound GoProService and its connection state.
class GoProServiceConnection(
    val service: MutableState<GoProService?>,
    val connected: MutableState<Boolean>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // The cast expects the binder handed out by GoProService; a null or any other IBinder
        // throws here before either state changes.
        val binder2 = binder as GoProBinder
        service.value = binder2.service
        connected.value = true
        Log.d("MainScreen", "GoProService connected")
    }

    /**
     * Android calls this when the service's process is lost, not on a normal unbind, so both
     * states are reset here.
     */
    override fun onServiceDisconnected(name: ComponentName?) {
        service.value = null
        connected.value = false
        Log.d("MainScreen", "GoProService disconnected")
    }
}
