/*
 * Toggles an add form that is held in shared Compose state; because the class is a no-argument
 * function, it can be passed directly wherever a callback is expected. When the form is open, a
 * call only closes it and leaves every field as entered. When the form is closed, a call first
 * resets all edit fields and both option lists to their defaults and only then opens it. The
 * MutableState objects come from the caller, so any composable reading them sees the reset.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.TddCup
import androidx.compose.runtime.MutableState

/**
 * Lambda-Funktion für das Zurücksetzen des Add-Formulars.
 */
class ResetAddFormAction(
    private val showAddForm: MutableState<Boolean>,
    private val editUser: MutableState<String>,
    private val editPass: MutableState<String>,
    private val editGlider: MutableState<String>,
    private val editServer: MutableState<String>,
    private val editUploadDelay: MutableState<Int>,
    private val editUploadDelayText: MutableState<String>,
    private val editCustomServerUrl: MutableState<String>,
    private val editGliderType: MutableState<Int>,
    private val editCivlId: MutableState<String>,
    private val editLastName: MutableState<String>,
    private val editCompetitionId: MutableState<String>,
    private val editCompetitionName: MutableState<String>,
    private val editDhvClass: MutableState<String>,
    private val editPilotSafety: MutableState<String>,
    private val editPilotQuality: MutableState<String>,
    private val availableCompetitions: MutableState<List<Pair<String, String>>>,
    private val editTddCupId: MutableState<String>,
    private val editTddCupName: MutableState<String>,
    private val availableTddCups: MutableState<List<TddCup>>,
    private val editVolWingClass: MutableState<String>,
    private val editVolManufacturer: MutableState<String>,
    private val editVolGliderType: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        // The branch follows the current flag, so a call on an open form closes it, and the next
        // call reopens it with fresh values.
        if (showAddForm.value) {
            showAddForm.value = false
        } else {
            editUser.value = ""
            editPass.value = ""
            editGlider.value = ""
            editServer.value = "tdd_cup"

            // Standard-Upload-Delay auf 15 setzen
            editUploadDelay.value = 15
            // The numeric delay and its text twin are set together, so the text shows the same 15
            // that the Int holds.
            editUploadDelayText.value = "15"
            editCustomServerUrl.value = ""
            editGliderType.value = 1
            editCivlId.value = ""
            editLastName.value = ""
            editCompetitionId.value = ""
            editCompetitionName.value = ""
            editDhvClass.value = "2/3"
            editPilotSafety.value = "safe"
            editPilotQuality.value = "good"
            // Both option lists are emptied along with their selected ids and names, so no earlier
            // choice survives the reset.
            availableCompetitions.value = emptyList()
            editTddCupId.value = ""
            editTddCupName.value = ""
            availableTddCups.value = emptyList()
            editVolWingClass.value = ""
            editVolManufacturer.value = ""
            editVolGliderType.value = ""
            // The form is opened last, so it first appears with every reset value already in
            // place.
            showAddForm.value = true
        }
    }
}
