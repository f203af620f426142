/*
 * Wraps one of seven click actions as a no-argument function. The variant given at construction
 * picks the action and decides how its two stored objects are cast. Variant 0 passes a task to a
 * callback and 1 hands a GoPro device to its handler. Variant 2 opens a web address with a VIEW
 * intent, 3 and 4 store a message or a configured chat into Compose state, and 5 forwards an event
 * config to the view model. Any other value passes an event name to a calibration handler. All of
 * them return Unit.
 */
package air3.air3xctaddon.Export;

import air3.air3xctaddon.Event;
import air3.air3xctaddon.MainViewModel;
import air3.air3xctaddon.database.EventConfig;
import air3.air3xctaddon.database.Message;
import air3.air3xctaddon.database.TelegramConfiguredChat;
import air3.air3xctaddon.gopro.GoProDevice;
import air3.air3xctaddon.instantlift.calibration.IMU.CalibrationLambdaHandler;
import air3.air3xctaddon.settings.GoPro.GoProActionHandler;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.compose.runtime.MutableState;

public final class ClickActionLambda implements kotlin.jvm.functions.Function0 {

    /**
     * Second stored object; despite its name it holds whatever the variant needs, such as a task,
     * a device, a Context, a state holder, an event config or an event.
     */
    public final Object result;
    /**
     * First stored object, cast according to the variant to a callback, a handler, a URL string, a
     * message, a chat, a view model or a calibration handler.
     */
    public final Object context;
    // selects which lambda body invoke() runs
    public final int variant;

    /**
     * Constructor arguments are not checked here; a type that does not match the variant fails
     * only when invoke casts it, with a ClassCastException.
     */
    public ClickActionLambda(int i, Object fissioned, Object fissioned2) {
        this.variant = i;
        this.context = fissioned;
        this.result = fissioned2;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                ((kotlin.jvm.functions.Function1) this.context).invoke((TddTask) this.result);
                return kotlin.Unit.INSTANCE;
            case 1:
                GoProActionHandler goProActionHandler = (GoProActionHandler) this.context;
                goProActionHandler.invoke((GoProDevice) this.result);
                return kotlin.Unit.INSTANCE;
            case 2:
                String webUrl = (String) this.context;
                // The URL string is parsed into a Uri and started as a VIEW intent through the
                // Context in the other field; if no activity can handle it, startActivity throws.
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(webUrl));
                Context context = (Context) this.result;
                context.startActivity(intent);
                return kotlin.Unit.INSTANCE;
            case 3:
                MutableState mutableStateOf = (MutableState) this.result;
                Message message = (Message) this.context;
                // Setting the state value makes composables that read this state recompose with
                // the chosen message.
                mutableStateOf.setValue(message);
                return kotlin.Unit.INSTANCE;
            case 4:
                MutableState<TelegramConfiguredChat> mutableState = (MutableState<TelegramConfiguredChat>) this.result;
                TelegramConfiguredChat chat = (TelegramConfiguredChat) this.context;
                mutableState.setValue(chat);
                return kotlin.Unit.INSTANCE;
            case 5:
                MainViewModel mainViewModel = (MainViewModel) this.context;
                mainViewModel.handleEventConfig((EventConfig) this.result);
                return kotlin.Unit.INSTANCE;
            default:
                CalibrationLambdaHandler CalibrationLambdaHandler = (CalibrationLambdaHandler) this.context;
                // The handler gets only the event's name, not the Event object.
                CalibrationLambdaHandler.invoke(((Event) this.result).getName());
                return kotlin.Unit.INSTANCE;
        }
    }
}
