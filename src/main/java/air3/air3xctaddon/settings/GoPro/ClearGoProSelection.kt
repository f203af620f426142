/*
 * Forgets the chosen GoPro by clearing it in SettingsRepository and nulling the address, name and
 * model states so the screen shows no selection, then confirms with a toast.
 */
package air3.air3xctaddon.settings.GoPro

import air3.air3xctaddon.R
import air3.air3xctaddon.settings.SettingsRepository

import android.content.Context
import android.widget.Toast

import androidx.compose.runtime.MutableState

internal fun clearGoProSelection(context: Context,selectedAddress: MutableState<String?>, selectedName: MutableState<String?>, selectedModel: MutableState<String?>) {
    SettingsRepository.clearSelectedGoPro()
    selectedAddress.value = null
    selectedName.value = null
    selectedModel.value = null
    Toast.makeText(context, context.getString(R.string.gopro_configuration_cleared), Toast.LENGTH_SHORT).show()
}
