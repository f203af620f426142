/*
 * Handles broadcast intents sent from notification buttons and starts GoPro work for four actions:
 * take photo, toggle recording, power off and connect. Each matched action logs, takes the
 * GoProService from the helper's service provider and launches a coroutine on the IO dispatcher,
 * then returns at once without waiting for the work. A null context, application context, intent
 * or action, or any other action string, is ignored. The recording job also receives the helper
 * and the application context; the other three jobs receive only the service.
 */
package air3.air3xctaddon.gopro;

import air3.air3xctaddon.Export.SwitchedAction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import notification.GoProContext;

public final class NotificationActionReceiver extends BroadcastReceiver {

    /**
     * Its serviceProvider must be a SwitchedAction whose target is a GoProService; otherwise the
     * casts in onReceive throw ClassCastException.
     */
    public final GoProContext helper;

    public NotificationActionReceiver(GoProContext helper) {
        super();
        this.helper = helper;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                // A null intent is treated the same as an intent with no action and ignored.
                String action = intent != null ? intent.getAction() : null;
                if (action != null) {
                    // Dispatch is by action.hashCode() and then confirmed with equals, so a string
                    // whose hash matches a case but whose text differs falls through to return.
                    switch (action.hashCode()) {
                        case -1917311444:
                            if (action.equals("air3.air3xctaddon.gopro.TAKE_PHOTO")) {
                                Log.d("GoProNotificationHelper", "Take photo action received");
                                // The service is looked up on every broadcast rather than stored,
                                // so the current target of the provider is used each time.
                                GoProService photoService = (GoProService) ((SwitchedAction) this.helper.serviceProvider).target;
                                // A fresh CoroutineScope is created for each broadcast and is not
                                // cancelled by anything here, so the photo job can keep running
                                // after onReceive returns.
                                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new GoProNotificationHelper$registerNotificationActionReceiver$1$onReceive$3$1(photoService, null));
                                return;
                            }
                            return;
                        case -1719792904:
                            if (action.equals("air3.air3xctaddon.gopro.TOGGLE_RECORDING")) {
                                Log.d("GoProNotificationHelper", "Toggle recording action received");
                                GoProService recordingService = (GoProService) ((SwitchedAction) this.helper.serviceProvider).target;
                                // The application context is passed rather than the receiver's
                                // context, as it stays valid after this broadcast call ends.
                                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new GoProNotificationHelper$registerNotificationActionReceiver$1$onReceive$1$1(recordingService, this.helper, applicationContext, null));
                                return;
                            }
                            return;
                        case 1195795171:
                            if (action.equals("air3.air3xctaddon.gopro.POWER_OFF")) {
                                Log.d("GoProNotificationHelper", "Power off action received");
                                GoProService powerService = (GoProService) ((SwitchedAction) this.helper.serviceProvider).target;
                                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new GoProNotificationHelper$registerNotificationActionReceiver$1$onReceive$6$1(powerService, null));
                                return;
                            }
                            return;
                        case 1239150361:
                            if (action.equals("air3.air3xctaddon.gopro.CONNECT_FROM_NOTIFICATION")) {
                                Log.d("GoProNotificationHelper", "Connect from notification action received");
                                GoProService connectService = (GoProService) ((SwitchedAction) this.helper.serviceProvider).target;
                                BuildersKt.launch(CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new GoProNotificationHelper$registerNotificationActionReceiver$1$onReceive$4$1(connectService, null));
                                return;
                            }
                            return;
                        // Unmatched actions are ignored without logging.
                        default:
                            return;
                    }
                }
            }
        }
    }
}
