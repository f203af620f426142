/*
 * Defines the configuration screen and its two selection dialogs as composable functions that take
 * the composer and change flags explicitly. Each function first builds a dirty mask: every
 * parameter owns a three-bit slot, and a slot the caller left at 0 is filled by asking the
 * composer whether that argument changed. When every slot reads unchanged and skipping is allowed,
 * the body is skipped. Otherwise the function remembers its local MutableState holders and emits
 * its UI: a Dialog for the two dialog functions, and for ConfigScreen a Scaffold whose body is
 * ConfigContent, alongside a LaunchedEffect. Each function ends by registering a restart lambda
 * that calls it again with its original arguments.
 */
@file:JvmName("ConfigDialogs")
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package air3.air3xctaddon.configuration

import composeutil.ComposeNodeHelper
import composeutil.Scaffold
import androidx.compose.runtime.Composer
import composeutil.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ScopeUpdateScope
import composeutil.rememberComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.updateChangedFlags
import composeutil.Dialog
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.CoroutineScope

/**
 * Shows a dialog built around an ExportSelections state. dao is passed both to Dialog and to the
 * surface, and onConfirm is passed only to the surface (ConfigDialogSurfaceWrapper).
 */
fun showConfirmDialog(dao: LoggingActions, onConfirm: (Any?) -> Unit, composer: Composer, changed: Int) {
	var composer1 = composer.startRestartGroup(-1680421421)
	val dirtyAfterDao: Int
	// dao owns slot 0 (mask 14). A slot of 0 means the caller did not know, so changedInstance
	// decides between 4 (changed) and 2 (unchanged).
	if (changed and 14 == 0) {
		dirtyAfterDao = (if (composer1.changedInstance(dao)) 4 else 2) or changed
	} else {
		dirtyAfterDao = changed
	}
	var dirty = dirtyAfterDao
	// onConfirm owns slot 1 (mask 112), with the values 32 (changed) and 16 (unchanged).
	if (changed and 112 == 0) {
		dirty = dirty or (if (composer1.changedInstance(onConfirm)) 32 else 16)
	}
	// When both slots are unchanged, the flags are 2 or 16 = 18, the only value after masking that
	// permits skipping.
	if ((dirty and 91) == 18 && composer1.skipping) {
		composer1.skipToGroupEnd()
	} else {
		// These three states are remembered at this call site. They survive recompositions while
		// the dialog stays open, and they are discarded once ConfigContent stops calling this
		// function, so reopening the dialog starts from fresh values.
		composer1.startReplaceGroup(577295854)
		var rememberedSelections = composer1.rememberedValue()
		val companion = Composer
		if (rememberedSelections == companion.Empty) {
			rememberedSelections = mutableStateOf(ExportSelections())
			composer1.updateRememberedValue(rememberedSelections)
		}
		val selections = rememberedSelections as MutableState<ExportSelections>
		var rememberedSettingsEnabled = ComposeNodeHelper.rememberedValueInGroup(composer1, 577298273)
		if (rememberedSettingsEnabled == companion.Empty) {
			rememberedSettingsEnabled = mutableStateOf(false)
			composer1.updateRememberedValue(rememberedSettingsEnabled)
		}
		val settingsEnabled = rememberedSettingsEnabled as MutableState<Boolean>
		var rememberedSettingsClicks = ComposeNodeHelper.rememberedValueInGroup(composer1, 577300349)
		if (rememberedSettingsClicks == companion.Empty) {
			rememberedSettingsClicks = mutableStateOf(0)
			composer1.updateRememberedValue(rememberedSettingsClicks)
		}
		val settingsClicks = rememberedSettingsClicks as MutableState<Int>
		composer1.endReplaceGroup()
		// The surface lambda captures the state holders, so edits inside the dialog persist across
		// recompositions. Only dao's slot (dirty and 14) is passed on in the flags.
		Dialog(dao, DialogProperties(true, true, false),
			rememberComposableLambda(
				1610726428, true,
				ConfigDialogSurfaceWrapper(selections, settingsEnabled, settingsClicks, dao,
					onConfirm), composer1, 54), composer1, dirty and 14 or 432,
			0)
	}
	// The restart scope re-invokes this function with the original flags in changed.
	val scope: ScopeUpdateScope? = composer1.endRestartGroup()
	if (scope != null) {
		// The restart lambda sets bit 0 of changed and recomputes all checks from the caller's
		// original flags.
		scope.updateScope { c, _ -> showConfirmDialog(dao, onConfirm, c, updateChangedFlags(changed or 1)) }
	}
}

