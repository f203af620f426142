/*
 * Location callback with two modes, fixed by which constructor built it. Kind 0 holds a Telegram
 * bot helper, a chat id and a message: it sends the coordinates as a location and then the message
 * to that chat. Kind 1 holds an SMS helper, a number list and a message, and sends the message
 * with the coordinates to those numbers. Both modes send on the calling thread, then launch a
 * toast on Dispatchers.Main in the stored scope.
 */
package air3.air3xctaddon;

import air3.air3xctaddon.Telegram.TelegramBotHelper;

import android.content.Context;
import android.util.Log;

import java.util.List;

import kotlin.Pair;

public final class TelegramSmsSender implements kotlin.jvm.functions.Function2<Double, Double, kotlin.Unit> {
    /**
     * Set to 0 by the Telegram constructor and 1 by the SMS one; invoke treats any non-zero value
     * as SMS.
     */
    public final int kind;
    /**
     * Typed Object because the content depends on kind. It holds a TelegramBotHelper for kind 0
     * and an SmsHelper for kind 1.
     */
    public final Object helper;
    /**
     * Holds the chat id for kind 0 and the message text for kind 1.
     */
    public final String text;
    /**
     * Holds the message text for kind 0 and the recipient list for kind 1.
     */
    public final Object payload;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final Context appContext;

    /**
     * Telegram form: str is the chat id and str2 is the message text.
     */
    public TelegramSmsSender(TelegramBotHelper telegramBotHelper, String str, String str2, kotlinx.coroutines.CoroutineScope coroutineScope, Context context) {
        this.kind = 0;
        this.helper = telegramBotHelper;
        this.text = str;
        this.payload = str2;
        this.scope = coroutineScope;
        this.appContext = context;
    }

    /**
     * SMS form: list holds the recipients and str holds the message.
     */
    public TelegramSmsSender(SmsHelper smsHelper, List list, String str, kotlinx.coroutines.CoroutineScope coroutineScope, Context context) {
        this.kind = 1;
        this.helper = smsHelper;
        this.payload = list;
        this.text = str;
        this.scope = coroutineScope;
        this.appContext = context;
    }

    @Override // kotlin.jvm.functions.Function2
    public final kotlin.Unit invoke(Double obj, Double obj2) {
        kotlin.Unit result = kotlin.Unit.INSTANCE;
        switch (this.kind) {
            case 0: {
                // Telegram: send the location first, then the text message to the same chat
                TelegramBotHelper telegramBotHelper = (TelegramBotHelper) this.helper;
                String message = (String) this.payload;
                double latitude = (Double) obj;
                double longitude = (Double) obj2;
                String chatId = this.text;
                telegramBotHelper.sendLocationMessage(chatId, latitude, longitude, "TEST");
                telegramBotHelper.sendMessage(chatId, message);
                Log.d("ControlButtons", "\u2713 Telegram sent successfully");
                kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
                // The stored scope controls the toast's lifetime, so a cancelled scope drops the
                // toast.
                kotlinx.coroutines.BuildersKt.launch(this.scope, kotlinx.coroutines.Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT,
                        (s, c) -> { ShowTelegramSentToastKt.showTelegramSentToast(this.appContext); return result; });
                return result;
            }
            default: {
                // SMS with the current location
                SmsHelper smsHelper = (SmsHelper) this.helper;
                List numbers = (List) this.payload;
                Double latitude = (Double) obj;
                Double longitude = (Double) obj2;
                // The coordinates are passed on as received. The pair returns a success flag and a
                // result text.
                Pair pair = smsHelper.sendSmsToNumbers(numbers, this.text, latitude, longitude);
                boolean booleanValue = (Boolean) pair.getFirst();
                String message = (String) pair.getSecond();
                Log.d("ControlButtons", "SMS result: success=" + booleanValue + ", message=" + message);
                kotlinx.coroutines.CoroutineDispatcher defaultDispatcher = kotlinx.coroutines.Dispatchers.getDefault();
                // Flag and text are captured for the result toast after both were logged.
                kotlinx.coroutines.BuildersKt.launch(this.scope, kotlinx.coroutines.Dispatchers.getMain(), kotlinx.coroutines.CoroutineStart.DEFAULT,
                        (s, c) -> { ShowSmsResultToastKt.showSmsResultToast(this.appContext, booleanValue, message); return result; });
                return result;
            }
        }
    }
}
