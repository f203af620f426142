/*
 * Captures every argument of one ConfigDialogs.ConfigScreen call so that call can be replayed
 * later with the same values. All fields are final and set once in the constructor. invoke
 * forwards them in the constructor's parameter order, together with the composer it receives. It
 * adjusts the two changed-flag masks before passing them on.
 */
package air3.air3xctaddon.configuration;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;

public final class ConfigContentLambda implements Function2 {
    public final LoggingActions confirmButtonAction;
    public final LoggingActions cancelButtonAction;
    public final boolean showImportDialog;
    public final boolean showExportDialog;
    public final ImportExportHandler onSecondConfirm;
    public final LoggingActions secondDialogAction;
    public final ImportExportHandler onFirstConfirm;
    public final LoggingActions firstDialogAction;
    public final boolean isLoggingActive;
    public final LoggingActions primaryAction;
    public final boolean importSucceeded;
    public final LoggingActions alertDismissAction;
    /**
     * changed and changed1 are the flag masks from the captured call; on replay, only changed gets
     * its lowest bit set.
     */
    public final int changed;
    public final int changed1;

    public ConfigContentLambda(LoggingActions confirmButtonAction, LoggingActions cancelButtonAction, boolean showImportDialog, boolean showExportDialog, ImportExportHandler onSecondConfirm, LoggingActions secondDialogAction, ImportExportHandler onFirstConfirm, LoggingActions firstDialogAction, boolean isLoggingActive, LoggingActions primaryAction, boolean importSucceeded, LoggingActions alertDismissAction, int changed, int changed1) {
        this.confirmButtonAction = confirmButtonAction;
        this.cancelButtonAction = cancelButtonAction;
        this.showImportDialog = showImportDialog;
        this.showExportDialog = showExportDialog;
        this.onSecondConfirm = onSecondConfirm;
        this.secondDialogAction = secondDialogAction;
        this.onFirstConfirm = onFirstConfirm;
        this.firstDialogAction = firstDialogAction;
        this.isLoggingActive = isLoggingActive;
        this.primaryAction = primaryAction;
        this.importSucceeded = importSucceeded;
        this.alertDismissAction = alertDismissAction;
        this.changed = changed;
        this.changed1 = changed1;
    }

    // Restarts ConfigScreen with the captured arguments when its scope recomposes.
    @Override
    public final java.lang.Object invoke(java.lang.Object composerArg, java.lang.Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).getClass();
        // Setting bit 0 of changed forces ConfigScreen to recompose rather than skip; a stored
        // changed of 0 becomes 1 before updateChangedFlags is applied. changed1 passes through
        // updateChangedFlags unchanged by the OR.
        ConfigDialogs.ConfigScreen(this.confirmButtonAction, this.cancelButtonAction, this.showImportDialog, this.showExportDialog, this.onSecondConfirm, this.secondDialogAction, this.onFirstConfirm, this.firstDialogAction, this.isLoggingActive, this.primaryAction, this.importSucceeded, this.alertDismissAction, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.changed1));
        return kotlin.Unit.INSTANCE;
    }
}
