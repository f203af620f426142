/*
 * Routes a two-argument callback to one action chosen by variant. Most branches treat the first
 * argument as the Composer and re-run a dialog, icon or scaffold composable with the stored
 * target, while variant 2 handles a pointer drag instead. The stored changedFlags value serves as
 * the changed mask in the composable branches and as the handler's integer argument in the drag
 * branch. Every branch returns Unit.
 */
package air3.air3xctaddon

import air3.air3xctaddon.RowConfig.IconCanvas
import air3.air3xctaddon.settings.instantlift.ActivityCallback
import air3.air3xctaddon.settings.instantlift.ShowWarningDialog
import air3.air3xctaddon.ui.ItemDragHandler

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

// Re-invokes a composable with its captured argument, or handles a drag event, depending on variant.
class ComposeLambdaAdapter(val target: Any, val changedFlags: Int, val variant: Int) : (Any?, Any?) -> Any? {
    /**
     * Each branch casts target and first to the types its action needs, so a target that does not
     * match the variant throws ClassCastException.
     */
    override fun invoke(first: Any?, second: Any?): Any? {
        when (this.variant) {
            0 -> {
                val handler = target as MainActionHandler
                val composer = first as Composer
                (@Composable { DeviceSettingsDialogs.showInfoDialog(handler) } as ComposableLambda).invoke(composer, this.changedFlags or 1)
            }
            1 -> {
                val handler2 = target as MainActionHandler
                val composer = first as Composer
                (@Composable { DeviceSettingsDialogs.showScreenHeightDialog(handler2) } as ComposableLambda).invoke(composer, this.changedFlags or 1)
            }
            2 -> {
                val itemDragHandler = target as ItemDragHandler
                val pointerInputChange = first as PointerInputChange
                val offSet = second as Offset
                // Consuming the change marks the pointer event as handled, so pointer handlers
                // further along see it as already consumed.
                pointerInputChange.consume()
                // Only the vertical component of the drag delta is passed on; the horizontal part
                // is dropped.
                itemDragHandler.invoke(this.changedFlags, offSet.y)
            }
            3 -> {
                val modifier = target as Modifier
                val composer = first as Composer
                IconCanvas.drawRowIcon(modifier, composer, this.changedFlags or 1)
            }
            4 -> {
                val callback = target as ActivityCallback
                val composer = first as Composer
                (@Composable { ShowWarningDialog(callback) } as ComposableLambda).invoke(composer, this.changedFlags or 1)
            }
            else -> {
                val content = target as Function2<*, *, *>
                val composer = first as Composer
                scaffold.Scaffold(composer, this.changedFlags or 1, content)
            }
        }
        return Unit
    }
}
