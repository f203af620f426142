/*
 * Adapts a Boolean-result callback into a coroutine resumption: invoking it resumes the stored
 * continuation with the Boolean it receives and returns Unit. Every kind value, including ones
 * without a case, takes the same action, so kind does not change the result. Passing the raw
 * Boolean to resumeWith resumes with success, because Kotlin's Result is an inline class whose
 * success value is the value itself. A continuation can be resumed only once, so each instance
 * should be invoked at most once; a second resume on a continuation that was not cancelled makes
 * the coroutines library throw.
 */
package air3.air3xctaddon.gopro;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancellableContinuation;

/**
 * Helper callback for boolean responses
 */
public final class GoProBooleanCallback implements Function1<Boolean, Unit> {
    /**
     * Stored but not read for any decision: each case below does the same thing.
     */
    public final int kind;
    public final CancellableContinuation<? super Boolean> continuation;

    public GoProBooleanCallback(CancellableContinuation<? super Boolean> continuation, int kind) {
        this.kind = kind;
        this.continuation = continuation;
    }

    @Override
    public final Unit invoke(Boolean value) {
        // value is already a Boolean; the cast changes nothing.
        Boolean result = (Boolean) value;
        Unit unit = Unit.INSTANCE;
        CancellableContinuation<? super Boolean> resumer;
        switch (kind) {
            case 0:
                resumer = continuation;
                resumer.resumeWith(result);
                break;
            case 1:
                resumer = continuation;
                resumer.resumeWith(result);
                break;
            case 2:
                resumer = continuation;
                resumer.resumeWith(result);
                break;
            case 3:
                resumer = continuation;
                resumer.resumeWith(result);
                break;
            case 4:
                resumer = continuation;
                resumer.resumeWith(result);
                break;
            case 5:
                resumer = continuation;
                resumer.resumeWith(result);
                break;
            case 6:
                resumer = continuation;
                resumer.resumeWith(result);
                break;
            case 7:
                resumer = continuation;
                resumer.resumeWith(result);
                break;
            case 8:
                resumer = continuation;
                resumer.resumeWith(result);
                break;
            case 9:
                resumer = continuation;
                resumer.resumeWith(result);
                break;
            case 10:
                resumer = continuation;
                resumer.resumeWith(result);
                break;
            default:
                resumer = continuation;
                resumer.resumeWith(result);
                break;
        }

        return unit;
    }
}
