package air3.air3xctaddon.gopro;

import kotlin.r_2;

import kotlinx.coroutines.j1_2;
import kotlinx.coroutines.n;

import r4.k;

/**
 * Helper callback for boolean responses
 */
public final class GoProBooleanCallback implements k {
    public final int kind;
    public final n continuation;

    public GoProBooleanCallback(n continuation, int kind) {
        this.kind = kind;
        this.continuation = continuation;
    }

    @Override
    public final Object invoke(Object value) {
        // The value must be a Boolean or null. Any other type makes the cast throw before the
        // continuation is resumed.
        Boolean result = (Boolean) value;
        r_2 unit = r_2.a;
        j1_2 resumer;
        switch (kind) {
            case 0:
                resumer = continuation;
                // The continuation is resumed once per invoke. Invoking the same callback twice
                // would try to resume it a second time.
                resumer.P(result);
                break;
            case 1:
                resumer = continuation;
                resumer.P(result);
                break;
            case 2:
                resumer = continuation;
                resumer.P(result);
                break;
            case 3:
                resumer = continuation;
                resumer.P(result);
                break;
            case 4:
                resumer = continuation;
                resumer.P(result);
                break;
            case 5:
                resumer = continuation;
                resumer.P(result);
                break;
            case 6:
                resumer = continuation;
                resumer.P(result);
                break;
            case 7:
                resumer = continuation;
                resumer.P(result);
                break;
            case 8:
                resumer = continuation;
                resumer.P(result);
                break;
            case 9:
                resumer = continuation;
                resumer.P(result);
                break;
            case 10:
                resumer = continuation;
                resumer.P(result);
                break;
            default:
                resumer = continuation;
                resumer.P(result);
                break;
        }

        return unit;
    }
}
