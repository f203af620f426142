/*
 * A static table of composable lambdas, built once when the class loads so the same objects are
 * reused on each use. Entries 00 to 15 wrap DropdownItemContent instances, and entries 16 and 17
 * wrap the two RequiredTextContent instances. Each entry pairs a fixed integer key with a block
 * that is already a static instance, so using an entry allocates nothing. RowButtonsContent kind 0
 * takes rowLambda14 as its button label.
 */
package air3.air3xctaddon.RowConfig;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class RowConfigLambdas {

    public static final ComposableLambda rowLambda00 =
            ComposableLambdaKt.composableLambdaInstance(-1218041294, false, DropdownItemContent.taskSound);

    public static final ComposableLambda rowLambda01 =
            ComposableLambdaKt.composableLambdaInstance(1792920781, false, DropdownItemContent.taskZelloPtt);

    public static final ComposableLambda rowLambda02 =
            ComposableLambdaKt.composableLambdaInstance(-1530381436, false, DropdownItemContent.startInstantVario);

    public static final ComposableLambda rowLambda03 =
            ComposableLambdaKt.composableLambdaInstance(-1797431227, false, DropdownItemContent.stopInstantVario);

    public static final ComposableLambda rowLambda04 =
            ComposableLambdaKt.composableLambdaInstance(-2064481018, false, DropdownItemContent.toggleInstantVario);

    public static final ComposableLambda rowLambda05 =
            ComposableLambdaKt.composableLambdaInstance(1963436487, false, DropdownItemContent.toggleWeakLift);

    public static final ComposableLambda rowLambda06 =
            ComposableLambdaKt.composableLambdaInstance(1696386696, false, DropdownItemContent.startGoProRecording);

    public static final ComposableLambda rowLambda07 =
            ComposableLambdaKt.composableLambdaInstance(1429336905, false, DropdownItemContent.stopGoProRecording);

    public static final ComposableLambda rowLambda08 =
            ComposableLambdaKt.composableLambdaInstance(1162287114, false, DropdownItemContent.takeGoProPhoto);

    public static final ComposableLambda rowLambda09 =
            ComposableLambdaKt.composableLambdaInstance(895237323, false, DropdownItemContent.wakeupGoProVideoMode);

    public static final ComposableLambda rowLambda10 =
            ComposableLambdaKt.composableLambdaInstance(628187532, false, DropdownItemContent.wakeupGoProPhotoMode);

    public static final ComposableLambda rowLambda11 =
            ComposableLambdaKt.composableLambdaInstance(1791167288, false, DropdownItemContent.toggleGoProRecording);

    public static final ComposableLambda rowLambda12 =
            ComposableLambdaKt.composableLambdaInstance(1524117497, false, DropdownItemContent.powerOffGoPro);

    public static final ComposableLambda rowLambda13 =
            ComposableLambdaKt.composableLambdaInstance(1257067706, false, DropdownItemContent.taskOther);

    /**
     * Used as the label of the RowButtonsContent kind 0 button.
     */
    public static final ComposableLambda rowLambda14 =
            ComposableLambdaKt.composableLambdaInstance(-1085876321, false, DropdownItemContent.okButton);

    public static final ComposableLambda rowLambda15 =
            ComposableLambdaKt.composableLambdaInstance(-414043427, false, DropdownItemContent.cancelButton);

    /**
     * Wraps RequiredTextContent kind 0, which shows the add_task_required_title string.
     */
    public static final ComposableLambda rowLambda16 =
            ComposableLambdaKt.composableLambdaInstance(-1000798612, false, RequiredTextContent.titleRow);

    /**
     * Wraps the other RequiredTextContent instance, which shows the add_task_required_message
     * string.
     */
    public static final ComposableLambda rowLambda17 =
            ComposableLambdaKt.composableLambdaInstance(1482601483, false, RequiredTextContent.messageRow);
}
