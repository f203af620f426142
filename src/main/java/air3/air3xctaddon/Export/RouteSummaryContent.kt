/*
 * Shows a TddTask summary: its competition name in bold and, when positive, its optimized
 * distance.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.R
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class RouteSummaryContent(
    private val summary: TddTask
) {

    @Composable
    fun Content() {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = summary.compName,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // Zero or negative distances hide the line, so an unset distance never shows as 0.0.
            if (summary.distTDD > 0.0) {
                // String.format uses the default locale, so 12.34 becomes 12.3 or 12,3 before it
                // is inserted into the resource text.
                Text(
                    text = stringResource(
                        R.string.optimized_distance_km,
                        String.format("%.1f", summary.distTDD)
                    ),
                    modifier = Modifier.padding(top = 4.dp),
                    fontSize = 12.sp
                )
            }
        }
    }
}
