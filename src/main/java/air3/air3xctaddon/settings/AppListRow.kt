/*
 * Item body for a lazy list of apps, written as a four-argument function object that Compose calls
 * with the LazyItemScope, the item index, the current Composer and change flags. It reads the
 * AppInfo at that index and draws its name as full-width clickable text over a faint divider.
 * expandedState and selectedState belong to the caller, so writes made on click show wherever
 * those states are read.
 */
package air3.air3xctaddon.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import kotlin.jvm.internal.Lambda

class AppListRow : Lambda<Any?>, (Any?, Any?, Any?, Any?) -> Any? {
    @JvmField
    val items: List<AppInfo>
    @JvmField
    val expandedState: MutableState<Boolean>
    @JvmField
    val selectedState: MutableState<AppInfo?>

    constructor(
        items: List<AppInfo>,
        expandedState: MutableState<Boolean>,
        selectedState: MutableState<AppInfo?>
    ) : super(4) {
        this.items = items
        this.expandedState = expandedState
        this.selectedState = selectedState
    }

    /**
     * Draws one row of the app list; a click collapses the list and selects that app's AppInfo.
     */
    override fun invoke(lazyItemScope: Any?, index: Any?, composer: Any?, changedFlags: Any?): Any? {
        lazyItemScope as LazyItemScope
        index as Number
        composer as Composer
        changedFlags as Number
        val indexValue = index.toInt()
        val flags = changedFlags.toInt()
        var i = flags
        // Mask 6 holds the scope's change state; if the caller left it unset, the Composer is
        // asked, and 4 (changed) or 2 (unchanged) is recorded.
        if ((flags and 6) == 0) {
            i = flags or if (composer.changed(lazyItemScope)) 4 else 2
        }
        // Likewise mask 48 holds the index state: 32 if it changed, 16 if not.
        if ((flags and 48) == 0) {
            i =
                i or if (composer.changed(indexValue)) 32 else 16
        }
        // Skipping needs 2 (scope unchanged), 16 (index unchanged) and 128 set with bit 0 clear,
        // totalling 146; for example, flags 0 with nothing changed give i = 18, which masks to 18,
        // so the row is drawn.
        if ((i and 0x93) == 146 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -632812321,
                    i,
                    -1,
                    "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)"
                )
            }
            // The lookup runs on every composition that is not skipped; an index beyond items
            // throws IndexOutOfBoundsException.
            val appInfo = items.get(indexValue) as AppInfo
            composer.startReplaceGroup(-1281998347)
            val label = appInfo.name
            val modifierFillMaxWidth = Modifier.fillMaxWidth()
            composer.startReplaceGroup(-595538560)
            val changed = composer.changed(appInfo)
            var rememberedValue = composer.rememberedValue()
            // The click lambda is rebuilt only when appInfo differs from the last one seen or
            // nothing is remembered yet, so recompositions for the same app reuse one onClick
            // instance.
            if (changed || rememberedValue === Composer.Empty) {
                rememberedValue = {
                    expandedState.value = false
                    selectedState.value = appInfo
                }
                composer.updateRememberedValue(rememberedValue)
            }
            @Suppress("UNCHECKED_CAST")
            val onClick = rememberedValue as () -> Unit
            composer.endReplaceGroup()
            // clickable comes before padding, so the 12dp inset is part of the touch area.
            val itemModifier = modifierFillMaxWidth.clickable(onClick = onClick).padding(12.dp)
            // Содержимое строки (текст и разделитель) вызывается с текущим Composer
            val itemContent: @Composable () -> Unit = {
                Text(
                    text = label,
                    modifier = itemModifier,
                    style = MaterialTheme.typography.body1
                )
                Divider(
                    color = MaterialTheme.colors.onSurface.copy(alpha = 0.12f),
                    thickness = 0.5.dp
                )
            }
            @Suppress("UNCHECKED_CAST")
            val renderItem = itemContent as (Composer, Int) -> Unit
            // The row content runs inline with the current Composer and flags 0, inside the
            // replace group that closes next.
            renderItem(composer, 0)
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
        return Unit
    }
}
