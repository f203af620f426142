package air3.air3xctaddon;

import android.content.Context;

import java.util.List;

import kotlin.Pair;

/**
 * Sends the SMS without coordinates, used when no location is available; the callback argument is
 * read but not used.
 */
public final class SmsNoLocationSender implements functions.Callback1 {
    public final SmsHelper smsHelper;
    public final List numbers;
    public final String message;
    public final kotlinx.coroutines.x scope;
    public final Context appContext;

    public SmsNoLocationSender(SmsHelper smsHelper, List list, String str, kotlinx.coroutines.x coroutineScope, Context context) {
        this.smsHelper = smsHelper;
        this.numbers = list;
        this.message = str;
        this.scope = coroutineScope;
        this.appContext = context;
    }

    @Override // functions.Callback1
    public final Object invoke(Object obj) {
        Pair<Boolean, String> smsToNumbers;
        boolean booleanValue;
        String str = (String) obj;
        // Null latitude and longitude tell sendSmsToNumbers to leave the position out.
        smsToNumbers = this.smsHelper.sendSmsToNumbers(this.numbers, this.message, null, null);
        booleanValue = smsToNumbers.k.booleanValue();
        String resultMessage = smsToNumbers.l;
        // Only the success flag is logged here; the result message is read but not passed to the
        // block.
        helpers.LogHelper.logWithFlag("SMS result (no location): success=", "ControlButtons", booleanValue);
        dispatch.DefaultDispatcher defaultDispatcher = kotlinx.coroutines.f0_2.a;
        kotlinx.coroutines.android.c mainDispatcher = kotlinx.coroutines.internal.m_2.a;
        PlayStopTrashButtonsKt$ControlButtons$2$3$16$5$1 block = new PlayStopTrashButtonsKt$ControlButtons$2$3$16$5$1(this.appContext, null, booleanValue);
        kotlinx.coroutines.y.x(this.scope, mainDispatcher, null, block, 2);
        return kotlin.r_2.a;
    }
}
