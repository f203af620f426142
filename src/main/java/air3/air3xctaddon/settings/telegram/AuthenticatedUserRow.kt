/*
 * Draws one row for a signed-in Telegram user: a status line and the user id stacked on the left,
 * and a logout icon button on the right. The row is drawn by calling the instance through its
 * invoke operator, so a caller builds it with the id and click handler and then calls it during
 * composition. The row keeps no state of its own, and the button only forwards the tap to onClick.
 */
package air3.air3xctaddon.settings.telegram

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * Authenticated-user row in the Telegram settings screen.
 * Shows the authenticated status, the user id and an icon button that runs [onClick].
 */
class AuthenticatedUserRow(
    private val userId: String,
    private val onClick: () -> Unit
) {
    /**
     * Must be called from a composable context, because it reads string resources and theme
     * typography.
     */
    @Composable
    operator fun invoke() {
        Row(
            modifier = Modifier.padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Weight 1f gives the text column all the width the icon button leaves, so the button
            // stays at the row's end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
            Text(
                text = stringResource(R.string.telegram_authenticated),
                color = Color(4281236786),
                style = MaterialTheme.typography.body2
            )
            // userId is formatted into the authenticated_user_id resource. It uses the status
            // line's colour at 70% alpha, so the id reads as secondary.
            Text(
                text = stringResource(R.string.authenticated_user_id, userId),
                color = Color(4281236786).copy(alpha = 0.7f),
                style = MaterialTheme.typography.caption
            )
        }
        // The tap is passed on unchanged; any logout work is done by the onClick the caller
        // supplied.
        IconButton(onClick = { onClick.invoke() }) {
            Icon(Icons.Default.ExitToApp, contentDescription = "Logout")
        }
    }
    }
}