/**
 * Has the same structure as showConfirmDialog, except that it remembers an ImportSelections state
 * built from 2047 and draws ConfigDialogSurface.
 */
fun showWarningDialog(dao: LoggingActions, onConfirm: (Any?) -> Unit, composer: Composer, changed: Int) {
	var composer1 = composer.startRestartGroup(738814468)
	val dirtyAfterDao: Int
	if (changed and 14 == 0) {
		dirtyAfterDao = (if (composer1.changedInstance(dao)) 4 else 2) or changed
	} else {
		dirtyAfterDao = changed
	}
	var dirty = dirtyAfterDao
	if (changed and 112 == 0) {
		dirty = dirty or (if (composer1.changedInstance(onConfirm)) 32 else 16)
	}
	// The skip test uses the same rule as the confirm dialog: flags of 18 plus permission to skip.
	if ((dirty and 91) == 18 && composer1.skipping) {
		composer1.skipToGroupEnd()
	} else {
		composer1.startReplaceGroup(1782782527)
		var rememberedSelections = composer1.rememberedValue()
		val companion = Composer
		if (rememberedSelections == companion.Empty) {
			rememberedSelections = mutableStateOf(ImportSelections(2047))
			composer1.updateRememberedValue(rememberedSelections)
		}
		val selections = rememberedSelections as MutableState<ImportSelections>
		var rememberedSettingsEnabled = ComposeNodeHelper.rememberedValueInGroup(composer1, 1782784946)
		if (rememberedSettingsEnabled == companion.Empty) {
			rememberedSettingsEnabled = mutableStateOf(false)
			composer1.updateRememberedValue(rememberedSettingsEnabled)
		}
		val settingsEnabled = rememberedSettingsEnabled as MutableState<Boolean>
		var rememberedSettingsClicks = ComposeNodeHelper.rememberedValueInGroup(composer1, 1782787022)
		if (rememberedSettingsClicks == companion.Empty) {
			rememberedSettingsClicks = mutableStateOf(0)
			composer1.updateRememberedValue(rememberedSettingsClicks)
		}
		val settingsClicks = rememberedSettingsClicks as MutableState<Int>
		composer1.endReplaceGroup()
		Dialog(dao, DialogProperties(true, true, false),
			rememberComposableLambda(
				-265004979, true,
				ConfigDialogSurface(selections, settingsEnabled, settingsClicks, dao,
					onConfirm), composer1, 54), composer1, dirty and 14 or 432,
			0)
	}
	// The restart lambda re-enters this function with the same dao and onConfirm it was given.
	val scope: ScopeUpdateScope? = composer1.endRestartGroup()
	if (scope != null) {
		scope.updateScope { c, _ -> showWarningDialog(dao, onConfirm, c, updateChangedFlags(changed or 1)) }
	}
}

/**
 * Builds the whole configuration screen. It tracks change flags for twelve parameters, keeps the
 * screen's local state, restarts the logging-status effect when isLoggingActive changes, and
 * renders a Scaffold whose content is ConfigContent.
 */
