package air3.air3xctaddon

import android.content.Context
import android.util.Log
import androidx.compose.runtime.MutableState

// type 0 forwards a log message to the service, 1 stores the "don't ask again" choice,
// anything else reports a failed location lookup.
class CallbackLambda(val captured: Any, val type: Int) : (Any?) -> Any {
    /**
     * Both casts are unchecked, so a captured value or argument of the wrong type for this type
     * code throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any {
        when (type) {
            0 -> {
                val service = captured as LogMonitorService
                val s = p1 as String
                service.writeLog(s)
                return Unit
            }
            1 -> {
                val dontAskAgain = captured as MutableState<Boolean>
                val checked = p1 as Boolean
                dontAskAgain.value = checked
                return Unit
            }
            else -> {
                // Any type other than 0 or 1 lands here, not only a dedicated code.
                val ctx = captured as Context
                val error = p1 as String
                Log.e("ControlButtons", "Failed to get location: $error")
                handleLocationFailure(ctx)
                return Unit
            }
        }
    }
}

/** Tells the user that no position could be had for the message (on the main thread, where toasts show). */
internal fun handleLocationFailure(context: Context) {
    android.os.Handler(android.os.Looper.getMainLooper()).post {
        android.widget.Toast.makeText(context, R.string.location_unavailable, android.widget.Toast.LENGTH_LONG).show()
    }
}
