/*
 * Draws the body of the configuration screen: a scrollable, centred column with a heading, a
 * clickable card, a row of two buttons, an optional logging section and up to three dialogs. It is
 * the three-argument content function passed to Scaffold, so it receives the scaffold padding, the
 * composer and the change flags, and it emits its layout nodes directly through the composer.
 * ConfigScreen builds it and shares three MutableState holders with it. The card's click handler
 * is built from selectionState and expanded. Reading expanded decides whether the logging button
 * and status card appear. The show flags decide which dialogs open, and SelectionForwarder routes
 * their confirm callbacks back to the handlers.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package air3.air3xctaddon.configuration

import air3.air3xctaddon.R
import air3.air3xctaddon.RowConfig.RowActionHandler
import composeutil.ComposeNodeHelper
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScopeInstance
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScopeInstance
import composeutil.columnMeasurePolicy
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import composeutil.rowMeasurePolicy
import composeutil.rememberScrollState
import androidx.compose.foundation.verticalScroll
import composeutil.AlertDialog
import composeutil.Button
import androidx.compose.material.ButtonDefaults
import composeutil.Card
import androidx.compose.material.MaterialTheme
import composeutil.Text
import composeutil.`$stable`
import composeutil.buttonColors
import composeutil.getColors
import composeutil.getTypography
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import composeutil.Updater
import composeutil.getCurrentCompositeKeyHash
import composeutil.rememberComposableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import composeutil.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import composeutil.stringResource
import androidx.compose.ui.unit.Dp

/**
 * ConfigScreen passes its own remembered cardClickCount, loggingSectionShown and loggingSession
 * states as selectionState, expanded and warningVisible. ConfigScreen builds a new instance each
 * time its body runs, so all the plain fields are current for that pass only.
 */
