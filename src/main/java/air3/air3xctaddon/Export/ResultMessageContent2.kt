/*
 * Lays out the body of a result dialog: a bold title, the message with its first web link pulled
 * out as a tappable underlined line, and a button block chosen by the constructor flags. Compact
 * mode shows one OK button that calls onDismiss. Otherwise a retry area shows either a single
 * Retry button or Retry now beside Retry in 5 min, followed by a cross-mark button that also calls
 * onDismiss. The class keeps no state, so Content re-scans the text for a link on every
 * composition.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.R
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * isCompact outranks twoButtons: when it is true, only onDismiss is wired to a button, so neither
 * primaryAction nor secondaryAction can be triggered. secondaryAction is reachable only when
 * isCompact is false and twoButtons is true.
 */
class ResultMessageContent2(
    private val title: String,
    private val text: String,
    private val isCompact: Boolean,
    private val onDismiss: () -> Unit,
    private val accentColor: Color,
    private val context: Context,
    private val twoButtons: Boolean,
    private val primaryAction: () -> Unit,
    private val secondaryAction: () -> Unit
) {

        @Composable
        fun Content() {
            Column(
                modifier = Modifier.padding(24.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Text(
                    text = title,
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )

                val urlPattern = "(https?://[^\\s]+)".toRegex()
                val urlMatch = urlPattern.find(text)

                if (urlMatch != null) {
                    val url = urlMatch.value
                    // Taking the text before the matched URL string agrees with find, since any
                    // earlier copy of that string would itself have been the first match; trim
                    // removes the gap before the link.
                    val beforeUrl = text.substringBefore(url).trim()

                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // When the message starts with the link, nothing precedes it and only the
                        // link line is shown.
                        if (beforeUrl.isNotEmpty()) {
                            Text(
                                text = beforeUrl,
                                color = Color.White,
                                fontSize = 16.sp,
                                textAlign = TextAlign.Center,
                                lineHeight = 22.sp
                            )
                        }
                        Text(
                            text = url,
                            color = Color.White,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Center,
                            textDecoration = TextDecoration.Underline,
                            modifier = Modifier.clickable {
                                // Tapping hands the link to whichever installed app handles
                                // ACTION_VIEW for it, typically a browser, using the context
                                // passed in.
                                context.startActivity(
                                    Intent(Intent.ACTION_VIEW, Uri.parse(url))
                                )
                            }
                        )
                    }
                } else {
                    Text(
                        text = text,
                        color = Color.White,
                        fontSize = 16.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 22.sp
                    )
                }

                // Compact mode replaces the whole retry block with a single OK button, so
                // dismissing is the only choice offered.
                if (isCompact) {
                    Button(
                        onClick = onDismiss,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color.White,
                            contentColor = accentColor
                        )
                    ) {
                        Text(
                            text = stringResource(R.string.ok),
                            fontWeight = FontWeight.Bold
                        )
                    }
                } else {
                    // Start alignment here overrides the outer centring, but every child fills the
                    // width, so the buttons still span the dialog.
                    Column(
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        modifier = Modifier.fillMaxWidth(),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // With two buttons, the primary one is labelled "retry now" and the secondary
                        // "retry in 5 min". With a single button, the same primaryAction is labelled
                        // "retry" instead.
                        if (twoButtons) {
                            Row(
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                modifier = Modifier.fillMaxWidth(),
                                verticalAlignment = Alignment.Top
                            ) {
                                // Both buttons take weight 1f, splitting the row into equal
                                // halves; Top alignment keeps them level if one label wraps to two
                                // lines.
                                Button(
                                    onClick = primaryAction,
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = Color.White,
                                        contentColor = accentColor
                                    ),
                                    modifier = Modifier.weight(1f)
                                ) {
                                    Text(
                                        text = stringResource(R.string.retry_now),
                                        fontWeight = FontWeight.Bold,
                                        textAlign = TextAlign.Center
                                    )
                                }
                                // The 80% alpha background makes the delayed retry look lighter
                                // than the immediate one.
                                Button(
                                    onClick = secondaryAction,
                                    colors = ButtonDefaults.buttonColors(
                                        containerColor = Color.White.copy(alpha = 0.8f),
                                        contentColor = accentColor
                                    ),
                                    modifier = Modifier.weight(1f)
                                ) {
                                    Text(
                                        text = stringResource(R.string.retry_in_5min),
                                        fontWeight = FontWeight.Bold,
                                        textAlign = TextAlign.Center
                                    )
                                }
                            }
                        } else {
                            Button(
                                onClick = primaryAction,
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = Color.White,
                                    contentColor = accentColor
                                ),
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                Text(
                                    text = stringResource(R.string.retry),
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }
                        // This cross-mark button closes the dialog in both retry layouts and is
                        // the only way out that does not retry.
                        TextButton(
                            onClick = onDismiss,
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text(
                                text = "❌",
                                fontSize = 20.sp
                            )
                        }
                    }
                }
            }
        }
}
