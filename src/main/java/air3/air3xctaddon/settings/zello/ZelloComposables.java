/*
 * Holds the composable lambdas of the Zello settings screen. Screen slots come from
 * ZelloScreenContent, and button labels come from ButtonTextContent. The activity shows scaffold,
 * whose slot hands root to SettingsScaffold, and root draws ZelloConfigurationScreen. The title,
 * strokeLabel and strokeHint lambdas each show a string resource.
 */
package air3.air3xctaddon.settings.zello;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class ZelloComposables {

    public static final ComposableLambda root =
            ComposableLambdaKt.composableLambdaInstance(89818430, false, ZelloScreenContent.coreSlot);
    public static final ComposableLambda scaffold =
            ComposableLambdaKt.composableLambdaInstance(-1514839968, false, ZelloScreenContent.configSlot);
    /**
     * This field and the next four wrap ButtonTextContent label bodies: OK, change-settings,
     * cancel, and separate alternate cancel and OK variants.
     */
    public static final ComposableLambda okButton =
            ComposableLambdaKt.composableLambdaInstance(-1727307125, false, ButtonTextContent.okButtonText);
    public static final ComposableLambda changeSettingsButton =
            ComposableLambdaKt.composableLambdaInstance(116828101, false, ButtonTextContent.changeSettingsButtonText);
    public static final ComposableLambda cancelButton =
            ComposableLambdaKt.composableLambdaInstance(1629583164, false, ButtonTextContent.cancelButtonText);
    public static final ComposableLambda cancelAltButton =
            ComposableLambdaKt.composableLambdaInstance(-742066140, false, ButtonTextContent.cancelButtonAltText);
    public static final ComposableLambda okAltButton =
            ComposableLambdaKt.composableLambdaInstance(-1518313317, false, ButtonTextContent.okButtonAltText);
    public static final ComposableLambda title =
            ComposableLambdaKt.composableLambdaInstance(-1181450734, false, ZelloScreenContent.titleSlot);
    /**
     * The app bar slot draws ZelloSections.Title, not the title lambda declared above.
     */
    public static final ComposableLambda appBar =
            ComposableLambdaKt.composableLambdaInstance(-1875351474, false, ZelloScreenContent.barSlot);
    public static final ComposableLambda strokeLabel =
            ComposableLambdaKt.composableLambdaInstance(1680968657, false, ZelloScreenContent.strokeLabelSlot);
    public static final ComposableLambda strokeHint =
            ComposableLambdaKt.composableLambdaInstance(1305135186, false, ZelloScreenContent.strokeHintSlot);

}
