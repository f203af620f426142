package air3.air3xctaddon;

import android.content.Context;

/**
 * Handles a failed Telegram send: it logs the error text and passes it to a block on the main
 * dispatcher.
 */
public final class TelegramErrorHandler implements functions.Callback1 {
    public final kotlinx.coroutines.x scope;
    public final Context appContext;

    public TelegramErrorHandler(kotlinx.coroutines.x coroutineScope, Context context) {
        this.scope = coroutineScope;
        this.appContext = context;
    }

    @Override // functions.Callback1
    public final Object invoke(Object obj) {
        String str = (String) obj;
        helpers.LogHelper.logMessage("Telegram error: ", str, "ControlButtons");
        dispatch.DefaultDispatcher defaultDispatcher = kotlinx.coroutines.f0_2.a;
        kotlinx.coroutines.android.c mainDispatcher = kotlinx.coroutines.internal.m_2.a;
        PlayStopTrashButtonsKt$ControlButtons$2$3$16$2$1 block = new PlayStopTrashButtonsKt$ControlButtons$2$3$16$2$1(this.appContext, str, null);
        // Posting to the main dispatcher lets the block show UI feedback even if the error is
        // reported on a background thread.
        kotlinx.coroutines.y.x(this.scope, mainDispatcher, null, block, 2);
        return kotlin.r_2.a;
    }
}
