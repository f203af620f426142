/*
 * Callback that publishes a fixed message by writing into two Compose states it was given. The
 * message and both states are captured at construction. invoke writes the message to messageState
 * first and then false to visibleState, so anything reading both sees the new text by the time the
 * visibility flag drops.
 */
package air3.air3xctaddon.settings.exporttracklog;

import androidx.compose.runtime.MutableState;

public final class AppLogger implements kotlin.jvm.functions.Function0 {
    /**
     * Chooses a branch in invoke, but every branch, including the default for unlisted values,
     * makes the same two writes, so any int gives the same result.
     */
    public final int kind;
    public final String message;
    public final MutableState messageState;
    public final MutableState visibleState;

    public AppLogger(String message, MutableState messageState, MutableState visibleState, int kind) {
        this.kind = kind;
        this.message = message;
        this.messageState = messageState;
        this.visibleState = visibleState;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        MutableState visibleState = this.visibleState;
        String message = this.message;
        MutableState messageState = this.messageState;
        switch (kind) {
            case 0:
                messageState.setValue(message);
                visibleState.setValue(Boolean.FALSE);
                return unit;
            case 1:
                messageState.setValue(message);
                visibleState.setValue(Boolean.FALSE);
                return unit;
            case 2:
                messageState.setValue(message);
                visibleState.setValue(Boolean.FALSE);
                return unit;
            case 3:
                messageState.setValue(message);
                visibleState.setValue(Boolean.FALSE);
                return unit;
            case 4:
                messageState.setValue(message);
                visibleState.setValue(Boolean.FALSE);
                return unit;
            default:
                messageState.setValue(message);
                visibleState.setValue(Boolean.FALSE);
                return unit;
        }
    }
}
