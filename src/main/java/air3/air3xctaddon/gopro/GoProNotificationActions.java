/*
 * Four Function2 blocks each forward to one suspend function: toggle recording, take a photo,
 * connect, and power off. Each block stores the objects its target needs when it is built and
 * ignores the CoroutineScope it is invoked with. It passes the continuation on and returns
 * whatever that function returns, including the coroutine suspension marker.
 */
package air3.air3xctaddon.gopro;

import android.content.Context;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import notification.GoProContext;

/**
 * The work NotificationActionReceiver launches for each notification button: each block runs the
 * matching *FromNotification function.
 */
final class GoProNotificationHelper$registerNotificationActionReceiver$1$onReceive$1$1
        implements Function2<CoroutineScope, Continuation<? super kotlin.Unit>, Object> {
    /**
     * Only the recording toggle needs the GoProContext and the Android Context in addition to the
     * service.
     */
    private final GoProService service;
    private final GoProContext helper;
    private final Context context;

    /**
     * The trailing Continuation argument is accepted but not kept; invoke receives the
     * continuation it actually uses.
     */
    GoProNotificationHelper$registerNotificationActionReceiver$1$onReceive$1$1(GoProService service, GoProContext helper, Context context, Continuation<?> unused) {
        this.service = service;
        this.helper = helper;
        this.context = context;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super kotlin.Unit> continuation) {
        // The continuation is handed straight through, so the caller's coroutine resumes when the
        // toggle finishes.
        return ToggleRecordingFromNotificationKt.toggleRecordingFromNotification(service, helper, context, continuation);
    }
}

final class GoProNotificationHelper$registerNotificationActionReceiver$1$onReceive$3$1
        implements Function2<CoroutineScope, Continuation<? super kotlin.Unit>, Object> {
    private final GoProService service;

    /**
     * Holds only the service, since the photo is taken through it alone.
     */
    GoProNotificationHelper$registerNotificationActionReceiver$1$onReceive$3$1(GoProService service, Continuation<?> unused) {
        this.service = service;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super kotlin.Unit> continuation) {
        return TakePhotoFromNotificationKt.takePhotoFromNotification(service, continuation);
    }
}

final class GoProNotificationHelper$registerNotificationActionReceiver$1$onReceive$4$1
        implements Function2<CoroutineScope, Continuation<? super kotlin.Unit>, Object> {
    private final GoProService service;

    /**
     * Connect has the same shape, with the service as the only captured value.
     */
    GoProNotificationHelper$registerNotificationActionReceiver$1$onReceive$4$1(GoProService service, Continuation<?> unused) {
        this.service = service;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super kotlin.Unit> continuation) {
        return ConnectFromNotificationKt.connectFromNotification(service, continuation);
    }
}

final class GoProNotificationHelper$registerNotificationActionReceiver$1$onReceive$6$1
        implements Function2<CoroutineScope, Continuation<? super kotlin.Unit>, Object> {
    private final GoProService service;

    GoProNotificationHelper$registerNotificationActionReceiver$1$onReceive$6$1(GoProService service, Continuation<?> unused) {
        this.service = service;
    }

    @Override
    public Object invoke(CoroutineScope scope, Continuation<? super kotlin.Unit> continuation) {
        // Power off also needs only the service and returns its result unchanged.
        return PowerOffFromNotificationKt.powerOffFromNotification(service, continuation);
    }
}
