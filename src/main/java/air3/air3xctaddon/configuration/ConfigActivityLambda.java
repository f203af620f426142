/*
 * A Compose content lambda for the configuration activity. Variant 0 renders
 * ConfigDialogs.ConfigScreen from the activity's current values; every other variant renders
 * SettingsScaffold.Scaffold and hands it a variant 0 instance as content. Both branches skip their
 * work when the composer says nothing has changed.
 */
package air3.air3xctaddon.configuration;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;
import scaffold.SettingsScaffold;

public final class ConfigActivityLambda implements Function2 {
    public final ConfigActivity activity;
    public final int variant;

    public ConfigActivityLambda(ConfigActivity configActivity, int i) {
        this.variant = i;
        this.activity = configActivity;
    }

    // Variant 0 draws the configuration screen; any other variant wraps variant 0 in the scaffold.
    @Override
    public final java.lang.Object invoke(java.lang.Object obj, java.lang.Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                // 11 masks bits 0, 1 and 3. A result of 2 means only bit 1 is set: changed 2 gives
                // 2, so composition may be skipped, while changed 3 gives 3 and the screen is
                // drawn.
                if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The four activity values are read each time this runs. New LoggingActions
                    // and ImportExportHandler objects, each bound to the activity and told apart
                    // by its number, are created on every run.
                    ConfigDialogs.ConfigScreen(new LoggingActions(this.activity, 1), new LoggingActions(this.activity, 2), (Boolean) this.activity.showImportDialog.getValue(), (Boolean) this.activity.showExportDialog.getValue(), new ImportExportHandler(this.activity, 0), new LoggingActions(this.activity, 3), new ImportExportHandler(this.activity, 1), new LoggingActions(this.activity, 4), (Boolean) this.activity.isLoggingActive.getValue(), new LoggingActions(this.activity, 0), (Boolean) this.activity.importSucceeded.getValue(), new LoggingActions(this.activity, 5), composer, 0, 0);
                }
                return kotlin.Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    // rememberComposableLambda keeps one content lambda across recompositions of
                    // this scope, and that lambda wraps a variant 0 instance for the same
                    // activity.
                    SettingsScaffold.Scaffold(composer2, 6, ComposableLambdaKt.rememberComposableLambda(1055526715, true, new ConfigActivityLambda(this.activity, 0), composer2, 54));
                }
                return kotlin.Unit.INSTANCE;
        }
    }
}
