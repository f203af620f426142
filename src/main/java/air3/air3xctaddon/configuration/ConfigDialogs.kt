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

fun showConfirmDialog(dao: LoggingActions, onConfirm: (Any?) -> Unit, composer: Composer, i: Int) {
	var composer1 = composer.startRestartGroup(-1680421421)
	val i1: Int
	// A caller that already knows whether dao changed passes those bits, so changedInstance runs
	// only when the slot is 0.
	if (i and 14 == 0) {
		i1 = (if (composer1.changedInstance(dao)) 4 else 2) or i
	} else {
		i1 = i
	}
	var i1v = i1
	if (i and 112 == 0) {
		i1v = i1v or (if (composer1.changedInstance(onConfirm)) 32 else 16)
	}
	// Skips only when both parameters are known unchanged; 91 masks the two parameter slots
	// together with the force bit.
	if ((i1v and 91) == 18 && composer1.skipping) {
		composer1.skipToGroupEnd()
	} else {
		composer1.startReplaceGroup(577295854)
		var o = composer1.rememberedValue()
		val companion = Composer
		if (o == companion.Empty) {
			// Dialog state is remembered here, so closing and reopening the dialog through
			// recomposition keeps contents, the flag and the counter.
			o = mutableStateOf(ExportSelections())
			composer1.updateRememberedValue(o)
		}
		val state = o as MutableState<ExportSelections>
		var o1 = ComposeNodeHelper.rememberedValueInGroup(composer1, 577298273)
		if (o1 == companion.Empty) {
			o1 = mutableStateOf(false)
			composer1.updateRememberedValue(o1)
		}
		val state1 = o1 as MutableState<Boolean>
		var o2 = ComposeNodeHelper.rememberedValueInGroup(composer1, 577300349)
		if (o2 == companion.Empty) {
			o2 = mutableStateOf(0)
			composer1.updateRememberedValue(o2)
		}
		val state2 = o2 as MutableState<Int>
		composer1.endReplaceGroup()
		// The three flags ask for dismissal on back press and on outside click, without the
		// platform default width.
		Dialog(dao, DialogProperties(true, true, false),
			rememberComposableLambda(
				1610726428, true,
				ConfigDialogSurfaceWrapper(state, state1, state2, dao,
					onConfirm), composer1, 54), composer1, i1v and 14 or 432,
			0)
	}
	// The restart scope re-invokes this function with the original flags i.
	val scope: ScopeUpdateScope? = composer1.endRestartGroup()
	if (scope != null) {
		scope.updateScope { c, _ -> showConfirmDialog(dao, onConfirm, c, updateChangedFlags(i or 1)) }
	}
}

fun showWarningDialog(dao: LoggingActions, onConfirm: (Any?) -> Unit, composer: Composer, i: Int) {
	var composer1 = composer.startRestartGroup(738814468)
	val i1: Int
	if (i and 14 == 0) {
		i1 = (if (composer1.changedInstance(dao)) 4 else 2) or i
	} else {
		i1 = i
	}
	var i1v = i1
	if (i and 112 == 0) {
		i1v = i1v or (if (composer1.changedInstance(onConfirm)) 32 else 16)
	}
	if ((i1v and 91) == 18 && composer1.skipping) {
		composer1.skipToGroupEnd()
	} else {
		composer1.startReplaceGroup(1782782527)
		var o = composer1.rememberedValue()
		val companion = Composer
		if (o == companion.Empty) {
			// 2047 is the initial value handed to ImportSelections for a fresh warning dialog;
			// ConfigScreen starts its own with 2015.
			o = mutableStateOf(ImportSelections(2047))
			composer1.updateRememberedValue(o)
		}
		val state = o as MutableState<ImportSelections>
		var o1 = ComposeNodeHelper.rememberedValueInGroup(composer1, 1782784946)
		if (o1 == companion.Empty) {
			o1 = mutableStateOf(false)
			composer1.updateRememberedValue(o1)
		}
		val state1 = o1 as MutableState<Boolean>
		var o2 = ComposeNodeHelper.rememberedValueInGroup(composer1, 1782787022)
		if (o2 == companion.Empty) {
			o2 = mutableStateOf(0)
			composer1.updateRememberedValue(o2)
		}
		val state2 = o2 as MutableState<Int>
		composer1.endReplaceGroup()
		Dialog(dao, DialogProperties(true, true, false),
			rememberComposableLambda(
				-265004979, true,
				ConfigDialogSurface(state, state1, state2, dao,
					onConfirm), composer1, 54), composer1, i1v and 14 or 432,
			0)
	}
	val scope: ScopeUpdateScope? = composer1.endRestartGroup()
	if (scope != null) {
		scope.updateScope { c, _ -> showWarningDialog(dao, onConfirm, c, updateChangedFlags(i or 1)) }
	}
}

