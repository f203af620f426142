/*
 * Renders one tracklog upload log entry as a column: a header row with status icon, status label
 * and timestamp, then file name, server with user, upload type and the entry message. The entry's
 * success flag picks the icon, the colours and how the message is styled. A competition name is
 * looked up in SettingsRepository only when the entry's server key is highcloud.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.settings.SettingsRepository
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import java.text.SimpleDateFormat
import java.util.Date

/**
 * entry.timestamp goes straight into Date, so it is read as milliseconds since the epoch; the
 * caller's dateFormat decides how it is printed.
 */
class ExportEntryContent(private val entry: TracklogUploadLogEntry, private val dateFormat: SimpleDateFormat) {
    @Composable
    operator fun invoke() {
        // Read once and reused for the icon, both colours and the choice of message block below.
        val success = entry.success
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // SpaceBetween places the icon-and-label group at the start and the timestamp at the
            // far end.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(
                        imageVector = if (success) Icons.Filled.CheckCircle else Icons.Filled.Error,
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = Color(if (success) 0xFF4CAF50 else 0xFFF44336),
                    )
                    Text(
                        text = if (success) "SUCCESS" else "FAILED",
                        color = Color(if (success) 0xFF2E7D32 else 0xFFC62828),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                    )
                }
                Text(
                    text = dateFormat.format(Date(entry.timestamp)),
                    color = Color.Gray,
                    fontSize = 12.sp,
                )
            }
            Spacer(Modifier.height(8.dp))
            Text(
                text = "File: ${entry.fileName}",
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
            // Despite its name, this holds the whole export config, or null for any other server;
            // the lookup runs again on every recomposition because nothing remembers it.
            val competitionName = if (entry.serverKey == "highcloud") {
                SettingsRepository.getTracklogExportConfig(entry.serverKey, entry.userName)
            }
            else null
            // For HighCloud, show the configured competition name when it is set, else the user name
            val userDisplay = if (entry.serverKey == "highcloud") competitionName?.competitionName?.takeIf { it.isNotEmpty() } ?: entry.userName else entry.userName
            Text(
                text = "Server: ${entry.serverKey} ($userDisplay)",
                color = Color.DarkGray,
                fontSize = 12.sp,
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text(
                    text = "Type: ${entry.uploadType}",
                    color = Color.DarkGray,
                    fontSize = 12.sp,
                )
            }
            // On failure the message gets an "Error: " prefix, red text and a half-transparent
            // white rounded background; on success it is shown plain, green and smaller. For
            // example, a failed entry with message "timeout" shows "Error: timeout".
            if (!success) {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = "Error: ${entry.message}",
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(Color.White.copy(alpha = 0.5f), RoundedCornerShape(4.dp))
                        .padding(4.dp),
                    color = Color(0xFFC62828),
                    fontSize = 12.sp,
                )
            }
            else {
                // Both branches add the same 4dp gap, so the spacing above the message does not
                // depend on success.
                Spacer(Modifier.height(4.dp))
                Text(
                    text = entry.message,
                    color = Color(0xFF2E7D32),
                    fontSize = 11.sp,
                )
            }
        }
    }
}
