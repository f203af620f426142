/*
 * Callback that sends the stored message to the listed numbers without coordinates, then shows a
 * toast with the outcome. The send runs on whatever thread invokes the callback. Only the toast is
 * launched in the given scope on Dispatchers.Main. Log lines go under the ControlButtons tag.
 */
package air3.air3xctaddon;

import android.content.Context;

import java.util.List;

import kotlin.Pair;

public final class SmsNoLocationSender implements kotlin.jvm.functions.Function1<String, kotlin.Unit> {
    public final SmsHelper smsHelper;
    public final List numbers;
    public final String message;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final Context appContext;

    public SmsNoLocationSender(SmsHelper smsHelper, List list, String str, kotlinx.coroutines.CoroutineScope coroutineScope, Context context) {
        this.smsHelper = smsHelper;
        this.numbers = list;
        this.message = str;
        this.scope = coroutineScope;
        this.appContext = context;
    }

    @Override // kotlin.jvm.functions.Function1
    public final kotlin.Unit invoke(String obj) {
        Pair<Boolean, String> smsToNumbers;
        boolean booleanValue;
        String str = (String) obj;
        // Null latitude and longitude select the no-location form. The returned pair holds a
        // success flag first and a result text second, and the flag drives the toast.
        smsToNumbers = this.smsHelper.sendSmsToNumbers(this.numbers, this.message, null, null);
        booleanValue = smsToNumbers.getFirst().booleanValue();
        String resultMessage = smsToNumbers.getSecond();
        android.util.Log.d("ControlButtons", "SMS result (no location): success=" + booleanValue);
        kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
        kotlinx.coroutines.MainCoroutineDispatcher mainDispatcher = kotlinx.coroutines.Dispatchers.getMain();
        final boolean sent = booleanValue;
        // The flag is copied into a final local so the lambda can capture it. The toast is posted
        // through the main dispatcher, and the stored scope decides whether it runs.
        kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object> block = (s, c) -> { ShowSmsLocationToastKt.showSmsLocationToast(this.appContext, sent); return kotlin.Unit.INSTANCE; };
        kotlinx.coroutines.BuildersKt.launch(this.scope, mainDispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, block);
        return kotlin.Unit.INSTANCE;
    }
}
