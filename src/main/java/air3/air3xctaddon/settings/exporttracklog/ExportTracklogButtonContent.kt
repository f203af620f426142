/*
 * Gathers the export screen's fixed composable pieces in one object, so the screen code can ask
 * for a bar, a note, a dialog title or a field's label and trailing icon by name. Texts are read
 * from string resources when composed. The drop-down arrows and two labels come from function
 * objects that are adapted into composables by the private helper.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.res.stringResource

/**
 * The export screen's fixed pieces: the bar, the saved note, the empty-list card, the manual upload
 * dialog's title and the labels and drop-down arrows of the form's fields (the compiled lambdas of
 * this folder, such as ExportLabelText and the ArrowDropDownIcon* instances).
 */
object ExportTracklogButtonContent {
    /**
     * Adapts a two-argument function object into a composable lambda by invoking it with the
     * current composer as the first argument and 0 as the second; the result is discarded.
     */
    private fun of(lambda: Function2<Any?, Any?, Any?>): @Composable () -> Unit = { lambda.invoke(currentComposer, 0) }
    /**
     * Builds a fresh composable each call that reads the string resource when it is composed, so
     * the text follows the current locale and configuration.
     */
    private fun text(id: Int): @Composable () -> Unit = { Text(stringResource(id)) }

    val topBar: @Composable () -> Unit = { TopAppBar(title = { Text(stringResource(R.string.export_tracklog_button)) }) }
    val snackbarContent: @Composable () -> Unit = { EventConfigContent() }
    val surfaceCardContent: @Composable () -> Unit = EmptyConfigsContent
    val titleContent: @Composable () -> Unit = text(R.string.manual_upload_title)

    fun typeLabel() = of(ExportLabelText.serverLabel)
    fun typeTrailingIcon() = of(ArrowDropDownIconOne.INSTANCE)
    fun wingClassLabel() = text(R.string.select_wing_class)
    fun wingClassTrailingIcon() = of(ArrowDropDownIconTwo.INSTANCE)
    fun extraNoteLabel() = text(R.string.vol_manufacturer_label)
    fun gliderTypeLabel() = text(R.string.select_glider_type)
    fun gliderTypeTrailingIcon() = of(ArrowDropDownIconThree.INSTANCE)
    fun xcGlobeLabel() = text(R.string.flight_type_label)
    fun xcGlobeTrailingIcon() = of(ArrowDropDownIconFour.INSTANCE)
    fun serverUrlLabel() = text(R.string.server_url_label)
    fun uploadDelayLabel() = text(R.string.delay_label)
    /**
     * Placeholder and suffix are literal texts, not resources, so they are the same in every
     * language.
     */
    fun uploadDelayPlaceholder(): @Composable () -> Unit = { Text("15") }
    fun uploadDelayTrailingIcon(): @Composable () -> Unit = { Text("s") }
    fun competitionLabel() = text(R.string.select_competition)
    fun competitionTrailingIcon() = of(ArrowDropDownIconFive.INSTANCE)
    fun highcloudLabel() = text(R.string.glider_class_label)
    fun highcloudTrailingIcon() = of(ArrowDropDownIconSix.INSTANCE)
    fun volLabel() = text(R.string.pilot_safety_label)
    fun volTrailingIcon() = of(ArrowDropDownIconSeven.INSTANCE)
    fun dhvLabel() = text(R.string.pilot_quality_label)
    fun dhvTrailingIcon() = of(ArrowDropDownIconEight.INSTANCE)
    fun cupLabel() = of(ExportLabelText.tddLabel)
    fun cupTrailingIcon() = of(ArrowDropDownIconNine.INSTANCE)
    /**
     * The save button's content runs with the button row as receiver and passes that RowScope on
     * to the shared label.
     */
    fun saveButtonContent(): @Composable RowScope.() -> Unit = { ExportDialogButtonText.ADD_CONFIG_LABEL(this) }
}
