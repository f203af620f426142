/*
 * Renders one of seven composable contents, chosen by a variant number, from the single context
 * object given at construction. Variant 0 draws a button that finishes a task-selection activity.
 * Variants 1 to 3 draw buttons coloured by the theme that run a MainActionHandler, 4 a button run
 * by LoggingActions, and 5 a text saying a task's type cannot be edited. Any other value draws a
 * button that runs an action built from the view model. Each branch first applies the same skip
 * check on the change mask and then returns Unit.
 */
package air3.air3xctaddon.Export;

import air3.air3xctaddon.MainActionHandler;
import air3.air3xctaddon.MainScreenComposables;
import air3.air3xctaddon.MainViewModel;
import air3.air3xctaddon.R;
import air3.air3xctaddon.configuration.ConfigComposables;
import air3.air3xctaddon.configuration.LoggingActions;
import air3.air3xctaddon.database.Task;
import air3.air3xctaddon.ui.UiComposables;

import androidx.compose.material.ButtonDefaults;
import androidx.compose.material.ButtonKt;
import androidx.compose.material.MaterialTheme;
import compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

public final class ExportButtonComposable implements kotlin.jvm.functions.Function2 {

    // selects which lambda body invoke() runs
    public final int variant;
    /**
     * Shared input for all variants; its runtime type must match the variant or invoke throws a
     * ClassCastException. It must be the activity for 0, a MainActionHandler for 1 to 3,
     * LoggingActions for 4, a Task for 5 and a MainViewModel otherwise.
     */
    public final Object context;

