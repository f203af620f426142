/*
 * Turns a two-argument untyped callback into writes on two MutableStates and then clears the
 * dialog flag, so one class serves both selection kinds by mode.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import android.util.Log
import androidx.compose.runtime.MutableState

// Mode 0 stores the SMS contacts and the always-send flag, any other mode the chosen message title and content
class SmsSelectionCallback(
 private val valueState: MutableState<Any?>,
private val secondState: MutableState<Any?>,
    private val dialogState: MutableState<Boolean>,
    private val mode: Int,
) : (Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?): Any {
        when (mode) {
            0 -> {
                // These casts throw ClassCastException on mismatched arguments before any state
                // changes; list elements are not checked.
                val contacts = p1 as List<*>
                val alwaysSend = p2 as Boolean
                valueState.value = contacts
                secondState.value = alwaysSend

                Log.d("SafeLandingReportingActivity", "SMS config: ${contacts.size} contacts, alwaysSend=$alwaysSend")
                dialogState.value = false
            }

            else -> {
                val title = p1 as String
                val content = p2 as String
                valueState.value = title
                secondState.value = content

                Log.d("SafeLandingReportingActivity", "Selected SMS message: title=$title, content=$content")
                dialogState.value = false
            }
        }
        // The function type declares Any, so Unit is returned explicitly.
        return Unit
    }

}
