/*
 * Builds, once when the class first loads, the untracked composable lambdas that the settings
 * screens use as slot content. These cover the top bar title and actions, two spacers, the labels
 * for each feature button, the configured-tasks header, and the titles, texts and buttons of the
 * add-event and task dialogs. Most bodies are constants from ButtonLabelContent and
 * ObserverCallback; the DeleteIcon, SpacerItem and SmallSpacerItem singletons supply the rest. The
 * fields are static and the bodies are fixed, so the same lambda can be passed to any caller.
 * DialogContent, for example, uses okLabelSecond for its confirm button. Each integer is the fixed
 * key identifying that lambda's group.
 */
package air3.air3xctaddon.settings;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

public abstract class SettingsScreenLambdas {

    /**
     * The top bar's title and actions slots both take their bodies from ObserverCallback.
     */
    public static final ComposableLambda topBarTitle = ComposableLambdaKt.composableLambdaInstance(-636475795, false, ObserverCallback.topBarTitle);
    public static final ComposableLambda topBarActions = ComposableLambdaKt.composableLambdaInstance(30900401, false, ObserverCallback.topBarActions);
    /**
     * A small spacer, separate from spacerLambda further down, which wraps SpacerItem.
     */
    public static final ComposableLambda smallSpacerLambda = ComposableLambdaKt.composableLambdaInstance(-883407554, false, SmallSpacerItem.INSTANCE);

    /**
     * The labels from here to goProLabel name the buttons that open each feature's screen, each
     * one a ButtonLabelContent constant.
     */
    public static final ComposableLambda vario = ComposableLambdaKt.composableLambdaInstance(-1357220535, false, ButtonLabelContent.VarioButtonLabel);
    public static final ComposableLambda launchAppLabel = ComposableLambdaKt.composableLambdaInstance(1855814080, false, ButtonLabelContent.LaunchAppLabel);
    public static final ComposableLambda safeLandingLabel = ComposableLambdaKt.composableLambdaInstance(195866826, false, ButtonLabelContent.SafeLandingReportingLabel);
    public static final ComposableLambda exportTracklogLabel = ComposableLambdaKt.composableLambdaInstance(-886065855, false, ButtonLabelContent.ExportTracklogLabel);
    public static final ComposableLambda zelloLabel = ComposableLambdaKt.composableLambdaInstance(1748954187, false, ButtonLabelContent.ZelloConfigurationLabel);
    public static final ComposableLambda telegramLabel = ComposableLambdaKt.composableLambdaInstance(667021506, false, ButtonLabelContent.TelegramConfigurationLabel);
    public static final ComposableLambda goProLabel = ComposableLambdaKt.composableLambdaInstance(208385987, false, ButtonLabelContent.GoProConfigurationLabel);
    /**
     * Label for adding a new event; the add-event dialog's title and text come later from
     * ObserverCallback.
     */
    public static final ComposableLambda addNewEventLabel = ComposableLambdaKt.composableLambdaInstance(-1278811288, false, ButtonLabelContent.AddNewEventLabel);
    public static final ComposableLambda spacerLambda = ComposableLambdaKt.composableLambdaInstance(1950700154, false, SpacerItem.INSTANCE);
    public static final ComposableLambda configuredTasksHeader = ComposableLambdaKt.composableLambdaInstance(1182183705, false, ButtonLabelContent.ConfiguredTasksHeader);
    /**
     * Add-event dialog title; addEventDialogText below supplies its body text, and the two options
     * are labelled by addNewXctrackLabel and otherTriggerLabel.
     */
    public static final ComposableLambda addEventDialogTitle = ComposableLambdaKt.composableLambdaInstance(1645440564, false, ObserverCallback.addEventDialogTitle);
    /**
     * One of two cancel labels; cancelLabelAlt at the end wraps a separate ButtonLabelContent
     * constant.
     */
    public static final ComposableLambda cancelLabel = ComposableLambdaKt.composableLambdaInstance(-2097404459, false, ButtonLabelContent.CancelLabel);
    public static final ComposableLambda addEventDialogText = ComposableLambdaKt.composableLambdaInstance(-181617455, false, ObserverCallback.addEventDialogText);
    public static final ComposableLambda addNewXctrackLabel = ComposableLambdaKt.composableLambdaInstance(-993322230, false, ButtonLabelContent.AddNewXctrackEventLabel);
    public static final ComposableLambda otherTriggerLabel = ComposableLambdaKt.composableLambdaInstance(-1812495949, false, ButtonLabelContent.OtherTriggerEventLabel);
    /**
     * An alternative OK label, separate from okLabelSecond, which DialogContent uses.
     */
    public static final ComposableLambda okLabelAlt = ComposableLambdaKt.composableLambdaInstance(1487680261, false, ButtonLabelContent.OkLabelAlt);
    /**
     * Task dialog title; taskDialogText on the next field supplies its body text.
     */
    public static final ComposableLambda taskDialogTitle = ComposableLambdaKt.composableLambdaInstance(-2004804718, false, ObserverCallback.taskDialogTitle);

    public static final ComposableLambda taskDialogText = ComposableLambdaKt.composableLambdaInstance(249487473, false, ObserverCallback.taskDialogText);
    /**
     * Wraps DeleteIcon, which draws the error-tinted delete icon described by the delete_task
     * string.
     */
    public static final ComposableLambda deleteIcon = ComposableLambdaKt.composableLambdaInstance(-1538873866, false, DeleteIcon.INSTANCE);
    /**
     * The confirm-button label that DialogContent passes to its Button in mode 0.
     */
    public static final ComposableLambda okLabelSecond = ComposableLambdaKt.composableLambdaInstance(610675489, false, ButtonLabelContent.OkLabelSecond);
    public static final ComposableLambda cancelLabelAlt = ComposableLambdaKt.composableLambdaInstance(1021285855, false, ButtonLabelContent.CancelLabelAlt);
}
