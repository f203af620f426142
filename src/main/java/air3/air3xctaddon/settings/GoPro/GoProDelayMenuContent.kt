package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.settings.SettingsRepository
import android.content.Context
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** The delay menu of "turn off after capture": picking a value stores it and closes the menu. */
@Composable
fun GoProMenuContent(context: Context, selectedDelay: MutableState<Int>, expanded: MutableState<Boolean>) {
    // Fixed choices in seconds. When nothing has been saved, the repository default is 5.
    for (seconds in listOf(3, 5, 10, 15, 30)) {
        // The save blocks until it is written, and only then does the menu close.
        DropdownMenuItem(onClick = {
            selectedDelay.value = seconds
            SettingsRepository.saveGoProPowerOffDelay(seconds)
            expanded.value = false
        }) {
            Text("${seconds}s")
        }
    }
}