fun ConfigScreen(
	confirmButtonAction: LoggingActions,
	cancelButtonAction: LoggingActions,
	showSecondDialog: Boolean,
	showFirstDialog: Boolean,
	onSecondConfirm: ImportExportHandler,
	secondDialogAction: LoggingActions,
	onFirstConfirm: ImportExportHandler,
	firstDialogAction: LoggingActions,
	isWarning: Boolean,
	primaryAction: LoggingActions,
	showAlert: Boolean,
	alertDismissAction: LoggingActions,
	composer: Composer,
	i: Int,
	i1: Int,
) {
	val integer = 0
	val composer1 = composer.startRestartGroup(1547513868)
	var i2 = i
	if (i and 14 == 0) {
		i2 = (if (composer1.changedInstance(confirmButtonAction)) 4 else 2) or i
	}
	if (i and 112 == 0) {
		i2 = i2 or (if (composer1.changedInstance(cancelButtonAction)) 32 else 16)
	}
	if (i and 896 == 0) {
		i2 = i2 or (if (composer1.changed(showSecondDialog)) 256 else 128)
	}
	if (i and 7168 == 0) {
		i2 = i2 or (if (composer1.changed(showFirstDialog)) 2048 else 1024)
	}
	if (i and 57344 == 0) {
		i2 = i2 or (if (composer1.changedInstance(onSecondConfirm)) 16384 else 8192)
	}
	if (i and 458752 == 0) {
		i2 = i2 or (if (composer1.changedInstance(secondDialogAction)) 131072 else 65536)
	}
	if (i and 3670016 == 0) {
		i2 = i2 or (if (composer1.changedInstance(onFirstConfirm)) 1048576 else 524288)
	}
	if (i and 29360128 == 0) {
		i2 = i2 or (if (composer1.changedInstance(firstDialogAction)) 8388608 else 4194304)
	}
	if (i and 234881024 == 0) {
		i2 = i2 or (if (composer1.changed(isWarning)) 67108864 else 33554432)
	}
	if (i and 1879048192 == 0) {
		i2 = i2 or (if (composer1.changedInstance(primaryAction)) 536870912 else 268435456)
	}
	val i3: Int
	if (i1 and 14 == 0) {
		i3 = (if (composer1.changed(showAlert)) 4 else 2) or i1
	} else {
		i3 = i1
	}
	val i4: Int
	if (i1 and 112 == 0) {
		i4 = i3 or (if (composer1.changedInstance(alertDismissAction)) 32 else 16)
	} else {
		i4 = i3
	}
	// 306783378 is the all-unchanged pattern for ten parameter slots; skipping needs those slots
	// and both slots of i1 to be unchanged.
	if ((i2 and 1533916891) == 306783378 && (i4 and 91) == 18 && composer1.skipping) {
		composer1.skipToGroupEnd()
	} else {
		composer1.startReplaceGroup(-915422178)
		var o2 = composer1.rememberedValue()
		val companion = Composer
		if (o2 == companion.Empty) {
			o2 = mutableStateOf(ExportSelections())
			composer1.updateRememberedValue(o2)
		}
		val state = o2 as MutableState<ExportSelections>
		var o3 = ComposeNodeHelper.rememberedValueInGroup(composer1, -915419730)
		if (o3 == companion.Empty) {
			o3 = mutableStateOf(ImportSelections(2015))
			composer1.updateRememberedValue(o3)
		}
		val state1 = o3 as MutableState<ImportSelections>
		var o4 = ComposeNodeHelper.rememberedValueInGroup(composer1, -915416755)
		if (o4 == companion.Empty) {
			o4 = mutableStateOf(integer)
			composer1.updateRememberedValue(o4)
		}
		val state2 = o4 as MutableState<Int>
		var o5 = ComposeNodeHelper.rememberedValueInGroup(composer1, -915414863)
		if (o5 == companion.Empty) {
			o5 = mutableStateOf(false)
			composer1.updateRememberedValue(o5)
		}
		val state3 = o5 as MutableState<Boolean>
		var o6 = ComposeNodeHelper.rememberedValueInGroup(composer1, -915412999)
		if (o6 == companion.Empty) {
			o6 = mutableStateOf<String?>(null)
			composer1.updateRememberedValue(o6)
		}
		val state4 = o6 as MutableState<String?>
		var o7 = ComposeNodeHelper.rememberedValueInGroup(composer1, -915408051)
		if (o7 == companion.Empty) {
			o7 = mutableStateOf(integer)
			composer1.updateRememberedValue(o7)
		}
		val state5 = o7 as MutableState<Int>
		var o8 = ComposeNodeHelper.rememberedValueInGroup(composer1, -915406187)
		if (o8 == companion.Empty) {
			// state6 starts from isWarning on first composition only; later updates come from
			// ConfigScreenEffect.
			o8 = mutableStateOf(isWarning)
			composer1.updateRememberedValue(o8)
		}
		val state6 = o8 as MutableState<Boolean>
		composer1.endReplaceGroup()
		val b = isWarning
		composer1.startReplaceGroup(-915402026)
		val i5: Int
		// Checks whether the isWarning slot reports a change, so the effect body is rebuilt
		// against the new value.
		if (i2 and 234881024 == 67108864) {
			i5 = 1
		} else {
			i5 = 0
		}
		var o9 = composer1.rememberedValue()
		if (i5 != 0 || o9 == companion.Empty) {
			val effect: suspend CoroutineScope.() -> Unit = { updateLoggingStatus(isWarning, state6, state4) }
			o9 = effect
			composer1.updateRememberedValue(o9)
		}
		val n1 = o9 as suspend CoroutineScope.() -> Unit
		composer1.endReplaceGroup()
		// Keyed on isWarning, so the effect restarts only when that flag changes, not on every
		// recomposition.
		LaunchedEffect(b, n1, composer1, i2 shr 24 and 14 or 64)
		Scaffold(null, null, ConfigComposables.appBarLambda, null,
			null, null, 0, false, null,
			false, null, 0.0f, 0L, 0L, 0L,
			0L, 0L,
			rememberComposableLambda(
				-2025063538, true,
				ConfigContent(primaryAction,
					isWarning, showFirstDialog, firstDialogAction,
					onFirstConfirm,
					showSecondDialog, secondDialogAction, onSecondConfirm,
					showAlert, alertDismissAction, state5, state6,
					confirmButtonAction,
					cancelButtonAction, state4), composer1, 54), composer1, 384,
			12582912, 131067)
	}
	val scope: ScopeUpdateScope? = composer1.endRestartGroup()
	if (scope != null) {
		// The restart lambda carries the caller's original flags i and i1 rather than the computed
		// ones, so each change check runs again.
		scope.updateScope(
			ConfigContentLambda(confirmButtonAction,
				cancelButtonAction, showSecondDialog, showFirstDialog, onSecondConfirm,
				secondDialogAction, onFirstConfirm, firstDialogAction,
				isWarning, primaryAction, showAlert, alertDismissAction,
				i, i1) as (Composer, Int) -> Unit)
	}
}
