package air3.air3xctaddon

import air3.air3xctaddon.configuration.ConfigActivity
import air3.air3xctaddon.instantlift.VarioService.VarioServiceBinder
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

/** Connection of the configuration screen to VarioService: keeps the bound service on the activity. */
class VarioServiceConnection(private val activity: ConfigActivity, private val kind: Int) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        activity.varioService = (binder as VarioServiceBinder).service
        activity.isBound = true
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        activity.varioService = null
        activity.isBound = false
    }
}
