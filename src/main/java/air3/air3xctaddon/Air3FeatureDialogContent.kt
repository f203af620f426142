/*
 * Renders the body of a feature dialog: a message paragraph above a checkbox row that both reads
 * and writes the caller-owned dontAskAgain state. Because the state object comes from outside, any
 * code holding the same object sees each toggle at once; Air3DialogAction kinds 0 and 1 read such
 * a state when they save the choice.
 */
package air3.air3xctaddon

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

/**
 * AIR3 feature dialog content: explanation text and a "don't ask again" checkbox
 * bound to [dontAskAgain].
 */
class Air3FeatureDialogContent(val dontAskAgain: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier) {
                Text(
                    text = stringResource(R.string.air3_feature_message),
                    modifier = Modifier.padding(bottom = 16.dp),
                    style = MaterialTheme.typography.body2,
                    color = MaterialTheme.colors.onSurface
                )

                // The whole row flips the value on click, so tapping the label toggles it too; the
                // checkbox callback sets the value directly instead, and both paths write the same
                // state.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable { dontAskAgain.value = !dontAskAgain.value },
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Reading dontAskAgain.value here makes this composable recompose on every
                    // change, which redraws the tick.
                    Checkbox(
                        checked = dontAskAgain.value,
                        onCheckedChange = { dontAskAgain.value = it }
                    )
                    // The 8dp start padding keeps the label clear of the checkbox.
                    Text(
                        text = stringResource(R.string.dont_ask_again),
                        modifier = Modifier.padding(start = 8.dp),
                        style = MaterialTheme.typography.body2
                    )
                }
        }
    }
}
