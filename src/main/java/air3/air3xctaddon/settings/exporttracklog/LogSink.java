/*
 * Zero-argument callback over a single target chosen by kind. Kinds 0 to 17 treat target as a
 * MutableState holding a Boolean and write to it. Every other kind treats target as an activity
 * result launcher and starts it. One class therefore backs many toggle, clear and file-pick
 * actions, and each instance is fixed to one kind and one target at construction.
 */
package air3.air3xctaddon.settings.exporttracklog;

import androidx.compose.runtime.MutableState;

public final class LogSink implements kotlin.jvm.functions.Function0 {
    /**
     * Any int is accepted, but values below 0 or above 17 fall through to the launcher branch, so
     * target must then be a launcher or the cast fails.
     */
    public final int kind;
    /**
     * Its required type depends on kind, so constructor callers must pair the two correctly.
     */
    public final Object target;

    public LogSink(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        Object messageState = this.target;
        // Even kinds toggle the flag, odd kinds clear it
        switch (kind) {
            // Reads the current value and writes its negation, so false becomes true and true
            // becomes false; the value must already be a non-null Boolean or the unboxing throws.
            case 0:
                ((MutableState) messageState).setValue(Boolean.valueOf(true ^ ((Boolean) ((MutableState) messageState).getValue()).booleanValue()));
                return unit;
            // Writes false whatever the current value is, so repeated calls leave it false.
            case 1:
                ((MutableState) messageState).setValue(Boolean.FALSE);
                return unit;
            case 2:
                ((MutableState) messageState).setValue(Boolean.valueOf(true ^ ((Boolean) ((MutableState) messageState).getValue()).booleanValue()));
                return unit;
            case 3:
                ((MutableState) messageState).setValue(Boolean.FALSE);
                return unit;
            case 4:
                ((MutableState) messageState).setValue(Boolean.valueOf(true ^ ((Boolean) ((MutableState) messageState).getValue()).booleanValue()));
                return unit;
            case 5:
                ((MutableState) messageState).setValue(Boolean.FALSE);
                return unit;
            case 6:
                ((MutableState) messageState).setValue(Boolean.valueOf(true ^ ((Boolean) ((MutableState) messageState).getValue()).booleanValue()));
                return unit;
            case 7:
                ((MutableState) messageState).setValue(Boolean.FALSE);
                return unit;
            // Kind 8 called twice on a false state leaves it false again, since each call flips
            // it.
            case 8:
                ((MutableState) messageState).setValue(Boolean.valueOf(true ^ ((Boolean) ((MutableState) messageState).getValue()).booleanValue()));
                return unit;
            case 9:
                ((MutableState) messageState).setValue(Boolean.FALSE);
                return unit;
            case 10:
                ((MutableState) messageState).setValue(Boolean.valueOf(true ^ ((Boolean) ((MutableState) messageState).getValue()).booleanValue()));
                return unit;
            case 11:
                ((MutableState) messageState).setValue(Boolean.FALSE);
                return unit;
            case 12:
                ((MutableState) messageState).setValue(Boolean.valueOf(true ^ ((Boolean) ((MutableState) messageState).getValue()).booleanValue()));
                return unit;
            case 13:
                ((MutableState) messageState).setValue(Boolean.FALSE);
                return unit;
            case 14:
                ((MutableState) messageState).setValue(Boolean.valueOf(true ^ ((Boolean) ((MutableState) messageState).getValue()).booleanValue()));
                return unit;
            case 15:
                ((MutableState) messageState).setValue(Boolean.FALSE);
                return unit;
            case 16:
                ((MutableState) messageState).setValue(Boolean.valueOf(true ^ ((Boolean) ((MutableState) messageState).getValue()).booleanValue()));
                return unit;
            case 17:
                ((MutableState) messageState).setValue(Boolean.FALSE);
                return unit;
            // Reached for kind 18 and for any other value outside 0 to 17, including negatives.
            default:
                // Opens the document picker for any file type
                ((androidx.activity.compose.ManagedActivityResultLauncher) messageState).launch(new String[]{"*/*"});
                return unit;
        }
    }
}
