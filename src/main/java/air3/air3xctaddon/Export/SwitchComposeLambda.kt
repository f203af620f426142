/*
 * Lets one class stand in for six composable calls, each taking three arguments plus a Composer
 * and a changed mask. Kinds 0 to 4 call TaskSelectionDialog, ActionPanel, ActionBar,
 * GoProConfigurationScreen and TaskRow, and any other kind calls MainStatusBar. Each branch casts
 * first, second and third to that call's parameter types, so a kind paired with the wrong values
 * fails with ClassCastException.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.ActionBar
import air3.air3xctaddon.ActionPanel
import air3.air3xctaddon.PanelAction
import air3.air3xctaddon.RowConfig.RowConfigAction
import air3.air3xctaddon.database.Task
import air3.air3xctaddon.instantlift.calibration.IMU.CalibrationLambdaHandler
import air3.air3xctaddon.settings.GoPro.GoProBluetoothAction
import air3.air3xctaddon.settings.GoPro.GoProConfigurationScreen
import air3.air3xctaddon.settings.TaskDeleteAction
import air3.air3xctaddon.settings.TaskRow
import air3.air3xctaddon.ui.MainStatusBar
import android.bluetooth.BluetoothAdapter
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import util.TaskSelectionDialog

class SwitchComposeLambda(
    val first: Any?,
    val second: Any?,
    val third: Function<*>,
    val changedBits: Int,
    val kind: Int,
) : Function2<Composer, Int, Unit> {
    override operator fun invoke(composer: Composer, changed: Int) {
        when (kind) {
            // Every branch sets the lowest bit of the stored mask before updateChangedFlags, so
            // changedBits 6 becomes 7. The changed argument of invoke is not used.
            0 -> TaskSelectionDialog(first as ArrayList<*>, second as Function1<*, *>, third as Function0<*>, composer, updateChangedFlags(changedBits or 1))
            1 -> ActionPanel(first as PanelAction, second as PanelAction, third as PanelAction, composer, updateChangedFlags(changedBits or 1))
            2 -> ActionBar(first as PanelAction, second as PanelAction, third as PanelAction, composer, updateChangedFlags(changedBits or 1))
            3 -> GoProConfigurationScreen(first as BluetoothAdapter, second as GoProBluetoothAction, third as RowConfigAction, composer, updateChangedFlags(changedBits or 1))
            4 -> TaskRow(first as Task, second as TaskDeleteAction, third as Function0<*>, composer, updateChangedFlags(changedBits or 1))
            else -> MainStatusBar(first as List<*>, second as Modifier, third as CalibrationLambdaHandler, composer, updateChangedFlags(changedBits or 1))
        }
    }
}
