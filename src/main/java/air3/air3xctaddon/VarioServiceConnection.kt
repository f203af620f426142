package air3.air3xctaddon

import air3.air3xctaddon.configuration.ConfigActivity
import air3.air3xctaddon.instantlift.VarioService.VarioServiceBinder
import air3.air3xctaddon.settings.instantlift.InstantLiftAndVarioSoundActivity
import android.app.Activity
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

/**
 * Connection of a screen to VarioService: keeps the bound service on the activity. Kind 1 is the
 * configuration screen, kind 3 the Instant Lift screen (whose view model gets the service too).
 */
class VarioServiceConnection(private val activity: Activity, private val kind: Int) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        // Any kind other than 3 is handled as ConfigActivity, and the cast throws if the activity
        // is something else.
        if (kind == 3) {
            val screen = activity as InstantLiftAndVarioSoundActivity
            screen.varioService = (binder as VarioServiceBinder).service
            screen.serviceBound = true
            // The service is stored just before, so the !! can't fail here.
            screen.viewModelDelegate.value.attachService(screen.varioService!!)
            return
        }
        activity as ConfigActivity
        activity.varioService = (binder as VarioServiceBinder).service
        activity.isBound = true
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // This is called when the service's process goes away; the binding itself stays until the
        // activity unbinds.
        if (kind == 3) {
            val screen = activity as InstantLiftAndVarioSoundActivity
            screen.varioService = null
            screen.serviceBound = false
            return
        }
        activity as ConfigActivity
        activity.varioService = null
        activity.isBound = false
    }
}
