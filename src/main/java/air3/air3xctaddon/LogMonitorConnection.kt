/*
 * Connects a bound GoPro service to one camera action, using seven ServiceConnection classes that
 * have the same shape and differ only in the action they launch. On connect, each class casts the
 * binder to GoProService.GoProBinder, takes the service from it, and launches the action in
 * logMonitor's serviceScope. It passes the action the same deferred and connection holder it was
 * built with. The deferred carries the outcome: a disconnect completes it with false, but only if
 * it is still open. These classes never read or write the holder; they only pass it on.
 */
package air3.air3xctaddon

import air3.air3xctaddon.gopro.GoProService
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch

/**
 * Starts recording through GoProStartRecording once bound. The constructor fields are only stored
 * and forwarded.
 */
class LogMonitorConnection1(
    private val logMonitor: LogMonitorService,
    private val continuation: CompletableDeferred<Boolean>,
    private val resultRef: Ref.ObjectRef<ServiceConnection?>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // A null binder, or a binder from another service, makes this cast throw, so the bind has
        // to target GoProService.
        val binder = (service as GoProService.GoProBinder)
        val typedService = binder.getService()
        // The callback returns as soon as the coroutine is launched. The action's run() then
        // follows serviceScope's lifetime and cancellation, not this connection's.
        logMonitor.serviceScope.launch { GoProStartRecording(typedService, logMonitor, continuation, resultRef).run() }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // If the deferred already holds a result, that result stays. Otherwise whoever awaits it
        // gets false instead of waiting on a service that is gone. A repeated disconnect changes
        // nothing.
        if (!continuation.isCompleted) continuation.complete(false)
    }
}

/**
 * Same wiring as LogMonitorConnection1, but the launched action is GoProStopRecording.
 */
class LogMonitorConnection2(
    private val logMonitor: LogMonitorService,
    private val continuation: CompletableDeferred<Boolean>,
    private val resultRef: Ref.ObjectRef<ServiceConnection?>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val binder = (service as GoProService.GoProBinder)
        val typedService = binder.getService()
        logMonitor.serviceScope.launch { GoProStopRecording(typedService, logMonitor, continuation, resultRef).run() }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        if (!continuation.isCompleted) continuation.complete(false)
    }
}

/**
 * Same wiring, but the launched action is the suspend function toggleRecordingAfterConnect.
 */
class LogMonitorConnection3(
    private val logMonitor: LogMonitorService,
    private val continuation: CompletableDeferred<Boolean>,
    private val resultRef: Ref.ObjectRef<ServiceConnection?>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val binder = (service as GoProService.GoProBinder)
        val typedService = binder.getService()
        // This calls a function directly, not an object's run(), with the same four arguments the
        // other classes pass.
        logMonitor.serviceScope.launch { toggleRecordingAfterConnect(typedService, logMonitor, continuation, resultRef) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        if (!continuation.isCompleted) continuation.complete(false)
    }
}

/**
 * Same wiring, but the launched action is GoProTakePhoto.
 */
class LogMonitorConnection4(
    private val logMonitor: LogMonitorService,
    private val continuation: CompletableDeferred<Boolean>,
    private val resultRef: Ref.ObjectRef<ServiceConnection?>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val binder = (service as GoProService.GoProBinder)
        val typedService = binder.getService()
        logMonitor.serviceScope.launch { GoProTakePhoto(typedService, logMonitor, continuation, resultRef).run() }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        if (!continuation.isCompleted) continuation.complete(false)
    }
}

/**
 * Same wiring, but the launched action is GoProVideoMode.
 */
class LogMonitorConnection5(
    private val logMonitor: LogMonitorService,
    private val continuation: CompletableDeferred<Boolean>,
    private val resultRef: Ref.ObjectRef<ServiceConnection?>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val binder = (service as GoProService.GoProBinder)
        val typedService = binder.getService()
        logMonitor.serviceScope.launch { GoProVideoMode(typedService, logMonitor, continuation, resultRef).run() }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        if (!continuation.isCompleted) continuation.complete(false)
    }
}

/**
 * Same wiring, but the launched action is setPhotoModeAfterConnect.
 */
class LogMonitorConnection6(
    private val logMonitor: LogMonitorService,
    private val continuation: CompletableDeferred<Boolean>,
    private val resultRef: Ref.ObjectRef<ServiceConnection?>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val binder = (service as GoProService.GoProBinder)
        val typedService = binder.getService()
        logMonitor.serviceScope.launch { setPhotoModeAfterConnect(typedService, logMonitor, continuation, resultRef) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        if (!continuation.isCompleted) continuation.complete(false)
    }
}

/**
 * Same wiring, but the launched action is powerOffAfterConnect.
 */
class LogMonitorConnection7(
    private val logMonitor: LogMonitorService,
    private val continuation: CompletableDeferred<Boolean>,
    private val resultRef: Ref.ObjectRef<ServiceConnection?>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val binder = (service as GoProService.GoProBinder)
        val typedService = binder.getService()
        logMonitor.serviceScope.launch { powerOffAfterConnect(typedService, logMonitor, continuation, resultRef) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        if (!continuation.isCompleted) continuation.complete(false)
    }
}
