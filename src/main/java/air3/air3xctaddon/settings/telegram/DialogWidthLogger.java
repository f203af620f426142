/*
 * Logs a dialog's measured width in dp at debug level. It takes an IntSize and writes under one of
 * three log tags picked by kind.
 */
package air3.air3xctaddon.settings.telegram;

import android.util.Log;

import androidx.compose.ui.unit.IntSize;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DialogWidthLogger implements Function1 {
    public final float density;
    public final int kind;

    /**
     * Arguments come as density, then kind.
     */
    public DialogWidthLogger(float f, int i) {
        this.kind = i;
        this.density = f;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                IntSize intSize2 = (IntSize)p1;
                // The width in px is divided by the density, so 1080 px at density 2.75 logs about
                // 392.7 dp. Because this is float division, a zero density gives Infinity, or NaN
                // when the width is also zero.
                Log.d("SendMessageAndPositionConfigDialog", "Dialog rendered width: " + ((float) compat.IntSize.getWidth_impl(compat.IntSize.unbox_impl(intSize2)) / this.density) + " dp");
                return Unit.INSTANCE;
            case 1:
                IntSize intSize1 = (IntSize)p1;
                Log.d("SendTelegramMessageConfigDialog", "Dialog rendered width: " + ((float) compat.IntSize.getWidth_impl(compat.IntSize.unbox_impl(intSize1)) / this.density) + " dp");
                return Unit.INSTANCE;
            default:
                IntSize intSize3 = (IntSize)p1;
                Log.d("SendTelegramPositionConfigDialog", "Dialog rendered width: " + ((float) compat.IntSize.getWidth_impl(compat.IntSize.unbox_impl(intSize3)) / this.density) + " dp");
                return Unit.INSTANCE;
        }
    }
}
