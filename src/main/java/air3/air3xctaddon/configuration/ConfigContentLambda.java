package air3.air3xctaddon.configuration;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.jvm.functions.Function2;

public final class ConfigContentLambda implements Function2 {
    public final LoggingActions firstAction;
    public final LoggingActions secondAction;
    public final boolean isExporting;
    public final boolean isBusy;
    public final ImportExportHandler firstHandler;
    public final LoggingActions thirdAction;
    public final ImportExportHandler secondHandler;
    public final LoggingActions fourthAction;
    public final boolean isLoggingActive;
    public final LoggingActions fifthAction;
    public final boolean importSucceeded;
    public final LoggingActions sixthAction;
    /**
     * Change flags from the original call; they are forwarded on restart so unchanged arguments
     * can still be skipped.
     */
    public final int changed;
    public final int changed1;

    public ConfigContentLambda(LoggingActions loggingActions, LoggingActions loggingActions2, boolean z, boolean z2, ImportExportHandler importExportHandler, LoggingActions loggingActions3, ImportExportHandler importExportHandler2, LoggingActions loggingActions4, boolean z3, LoggingActions loggingActions5, boolean z4, LoggingActions loggingActions6, int i, int i2) {
        this.firstAction = loggingActions;
        this.secondAction = loggingActions2;
        this.isExporting = z;
        this.isBusy = z2;
        this.firstHandler = importExportHandler;
        this.thirdAction = loggingActions3;
        this.secondHandler = importExportHandler2;
        this.fourthAction = loggingActions4;
        this.isLoggingActive = z3;
        this.fifthAction = loggingActions5;
        this.importSucceeded = z4;
        this.sixthAction = loggingActions6;
        this.changed = i;
        this.changed1 = i2;
    }

    // Restarts ConfigScreen with the captured arguments when its scope recomposes.
    @Override
    public final java.lang.Object invoke(java.lang.Object composer, java.lang.Object integer) {
        Composer composer2 = (Composer) composer;
        ((Integer) integer).getClass();
        // changed | 1 forces this restart to recompose rather than skip; the second flag set is
        // forwarded as it is.
        ConfigDialogs.ConfigScreen(this.firstAction, this.secondAction, this.isExporting, this.isBusy, this.firstHandler, this.thirdAction, this.secondHandler, this.fourthAction, this.isLoggingActive, this.fifthAction, this.importSucceeded, this.sixthAction, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.changed1));
        return kotlin.Unit.INSTANCE;
    }
}
