/*
 * A callback that writes the captured name and path into their states and then sets the dialog
 * state to false. Because the values are fixed when the action is built, every call writes the
 * same pair.
 */
package air3.air3xctaddon.settings.exporttracklog;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

// Sets the name/path fields to the given values and closes the dialog.
public final class ResetConfigFieldsAction implements kotlin.jvm.functions.Function0 {
    /**
     * Captured once at construction; a null value is written to its state as it is.
     */
    public final String name;
    public final String path;
    public final MutableState nameState;
    public final MutableState pathState;
    public final MutableState dialogState;

    public ResetConfigFieldsAction(String name, String path, MutableState nameState, MutableState pathState, MutableState dialogState) {
        this.name = name;
        this.path = path;
        this.nameState = nameState;
        this.pathState = pathState;
        this.dialogState = dialogState;
    }

    @Override
    public final Object invoke() {
        int i = ExportTracklogActivity.$stable;
        this.nameState.setValue(this.name);
        this.pathState.setValue(this.path);
        // Set after both fields, so the dialog closes only once the new values are in place.
        this.dialogState.setValue(Boolean.FALSE);
        return Unit.INSTANCE;
    }
}