class ConfigContent(
	val primaryAction: LoggingActions,
	val isLoggingActive: Boolean,
	val showFirstDialog: Boolean,
	val firstDialogAction: LoggingActions,
	val onFirstConfirm: ImportExportHandler,
	val showSecondDialog: Boolean,
	val secondDialogAction: LoggingActions,
	val onSecondConfirm: ImportExportHandler,
	val showAlert: Boolean,
	val alertDismissAction: LoggingActions,
	val selectionState: MutableState<Int>,
	val expanded: MutableState<Boolean>,
	val confirmButtonAction: LoggingActions,
	val cancelButtonAction: LoggingActions,
	val warningVisible: MutableState<String?>,
) : Function3<Any?, Any?, Any?, Any> { // Scaffold content
	/**
	 * The return value is always Unit. All drawing happens as side effects on the composer.
	 */
	override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
		val values = p1 as PaddingValues
		val composer = p2 as Composer
		val intValue = (p3 as Number).toInt()
		// If the caller left the padding's flag slot at 0, the padding is checked with
		// composer.changed and recorded as 4 (changed) or 2 (unchanged). The body is skipped only
		// when the masked flags equal 18 and the composer allows skipping.
		if ((((if (intValue and 14 == 0) intValue or
				(if (composer.changed(values)) 4 else 2) else intValue) and 91) != 18) ||
			!composer.skipping) {
			// The scaffold padding is applied before the 24 dp margin, so the content stays clear
			// of the scaffold bars. verticalScroll lets the column grow taller than the screen.
			val modifier1 = Modifier.fillMaxSize().padding(values).padding(Dp(24.0f))
			val modifier = modifier1.verticalScroll(
				rememberScrollState(0, composer, 0, 1))
			val arrangement = Arrangement
			val spacedBy = arrangement.spacedBy(Dp(16.0f))
			val companion = Alignment
			// Children are placed 16 dp apart and centred horizontally.
			val columnMeasurePolicy = columnMeasurePolicy(
				spacedBy, companion.CenterHorizontally, composer, 54)
			val currentCompositeKeyHash = getCurrentCompositeKeyHash(composer, 0)
			val currentCompositionLocalMap = composer.currentCompositionLocalMap
			val modifier2 = composer.materializeModifier(modifier)
			val companion2 = ComposeUiNode
			val constructor = companion2.Constructor
			// Emitting a node requires an applier, so a missing one is reported before any node is
			// started.
			if (composer.applier == null) {
				invalidApplier()
			}
			// This opens the column node. It stays open until the endNode just before the skip
			// branch, and everything emitted in between becomes a child of the column. A new node
			// is created on first composition; otherwise the existing node is reused.
			composer.startReusableNode()
			if (composer.inserting) {
				composer.createNode(constructor)
			} else {
				composer.useNode()
			}
			val columnComposer = Updater.constructorImpl(composer)
			val updateNode = ComposeNodeHelper.updateNode(
				companion2, columnComposer, columnMeasurePolicy, columnComposer,
				currentCompositionLocalMap)
			// The composite key hash is written to the node only when the node is new or the
			// stored hash differs, so unchanged passes do no extra work.
			if (columnComposer.inserting || columnComposer.rememberedValue() != currentCompositeKeyHash) {
				ComposeNodeHelper.updateComposition(currentCompositeKeyHash, columnComposer,
					currentCompositeKeyHash, updateNode)
			}
			Updater.setImpl2(columnComposer, modifier2,
				companion2.SetModifier)
			val columnScopeInstance = ColumnScopeInstance
			// The heading uses the theme's body1 style and onSurface colour, with 8 dp of space
			// below it.
			val stringResource = stringResource(R.string.manage_configuration, composer, 0)
			val colorScheme = MaterialTheme
			val i = MaterialTheme.`$stable`
			val body1 = colorScheme.getTypography(composer, i).body1
			val onSurface = colorScheme.getColors(composer, i).onSurface
			val textModifier = Modifier.padding(Dp(0.0f), Dp(0.0f), Dp(0.0f), Dp(8.0f))
			Text(stringResource, textModifier, onSurface, 0L,
				null, null, null, 0L, null,
				null, 0L, 0, false, 0, 0,
				null, body1, composer, 48, 0, 65528)
			// The card background is the primary colour at 10% alpha.
			val alpha = colorScheme.getColors(
				composer, i).primary.copy(0.1f)
			val cardModifier = Modifier.fillMaxWidth()
			// The click handler is created once for this position and then reused. It captures the
			// state holders themselves, not their current values, so later clicks still reach the
			// live states without rebuilding the handler.
			composer.startReplaceGroup(1831653011)
			var rememberedValue: Any? = composer.rememberedValue()
			val companion3 = Composer
			val empty = companion3.Empty
			val v2 = this.expanded
			if (rememberedValue == empty) {
				rememberedValue = RowActionHandler(
					2, this.selectionState, v2)
				composer.updateRememberedValue(rememberedValue)
			}
			composer.endReplaceGroup()
			Card(
				cardModifier.clickable(onClick = rememberedValue as () -> Unit),
				null, alpha, 0L, null, 0.0f,
				ConfigComposables.exportLocationLambda, composer, 1572864, 58)
			val rowModifier = Modifier.fillMaxWidth()
			val spacedBy2 = arrangement.spacedBy(Dp(8.0f))
			// The button row is placed inside the column, with 8 dp between its children and top
			// alignment.
			val rowMeasurePolicy = rowMeasurePolicy(
				spacedBy2, companion.Top, composer, 6)
			val currentCompositeKeyHash2 = getCurrentCompositeKeyHash(composer, 0)
			val currentCompositionLocalMap2 = composer.currentCompositionLocalMap
			val materializedRowModifier = composer.materializeModifier(rowModifier)
			val constructor2 = companion2.Constructor
			if (composer.applier == null) {
				invalidApplier()
			}
			composer.startReusableNode()
			if (composer.inserting) {
				composer.createNode(constructor2)
			} else {
				composer.useNode()
			}
			val rowComposer = Updater.constructorImpl(composer)
			val rowUpdateNode = ComposeNodeHelper.updateNode(
				companion2, rowComposer, rowMeasurePolicy, rowComposer,
				currentCompositionLocalMap2)
			if (rowComposer.inserting || rowComposer.rememberedValue() != currentCompositeKeyHash2) {
				ComposeNodeHelper.updateComposition(currentCompositeKeyHash2,
					rowComposer, currentCompositeKeyHash2, rowUpdateNode)
			}
			Updater.setImpl2(rowComposer, materializedRowModifier,
				companion2.SetModifier)
			val rowScopeInstance = RowScopeInstance
			// Both buttons get weight 1, so they split the row width evenly whatever their labels
			// are.
			val weight = with(rowScopeInstance) { Modifier.weight(1.0f) }
			val companion4 = Color
			val buttonColors = ButtonDefaults.buttonColors(
				colorScheme.getColors(
					composer, i).primary,
				companion4.White, 0L, 0L, composer,
				ButtonDefaults.`$stable` shl 12 or 48, 12)
			// The confirm button uses the primary colour with white content.
			Button(this.confirmButtonAction, weight, false, null, null, null, null, buttonColors, null,
				ConfigComposables.dialogLambda, composer, 805306368, 380)
			val weight2 = with(rowScopeInstance) { Modifier.weight(1.0f) }
			val buttonColors2 = ButtonDefaults.buttonColors(
				colorScheme.getColors(
					composer, i).secondary,
				companion4.White, 0L, 0L, composer,
				ButtonDefaults.`$stable` shl 12 or 48, 12)
			// The cancel button uses the secondary colour with white content.
			Button(this.cancelButtonAction, weight2,
				false, null, null, null, null, buttonColors2, null,
				ConfigComposables.safeLandingDialogLambda, composer,
				805306368, 380)
			// This closes only the row node. The column opened earlier is still open.
			composer.endNode()
			composer.startReplaceGroup(
				1831720374)
			// Reading expanded.value during composition subscribes this body to it, so a card
			// click that changes the state redraws this section.
			if (v2.value) {
				ComposeNodeHelper.spacerRow(16.0f, Modifier, composer, 6)
				val loggingButtonModifier = Modifier.fillMaxWidth()
				// This replace group wraps only the colour lookup, because the theme is read only
				// when isLoggingActive is false.
				composer.startReplaceGroup(1831728009)
				val buttonColor: Color =
					if (this.isLoggingActive) companion4.Red else colorScheme.getColors(
						composer, i).secondary
				composer.endReplaceGroup()
				val loggingButtonColors = ButtonDefaults.buttonColors(buttonColor,
					companion4.White, 0L, 0L,
					composer,
					ButtonDefaults.`$stable` shl 12 or 48, 12)
				val loggingButtonLabel = rememberComposableLambda(
					-1546262867, true,
					LoggingButtonLabel(
						this.isLoggingActive), composer, 54)
				// The logging button spans the full width. Both its label and its red-or-secondary
				// colour follow isLoggingActive.
				Button(this.primaryAction, loggingButtonModifier, false,
					null, null, null, null, loggingButtonColors, null, loggingButtonLabel, composer, 805306416, 380)
				// The status card appears only while logging is active. It has a 10% green tint,
				// and its content reads warningVisible.
				if (this.isLoggingActive == true) {
					val statusCardColor = companion4.Green.copy(0.1f)
					val statusCardModifier = Modifier.fillMaxWidth()
					val statusCardContent = rememberComposableLambda(
						479060703, true,
						LoggingStatusContent(
							warningVisible), composer, 54)
					Card(
						statusCardModifier, null, statusCardColor, 0L, null, 0.0f, statusCardContent, composer,
						1573254, 58)
				}
			}
			composer.endReplaceGroup()
			composer.startReplaceGroup(
				1831793286)
			// Each dialog sits in its own replace group, so toggling one show flag does not shift
			// the remembered slots of the others.
			if (this.showFirstDialog == true) {
				composer.startReplaceGroup(
					1831797594)
				// The callback is rebuilt whenever onFirstConfirm changes, so the dialog never
				// holds a stale handler; index 0 tells SelectionForwarder which confirm path this is.
				val firstChanged = composer.changed(this.onFirstConfirm)
				var firstCallback = composer.rememberedValue()
				if (firstChanged || firstCallback == empty) {
					firstCallback = SelectionForwarder(this.onFirstConfirm, 0)
					composer.updateRememberedValue(firstCallback)
				}
				composer.endReplaceGroup()
				showConfirmDialog(this.firstDialogAction,
					firstCallback as (Any?) -> Unit, composer, 0)
			}
			composer.endReplaceGroup()
			composer.startReplaceGroup(
				1831801606)
			// The second dialog follows the same pattern, but with index 1 and showWarningDialog.
			if (this.showSecondDialog == true) {
				composer.startReplaceGroup(
					1831805914)
				val secondChanged = composer.changed(this.onSecondConfirm)
				var secondCallback = composer.rememberedValue()
				if (secondChanged || secondCallback == empty) {
					secondCallback = SelectionForwarder(this.onSecondConfirm, 1)
					composer.updateRememberedValue(secondCallback)
				}
				composer.endReplaceGroup()
				showWarningDialog(this.secondDialogAction,
					secondCallback as (Any?) -> Unit, composer, 0)
			}
			composer.endReplaceGroup()
			composer.startReplaceGroup(
				1831811296)
			// alertDismissAction is passed both as the dialog's first argument and as the action
			// of its OK button, so both paths run the same handler.
			if (this.showAlert == true) {
				val eventConfigDao = this.alertDismissAction
				val confirmButton = rememberComposableLambda(
					-975318836, true,
					// The OK button that Export/ExportButtonComposable kind 4 draws (that file is
					// not in the build yet): a Button running eventConfigDao with the OK label.
					{ c: Composer, _: Int -> Button(eventConfigDao, null, false, null, null, null, null, null, null,
						ConfigComposables.switchLambda, c, 805306368, 510) }, composer, 54)
				AlertDialog(eventConfigDao, confirmButton,
					null, null, ConfigComposables.importSuccessLambda,
					ConfigComposables.passwordWarningLambda,
					null, 0L, 0L, null, composer, 221232,
					972)
			}
			composer.endReplaceGroup()
			// This closes the column node opened before the heading. Every start call above must
			// be matched in reverse order.
			composer.endNode()
		} else {
			// When nothing relevant changed, the composer jumps past this group and keeps the
			// previously emitted nodes.
			composer.skipToGroupEnd()
		}
		return Unit
	}
}
