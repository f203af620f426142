package air3.air3xctaddon

import air3.air3xctaddon.gopro.GoProService
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.launch

/**
 * Each connection class forwards the bound service to its own serviceConnectedN handler on the
 * monitor's scope; the seven classes differ only in which handler runs.
 */
class LogMonitorConnection1(
    private val logMonitor: LogMonitorService,
    private val continuation: CompletableDeferred<Boolean>,
    private val resultRef: Ref.ObjectRef<Any?>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The cast throws if the bound service is not a GoPro binder.
        val binder = (service as GoProService.GoProBinder)
        val typedService = binder.getService()
        // The handler runs on the monitor's scope, so it may finish after this callback has
        // returned.
        logMonitor.scope.launch { serviceConnected19(typedService, logMonitor, continuation, resultRef) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // The isCompleted check keeps a result already set by the handler; a disconnect before
        // completion reports false.
        if (!continuation.isCompleted) continuation.complete(false)
    }
}

class LogMonitorConnection2(
    private val logMonitor: LogMonitorService,
    private val continuation: CompletableDeferred<Boolean>,
    private val resultRef: Ref.ObjectRef<Any?>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val binder = (service as GoProService.GoProBinder)
        val typedService = binder.getService()
        logMonitor.scope.launch { serviceConnected20(typedService, logMonitor, continuation, resultRef) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        if (!continuation.isCompleted) continuation.complete(false)
    }
}

class LogMonitorConnection3(
    private val logMonitor: LogMonitorService,
    private val continuation: CompletableDeferred<Boolean>,
    private val resultRef: Ref.ObjectRef<Any?>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val binder = (service as GoProService.GoProBinder)
        val typedService = binder.getService()
        logMonitor.scope.launch { serviceConnected21(typedService, logMonitor, continuation, resultRef) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        if (!continuation.isCompleted) continuation.complete(false)
    }
}

class LogMonitorConnection4(
    private val logMonitor: LogMonitorService,
    private val continuation: CompletableDeferred<Boolean>,
    private val resultRef: Ref.ObjectRef<Any?>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val binder = (service as GoProService.GoProBinder)
        val typedService = binder.getService()
        logMonitor.scope.launch { serviceConnected22(typedService, logMonitor, continuation, resultRef) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        if (!continuation.isCompleted) continuation.complete(false)
    }
}

class LogMonitorConnection5(
    private val logMonitor: LogMonitorService,
    private val continuation: CompletableDeferred<Boolean>,
    private val resultRef: Ref.ObjectRef<Any?>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val binder = (service as GoProService.GoProBinder)
        val typedService = binder.getService()
        logMonitor.scope.launch { serviceConnected23(typedService, logMonitor, continuation, resultRef) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        if (!continuation.isCompleted) continuation.complete(false)
    }
}

class LogMonitorConnection6(
    private val logMonitor: LogMonitorService,
    private val continuation: CompletableDeferred<Boolean>,
    private val resultRef: Ref.ObjectRef<Any?>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val binder = (service as GoProService.GoProBinder)
        val typedService = binder.getService()
        logMonitor.scope.launch { serviceConnected24(typedService, logMonitor, continuation, resultRef) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        if (!continuation.isCompleted) continuation.complete(false)
    }
}

class LogMonitorConnection7(
    private val logMonitor: LogMonitorService,
    private val continuation: CompletableDeferred<Boolean>,
    private val resultRef: Ref.ObjectRef<Any?>
) : ServiceConnection {
    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        val binder = (service as GoProService.GoProBinder)
        val typedService = binder.getService()
        logMonitor.scope.launch { serviceConnected25(typedService, logMonitor, continuation, resultRef) }
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        if (!continuation.isCompleted) continuation.complete(false)
    }
}
