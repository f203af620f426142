package air3.air3xctaddon.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

/**
 * Labels and dialog parts of the settings screen under the names its rows and dialogs use: the
 * button labels stand in ButtonLabelContent, the dialog texts in ObserverCallback.
 */
internal object Icons2 {
    /**
     * Each field is read once, when Icons2 is first used.
     */
    val settingsRowStartLabel: @Composable RowScope.() -> Unit = ButtonLabelContent.SafeLandingReportingLabel
    val settingsRowEndLabel: @Composable RowScope.() -> Unit = ButtonLabelContent.ExportTracklogLabel
    val extendedRowStartLabel: @Composable RowScope.() -> Unit = ButtonLabelContent.ZelloConfigurationLabel
    val extendedRowMiddleLabel: @Composable RowScope.() -> Unit = ButtonLabelContent.TelegramConfigurationLabel
    val extendedRowEndLabel: @Composable RowScope.() -> Unit = ButtonLabelContent.GoProConfigurationLabel
    val stateButtonLabel: @Composable RowScope.() -> Unit = ButtonLabelContent.AddNewEventLabel
    val columnTopButtonLabel: @Composable RowScope.() -> Unit = ButtonLabelContent.AddNewXctrackEventLabel
    val columnBottomButtonLabel: @Composable RowScope.() -> Unit = ButtonLabelContent.OtherTriggerEventLabel

    /** The add-event dialog's choices are the buttons of its text (ButtonColumn): no confirm button. */
    val errorDialogConfirmButton: @Composable () -> Unit = {}
    /**
     * The error dialog shows the add-event title; the confirm dialog shows the other-trigger title
     * and text.
     */
    val errorDialogTitle: @Composable () -> Unit = ObserverCallback.addEventDialogTitle
    val confirmDialogTitle: @Composable () -> Unit = ObserverCallback.taskDialogTitle
    val confirmDialogText: @Composable () -> Unit = ObserverCallback.taskDialogText
}
