/*
 * One click-action class serves two jobs, chosen by an integer kind fixed at construction. The
 * four-argument constructor makes a dropdown-option action that writes a String into a selection
 * state and closes its menu. The three-argument constructor sets kind 6 and reuses the same fields
 * to hold a Context, a loading flag and the cup-list state. invoke casts the untyped fields back
 * according to kind, so each state must really hold the type its branch expects.
 */
package air3.air3xctaddon.settings.exporttracklog

import air3.air3xctaddon.Export.TddCup
import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class SelectOptionAction : Function0<Unit> {
    private val kind: Int
    /**
     * Holds the option String for kinds 0 to 5, or the Context for the cup loader.
     */
    private val value: Any
    /**
     * For the cup loader, this field and expandedState carry the loading flag and the
     * available-cups list instead of a selection and a menu flag.
     */
    private val selectedState: MutableState<*>
    private val expandedState: MutableState<*>

    // selects a dropdown option and closes the menu (kind 0..5)
    constructor(value: String, selectedState: MutableState<*>, expandedState: MutableState<*>, kind: Int) {
        this.kind = kind
        this.value = value
        this.selectedState = selectedState
        this.expandedState = expandedState
    }

    // loads the available TDD cups
    constructor(context: Context, loadingState: MutableState<*>, availableTddCupsState: MutableState<*>) {
        this.kind = 6
        this.value = context
        this.selectedState = loadingState
        this.expandedState = availableTddCupsState
    }

    override fun invoke() {
        @Suppress("UNCHECKED_CAST")
        when (kind) {
            // Kinds 0 through 5 run the same code. Any other kind goes to the else branch, which
            // expects the fields set by the cup-loading constructor.
            0 -> {
                (selectedState as MutableState<String>).value = value as String
                (expandedState as MutableState<Boolean>).value = false
            }

            1 -> {
                (selectedState as MutableState<String>).value = value as String
                (expandedState as MutableState<Boolean>).value = false
            }

            2 -> {
                (selectedState as MutableState<String>).value = value as String
                (expandedState as MutableState<Boolean>).value = false
            }

            3 -> {
                (selectedState as MutableState<String>).value = value as String
                (expandedState as MutableState<Boolean>).value = false
            }

            4 -> {
                (selectedState as MutableState<String>).value = value as String
                (expandedState as MutableState<Boolean>).value = false
            }

            5 -> {
                (selectedState as MutableState<String>).value = value as String
                (expandedState as MutableState<Boolean>).value = false
            }

            else -> {
                // marks loading and fetches the TDD cups
                val isLoading = selectedState as MutableState<Boolean>
                val availableTddCups = expandedState

                // The flag is set before the launch, so any content reading it shows its spinner
                // at once. loadAndApplyCups receives this same state object.
                isLoading.value = true

                // The fetch runs in a new coroutine on the main dispatcher, so invoke returns
                // before any cups arrive.
                CoroutineScope(Dispatchers.Main).launch {
                    loadAndApplyCups(value as Context, availableTddCups as MutableState<List<TddCup>>, isLoading)
                }
            }
        }
    }
}
