/*
 * Error callback that logs the Telegram error text under the ControlButtons tag and then shows the
 * same text in a toast. The toast is launched in the stored scope on Dispatchers.Main, whatever
 * thread invokes the callback.
 */
package air3.air3xctaddon;

import android.content.Context;

public final class TelegramErrorHandler implements kotlin.jvm.functions.Function1<String, kotlin.Unit> {
    public final kotlinx.coroutines.CoroutineScope scope;
    public final Context appContext;

    public TelegramErrorHandler(kotlinx.coroutines.CoroutineScope coroutineScope, Context context) {
        this.scope = coroutineScope;
        this.appContext = context;
    }

    @Override // kotlin.jvm.functions.Function1
    public final kotlin.Unit invoke(String obj) {
        String str = (String) obj;
        android.util.Log.d("ControlButtons", "Telegram error: " + str);
        kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
        kotlinx.coroutines.MainCoroutineDispatcher mainDispatcher = kotlinx.coroutines.Dispatchers.getMain();
        // The lambda captures the error text and passes it unchanged to the toast, together with
        // the stored context.
        kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object> block = (s, c) -> { ShowTelegramErrorToastKt.showTelegramErrorToast(this.appContext, str); return kotlin.Unit.INSTANCE; };
        // If the stored scope is already cancelled, the launched toast does not run.
        kotlinx.coroutines.BuildersKt.launch(this.scope, mainDispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, block);
        return kotlin.Unit.INSTANCE;
    }
}
