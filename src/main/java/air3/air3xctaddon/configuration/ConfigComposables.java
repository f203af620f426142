/*
 * Holds the configuration screen's composable lambdas as static singletons, each built with a
 * fixed group key and no tracking. Three wrap Function2 singletons for the title, the app bar and
 * the export location text. Three take a RowScope and draw button labels. The last two share
 * ConfigMessageLambda through its two variants.
 */
package air3.air3xctaddon.configuration;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public abstract class ConfigComposables {

    public static final ComposableLambda titleLambda = ComposableLambdaKt.composableLambdaInstance(1837454187, false, ConfigTitleLambda.INSTANCE);

    public static final ComposableLambda appBarLambda = ComposableLambdaKt.composableLambdaInstance(492161191, false, ConfigAppBarLambda.INSTANCE);

    public static final ComposableLambda exportLocationLambda = ComposableLambdaKt.composableLambdaInstance(-1080218859, false, ExportLocationLambda.INSTANCE);

    /**
     * Despite its name, this draws the export button label, and it passes 0 as change flags
     * instead of the incoming ch.
     */
    public static final ComposableLambda dialogLambda = ComposableLambdaKt.composableLambdaInstance(1098034820, false, (Function3<RowScope, Composer, Integer, Unit>) (s, c, ch) -> ExportButtonLabelKt.getExportButtonLabel().invoke(s, c, 0));

    /**
     * Draws the import button label inside the row, again with 0 as change flags.
     */
    public static final ComposableLambda safeLandingDialogLambda = ComposableLambdaKt.composableLambdaInstance(144953517, false, (Function3<RowScope, Composer, Integer, Unit>) (s, c, ch) -> { ImportButtonLabelKt.ImportButtonLabel(s, c, 0); return Unit.INSTANCE; });

    /**
     * Draws the OK button label inside the row.
     */
    public static final ComposableLambda switchLambda = ComposableLambdaKt.composableLambdaInstance(747630780, false, (Function3<RowScope, Composer, Integer, Unit>) (s, c, ch) -> { OkButtonLabelKt.OkButtonLabel(s, c, 0); return Unit.INSTANCE; });

    /**
     * Variant 0 of ConfigMessageLambda, showing the import success text.
     */
    public static final ComposableLambda importSuccessLambda = ComposableLambdaKt.composableLambdaInstance(-371592945, false, ConfigMessageLambda.INSTANCE);

    /**
     * The other variant, showing the warning that tracklog passwords were not imported.
     */
    public static final ComposableLambda passwordWarningLambda = ComposableLambdaKt.composableLambdaInstance(1261304784, false, ConfigMessageLambda.INSTANCE2);
}
