/*
 * Shows validation progress under a message that names the bot. While validating, a centred
 * spinner and a waiting text appear. Any error text appears in the error colour. After validation
 * stops, if a start is still required and no user id is stored, a prompt asks for the start
 * command. errorMessage and isStartRequired are read during composition, so changes to them redraw
 * this content.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import air3.air3xctaddon.settings.SettingsRepository
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

@Composable
fun ValidationStatusContent(
    botUsername: String,
    isValidatingState: MutableState<Boolean>,
    errorMessage: MutableState<String?>,
    isStartRequired: MutableState<Boolean>
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // botUsername is passed as the format argument of the string resource.
        Text(
            text = stringResource(R.string.telegram_validation_initial_message, botUsername)
        )

        Spacer(modifier = Modifier.height(8.dp))

        if (TelegramDialogs.readBoolean(isValidatingState)) {
            // align applies only to the spinner, so it is centred while the rest of the column
            // stays start-aligned.
            CircularProgressIndicator(
                modifier = Modifier.align(Alignment.CenterHorizontally)
            )
            Spacer(modifier = Modifier.height(8.dp))
            Text(stringResource(R.string.waiting_for_validation))
        }

        // The value is copied into a local because a MutableState's value cannot be smart-cast.
        // The local lets error be used as a non-null String.
        val error = errorMessage.value
        if (error != null) {
            Spacer(modifier = Modifier.height(8.dp))
            Text(
                text = error,
                color = MaterialTheme.colors.error
            )
        }

        // This prompt can appear together with the error text, since the two checks do not depend
        // on each other.
        if (!TelegramDialogs.readBoolean(isValidatingState) && isStartRequired.value) {
            // The stored user id is read on every composition that reaches this line. Both null
            // and an empty id count as missing.
            val userId = SettingsRepository.getUserId()
            if (userId.isNullOrEmpty()) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.start_command_required),
                    color = MaterialTheme.colors.error
                )
            }
        }
    }
}