fun ConfigScreen(
	confirmButtonAction: LoggingActions,
	cancelButtonAction: LoggingActions,
	showSecondDialog: Boolean,
	showFirstDialog: Boolean,
	onSecondConfirm: ImportExportHandler,
	secondDialogAction: LoggingActions,
	onFirstConfirm: ImportExportHandler,
	firstDialogAction: LoggingActions,
	isLoggingActive: Boolean,
	primaryAction: LoggingActions,
	showAlert: Boolean,
	alertDismissAction: LoggingActions,
	composer: Composer,
	changed: Int,
	changed1: Int,
) {
	// Slot k of changed uses the mask 14 shl 3k, with 4 shl 3k for changed and 2 shl 3k for
	// unchanged. For example, showSecondDialog is slot 2, so it writes 256 or 128 under the mask
	// 896.
	val composer1 = composer.startRestartGroup(1547513868)
	var dirty = changed
	if (changed and 14 == 0) {
		dirty = (if (composer1.changedInstance(confirmButtonAction)) 4 else 2) or changed
	}
	if (changed and 112 == 0) {
		dirty = dirty or (if (composer1.changedInstance(cancelButtonAction)) 32 else 16)
	}
	if (changed and 896 == 0) {
		dirty = dirty or (if (composer1.changed(showSecondDialog)) 256 else 128)
	}
	// Boolean parameters are compared by value with changed; the handler parameters are compared
	// by instance with changedInstance.
	if (changed and 7168 == 0) {
		dirty = dirty or (if (composer1.changed(showFirstDialog)) 2048 else 1024)
	}
	if (changed and 57344 == 0) {
		dirty = dirty or (if (composer1.changedInstance(onSecondConfirm)) 16384 else 8192)
	}
	if (changed and 458752 == 0) {
		dirty = dirty or (if (composer1.changedInstance(secondDialogAction)) 131072 else 65536)
	}
	if (changed and 3670016 == 0) {
		dirty = dirty or (if (composer1.changedInstance(onFirstConfirm)) 1048576 else 524288)
	}
	if (changed and 29360128 == 0) {
		dirty = dirty or (if (composer1.changedInstance(firstDialogAction)) 8388608 else 4194304)
	}
	if (changed and 234881024 == 0) {
		dirty = dirty or (if (composer1.changed(isLoggingActive)) 67108864 else 33554432)
	}
	if (changed and 1879048192 == 0) {
		dirty = dirty or (if (composer1.changedInstance(primaryAction)) 536870912 else 268435456)
	}
	val dirty1AfterShowAlert: Int
	// changed has room for only ten slots, so showAlert and alertDismissAction use slots 0 and 1
	// of changed1.
	if (changed1 and 14 == 0) {
		dirty1AfterShowAlert = (if (composer1.changed(showAlert)) 4 else 2) or changed1
	} else {
		dirty1AfterShowAlert = changed1
	}
	val dirty1: Int
	if (changed1 and 112 == 0) {
		dirty1 = dirty1AfterShowAlert or (if (composer1.changedInstance(alertDismissAction)) 32 else 16)
	} else {
		dirty1 = dirty1AfterShowAlert
	}
	// 306783378 is the all-unchanged pattern for ten parameter slots; skipping needs those slots
	// and both slots of changed1 to be unchanged.
	if ((dirty and 1533916891) == 306783378 && (dirty1 and 91) == 18 && composer1.skipping) {
		composer1.skipToGroupEnd()
	} else {
		// All of these states are remembered once per screen instance. cardClickCount,
		// loggingSectionShown and loggingSession are handed to ConfigContent as its shared states.
		composer1.startReplaceGroup(-915422178)
		var rememberedExportSelections = composer1.rememberedValue()
		val companion = Composer
		if (rememberedExportSelections == companion.Empty) {
			rememberedExportSelections = mutableStateOf(ExportSelections())
			composer1.updateRememberedValue(rememberedExportSelections)
		}
		val exportSelections = rememberedExportSelections as MutableState<ExportSelections>
		var rememberedImportSelections = ComposeNodeHelper.rememberedValueInGroup(composer1, -915419730)
		if (rememberedImportSelections == companion.Empty) {
			// The screen's import selections start from 2015, while the warning dialog keeps its
			// own separate ImportSelections state.
			rememberedImportSelections = mutableStateOf(ImportSelections(2015))
			composer1.updateRememberedValue(rememberedImportSelections)
		}
		val importSelections = rememberedImportSelections as MutableState<ImportSelections>
		var rememberedUnusedCount = ComposeNodeHelper.rememberedValueInGroup(composer1, -915416755)
		if (rememberedUnusedCount == companion.Empty) {
			rememberedUnusedCount = mutableStateOf(0)
			composer1.updateRememberedValue(rememberedUnusedCount)
		}
		val unusedCount = rememberedUnusedCount as MutableState<Int>
		var rememberedUnusedFlag = ComposeNodeHelper.rememberedValueInGroup(composer1, -915414863)
		if (rememberedUnusedFlag == companion.Empty) {
			rememberedUnusedFlag = mutableStateOf(false)
			composer1.updateRememberedValue(rememberedUnusedFlag)
		}
		val unusedFlag = rememberedUnusedFlag as MutableState<Boolean>
		var rememberedLoggingSession = ComposeNodeHelper.rememberedValueInGroup(composer1, -915412999)
		if (rememberedLoggingSession == companion.Empty) {
			rememberedLoggingSession = mutableStateOf<String?>(null)
			composer1.updateRememberedValue(rememberedLoggingSession)
		}
		val loggingSession = rememberedLoggingSession as MutableState<String?>
		var rememberedCardClickCount = ComposeNodeHelper.rememberedValueInGroup(composer1, -915408051)
		if (rememberedCardClickCount == companion.Empty) {
			rememberedCardClickCount = mutableStateOf(0)
			composer1.updateRememberedValue(rememberedCardClickCount)
		}
		val cardClickCount = rememberedCardClickCount as MutableState<Int>
		var rememberedLoggingSectionShown = ComposeNodeHelper.rememberedValueInGroup(composer1, -915406187)
		if (rememberedLoggingSectionShown == companion.Empty) {
			// loggingSectionShown starts from isLoggingActive on first composition only; later updates come
			// from the updateLoggingStatus effect below and from clicks on the card.
			rememberedLoggingSectionShown = mutableStateOf(isLoggingActive)
			composer1.updateRememberedValue(rememberedLoggingSectionShown)
		}
		val loggingSectionShown = rememberedLoggingSectionShown as MutableState<Boolean>
		composer1.endReplaceGroup()
		composer1.startReplaceGroup(-915402026)
		val isLoggingActiveChanged: Int
		// Checks whether the isLoggingActive slot reports a change, so the effect body is rebuilt
		// against the new value.
		if (dirty and 234881024 == 67108864) {
			isLoggingActiveChanged = 1
		} else {
			isLoggingActiveChanged = 0
		}
		var rememberedEffect = composer1.rememberedValue()
		if (isLoggingActiveChanged != 0 || rememberedEffect == companion.Empty) {
			// The effect calls updateLoggingStatus with the current isLoggingActive value and the
			// two states it may update. It is rebuilt only when that flag changed or on first
			// composition.
			val effect: suspend CoroutineScope.() -> Unit = { updateLoggingStatus(isLoggingActive, loggingSectionShown, loggingSession) }
			rememberedEffect = effect
			composer1.updateRememberedValue(rememberedEffect)
		}
		val loggingStatusEffect = rememberedEffect as suspend CoroutineScope.() -> Unit
		composer1.endReplaceGroup()
		// Keyed on isLoggingActive, so the effect restarts only when that flag changes, not on every
		// recomposition.
		LaunchedEffect(isLoggingActive, loggingStatusEffect, composer1, dirty shr 24 and 14 or 64)
		// Scaffold receives appBarLambda and the ConfigContent body. The body gets the padding
		// that Scaffold computes, as its first argument.
		Scaffold(null, null, ConfigComposables.appBarLambda, null,
			null, null, 0, false, null,
			false, null, 0.0f, 0L, 0L, 0L,
			0L, 0L,
			rememberComposableLambda(
				-2025063538, true,
				ConfigContent(primaryAction,
					isLoggingActive, showFirstDialog, firstDialogAction,
					onFirstConfirm,
					showSecondDialog, secondDialogAction, onSecondConfirm,
					showAlert, alertDismissAction, cardClickCount, loggingSectionShown,
					confirmButtonAction,
					cancelButtonAction, loggingSession), composer1, 54), composer1, 384,
			12582912, 131067)
	}
	val scope: ScopeUpdateScope? = composer1.endRestartGroup()
	if (scope != null) {
		// The restart lambda carries the caller's original flags changed and changed1 rather than the
		// computed ones, so each change check runs again.
		scope.updateScope(
			ConfigContentLambda(confirmButtonAction,
				cancelButtonAction, showSecondDialog, showFirstDialog, onSecondConfirm,
				secondDialogAction, onFirstConfirm, firstDialogAction,
				isLoggingActive, primaryAction, showAlert, alertDismissAction,
				changed, changed1) as (Composer, Int) -> Unit)
	}
}