    /**
     * The context comes first and the variant second here, the reverse of the order used by
     * ButtonComposable and ClickActionLambda.
     */
    public ExportButtonComposable(Object fissioned, int i) {
        this.variant = i;
        this.context = fissioned;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ButtonDefaults buttonDefaults;
        MaterialTheme materialTheme;
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                int intValue = ((Number) obj2).intValue();
                TddTaskSelectionActivity tddTaskSelectionActivity = (TddTaskSelectionActivity) this.context;
                // Content is emitted unless the mask ANDed with 11 is 2 and the composer can skip.
                // For example, a mask of 6 gives 6 & 11 = 2, so with skipping allowed the group is
                // skipped and the earlier button is kept.
                if (((intValue & 11) != 2 || !composer.getSkipping())) {
                    // The replace group brackets the remembered click action so the composer can
                    // keep its slot between recompositions.
                    composer.startReplaceGroup(107662846);
                    boolean zChanged = composer.changed(tddTaskSelectionActivity);
                    Object objRememberedValue = composer.rememberedValue();
                    // FinishActivityAction is built only when the activity instance has changed or
                    // nothing has been remembered yet. Later recompositions hand Button the same
                    // click lambda instead of a new one each time.
                    if (zChanged || objRememberedValue == Composer.Companion.getEmpty()) {
                        objRememberedValue = new FinishActivityAction(tddTaskSelectionActivity, 1);
                        composer.updateRememberedValue(objRememberedValue);
                    }
                    kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) objRememberedValue;
                    composer.endReplaceGroup();
                    // The label is ExportComposables.firstComposable, which wraps the OK button
                    // label.
                    ButtonKt.Button(onClick, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) ExportComposables.firstComposable, composer, 805306368, 510);
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            case 1:
                Composer composer2 = (Composer) obj;
                if (((((Number) obj2).intValue() & 11) != 2 || !composer2.getSkipping())) {
                    MainActionHandler mainActionHandler = (MainActionHandler) this.context;
                    // Colours come from the current theme: primary for the button background and
                    // onPrimary for its content, each read through the composer.
                    buttonDefaults = ButtonDefaults.INSTANCE;
                    materialTheme = MaterialTheme.INSTANCE;
                    int i = MaterialTheme.$stable;
                    // The handler object is passed directly as Button's onClick, with
                    // ComposeSlot01 as the label.
                    ButtonKt.Button(mainActionHandler, null, false, null, null, null, null, buttonDefaults.buttonColors_ro_MJ88(materialTheme.getColors(composer2, i).getPrimary_0d7_KjU(), materialTheme.getColors(composer2, i).getOnPrimary_0d7_KjU(), 0L, 0L, composer2, ButtonDefaults.$stable << 12, 12), null, (kotlin.jvm.functions.Function3) MainScreenComposables.ComposeSlot01, composer2, 805306368, 382);
                } else {
                    composer2.skipToGroupEnd();
                }
                return unit;
            case 2:
                Composer composer3 = (Composer) obj;
                if (((((Number) obj2).intValue() & 11) != 2 || !composer3.getSkipping())) {
                    MainActionHandler mainActionHandler2 = (MainActionHandler) this.context;
                    MaterialTheme materialTheme2 = MaterialTheme.INSTANCE;
                    // A text button whose content colour is the theme's onSurface; it is run by
                    // the same handler type as variant 1 and labelled by ComposeSlot02.
                    ButtonKt.TextButton(mainActionHandler2, null, false, null, null, null, null, ButtonDefaults.INSTANCE.textButtonColors_RGew2ao(0L, materialTheme2.getColors(composer3, MaterialTheme.$stable).getOnSurface_0d7_KjU(), 0L, composer3, ButtonDefaults.$stable << 9, 5), null, (kotlin.jvm.functions.Function3) MainScreenComposables.ComposeSlot02, composer3, 805306368, 382);
                } else {
                    composer3.skipToGroupEnd();
                }
                return unit;
            case 3:
                Composer composer4 = (Composer) obj;
                if (((((Number) obj2).intValue() & 11) != 2 || !composer4.getSkipping())) {
                    MainActionHandler mainActionHandler3 = (MainActionHandler) this.context;
                    buttonDefaults = ButtonDefaults.INSTANCE;
                    materialTheme = MaterialTheme.INSTANCE;
                    int i2 = MaterialTheme.$stable;
                    // Same coloured button as variant 1; only the label differs, ComposeSlot05.
                    ButtonKt.Button(mainActionHandler3, null, false, null, null, null, null, buttonDefaults.buttonColors_ro_MJ88(materialTheme.getColors(composer4, i2).getPrimary_0d7_KjU(), materialTheme.getColors(composer4, i2).getOnPrimary_0d7_KjU(), 0L, 0L, composer4, ButtonDefaults.$stable << 12, 12), null, (kotlin.jvm.functions.Function3) MainScreenComposables.ComposeSlot05, composer4, 805306368, 382);
                } else {
                    composer4.skipToGroupEnd();
                }
                return unit;
            case 4:
                Composer composer5 = (Composer) obj;
                if (((((Number) obj2).intValue() & 11) != 2 || !composer5.getSkipping())) {
                    LoggingActions loggingActions = (LoggingActions) this.context;
                    // The LoggingActions object is itself the click action, and
                    // ConfigComposables.switchLambda is the label.
                    ButtonKt.Button(loggingActions, null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) ConfigComposables.switchLambda, composer5, 805306368, 510);
                } else {
                    composer5.skipToGroupEnd();
                }
                return unit;
            case 5:
                Composer composer6 = (Composer) obj;
                if (((((Number) obj2).intValue() & 11) != 2 || !composer6.getSkipping())) {
                    Task task = (Task) this.context;
                    // The task's type is passed as the format argument of the
                    // cannot_edit_task_type string resource, and the result is shown as plain
                    // text.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.cannot_edit_task_type, new Object[]{task.getTaskType()}, composer6, 64), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer6, 0, 0, 131070);
                } else {
                    composer6.skipToGroupEnd();
                }
                return unit;
            default:
                Composer composer7 = (Composer) obj;
                if (((((Number) obj2).intValue() & 11) != 2 || !composer7.getSkipping())) {
                    MainViewModel mainViewModel = (MainViewModel) this.context;
                    // A new SwitchedAction wrapping the view model is built on every composition
                    // of this branch and is not remembered as in variant 0; contentSlot39 is the
                    // label.
                    ButtonKt.Button(new SwitchedAction(mainViewModel, 4), null, false, null, null, null, null, null, null, (kotlin.jvm.functions.Function3) UiComposables.contentSlot39, composer7, 805306368, 510);
                } else {
                    composer7.skipToGroupEnd();
                }
                return unit;
        }
    }
}
