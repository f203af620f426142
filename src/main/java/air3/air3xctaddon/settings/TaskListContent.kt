package air3.air3xctaddon.settings

import air3.air3xctaddon.database.Task
import air3.air3xctaddon.instantlift.calibration.IMU.CalibrationLambdaHandler
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Caps the list height at 400 dp; longer lists scroll inside this area.
 */
private const val LIST_MAX_HEIGHT_DP = 400

// Список задач с ограниченной высотой
fun taskListContent(
    tasks: List<AppInfo>,
    firstState: MutableState<AppInfo?>,
    secondState: MutableState<Boolean>
): @Composable () -> Unit = {
    LazyColumn(
        modifier = Modifier.heightIn(max = LIST_MAX_HEIGHT_DP.dp),
        content = CalibrationLambdaHandler(tasks, firstState, secondState, 1)
    )
}
