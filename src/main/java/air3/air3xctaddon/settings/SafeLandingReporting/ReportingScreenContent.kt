/*
 * Lays out the body of the safe landing reporting settings screen as one column that scrolls
 * vertically. From top to bottom it holds a header card, a button tied to cooldownKey, a Telegram
 * checkbox with its button, an SMS checkbox with two buttons, a status card shown only when
 * needed, and a back and confirm row. The class owns no state: every value comes in through the
 * constructor as State or MutableState holders that the caller creates. The same holders are
 * handed to the click handlers, so a write made by a handler shows up here on the next
 * recomposition.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.R
import air3.air3xctaddon.Export.StateResetAction
import air3.air3xctaddon.RowConfig.RowLabelContent
import air3.air3xctaddon.RowConfig.RowTextContentLambda
import air3.air3xctaddon.RowConfig.StateSetterLambda
import air3.air3xctaddon.database.TaskDao
import air3.air3xctaddon.instantlift.calibration.IMU.CalibrationLambdaHandler
import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

/** Scaffold body of the safe landing reporting settings screen. */
class ReportingScreenContent(
    val cooldownKey: MutableState<String>,
    val enableTelegram: MutableState<Boolean>,
    val smsConfirmed: MutableState<Boolean>,
    val showWarning: MutableState<Boolean>,
    val enableSms: MutableState<Boolean>,
    val activity: SafeLandingReportingActivity,
    val context: Context,
    val sendTestConfirmed: MutableState<Boolean>,
    val testSent: MutableState<Boolean>,
    val enableSmsConfirmed: MutableState<Boolean>,
    val isSending: State<Boolean>,
    val statusMessage: MutableState<String>,
    val onBack: () -> Unit,
    val scope: CoroutineScope,
    val enableDetailedReport: Int,
    val dao: TaskDao,
    val enableDetection: MutableState<Boolean>,
    val enableNotification: MutableState<Boolean>,
    val enableFlare: MutableState<Boolean>,
    val smsTestPassed: MutableState<Boolean>,
    val autoChecked: MutableState<Boolean>,
    val showPreviewSection: MutableState<Boolean>,
    val editedSmsAddress: MutableState<Boolean>,
    val editedTelegramToken: MutableState<Boolean>,
    val canSendState: State<Boolean>
) {
    /**
     * Being an operator, invoke lets an instance be called like a composable function, for example
     * content(padding). The padding passed in is applied before this screen's own margin.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The modifier order matters. The Scaffold padding comes first, then a 16 dp margin, and
        // verticalScroll comes last, so the scrolling area sits inside both paddings.
        // Arrangement.spacedBy puts a 16 dp gap between each pair of children.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // The tint is the theme's primary color at 10% alpha, so it follows the active theme.
            // The card's inner content comes from SafeLandingPreviewSingletons.
            Card(
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = MaterialTheme.colors.primary.copy(alpha = 0.1f),
                content = SafeLandingPreviewSingletons.headerCardContent
            )
            Divider()
            // remember has no keys here. The StateResetAction is therefore built once for this
            // place in the composition and reused on each recomposition. It gets the cooldownKey
            // holder itself rather than its current string, so the action works on the live value.
            Button(
                onClick = remember {
                    StateResetAction(
                        28,
                        cooldownKey
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = Color(0xFFEF6C00),
                    contentColor = Color.White
                ),
                content = SafeLandingPreviewSingletons.headerButtonContent
            )
            Divider()
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // checked reads enableTelegram.value, and onCheckedChange is a StateSetterLambda
                // given that same holder. The box therefore shows whatever that setter stores,
                // once Compose recomposes.
                Checkbox(
                    checked = enableTelegram.value,
                    onCheckedChange = remember {
                        StateSetterLambda(
                            5,
                            enableTelegram
                        )
                    }
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.enable_telegram_sending),
                    style = MaterialTheme.typography.body1
                )
            }
            // The enabled flag and the background color both follow enableTelegram.value. When it
            // is false the button cannot be clicked and turns grey; the disabled colors are also
            // grey on white, so it looks the same in both cases. The click goes through
            // smsConfirmed, while the label is built from showWarning, so the click and the label
            // depend on different holders.
            Button(
                onClick = remember {
                    StateResetAction(
                        29,
                        smsConfirmed
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = enableTelegram.value,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = if (enableTelegram.value) Color(0xFFEF6C00) else Color.Gray,
                    contentColor = Color.White,
                    disabledBackgroundColor = Color.Gray,
                    disabledContentColor = Color.White
                ),
                content = RowLabelContent(
                    1,
                    showWarning
                )
            )
            Divider()
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // checked is worked out by SafeLandingReportingActivity.isSmsEnabled(enableSms),
                // but the two SMS buttons below are enabled by reading enableSms.value directly.
                // Keep both in mind when changing how SMS enablement is decided. The change
                // handler gets the activity, the context, the enableSms holder and selection 2.
                Checkbox(
                    checked = SafeLandingReportingActivity.isSmsEnabled(enableSms),
                    onCheckedChange = CalibrationLambdaHandler(
                        activity = activity,
                        context = context,
                        value = enableSms,
                        selection = 2
                    )
                )
                Spacer(modifier = Modifier.width(8.dp))
                Text(
                    text = stringResource(R.string.enable_sms_fallback),
                    style = MaterialTheme.typography.body1
                )
            }
            // This button is clickable only while enableSms.value is true. Its click handler is
            // given sendTestConfirmed, and its label is built from testSent, so the label follows
            // that holder.
            Button(
                onClick = remember {
                    SafeLandingClickHandler(
                        0,
                        sendTestConfirmed
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = enableSms.value,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = if (enableSms.value) Color(0xFFEF6C00) else Color.Gray,
                    contentColor = Color.White,
                    disabledBackgroundColor = Color.Gray,
                    disabledContentColor = Color.White
                ),
                content = RowLabelContent(
                    2,
                    testSent
                )
            )
            // This button follows the same enableSms gate as the one above. Its label comes from
            // isSending, which is a read-only State. This screen cannot change it, so the label
            // only follows whoever owns that value.
            Button(
                onClick = remember {
                    SafeLandingClickHandler(
                        1,
                        enableSmsConfirmed
                    )
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = enableSms.value,
                colors = ButtonDefaults.buttonColors(
                    backgroundColor = if (enableSms.value) Color(0xFFEF6C00) else Color.Gray,
                    contentColor = Color.White,
                    disabledBackgroundColor = Color.Gray,
                    disabledContentColor = Color.White
                ),
                content = RowTextContentLambda(
                    isSending,
                    1
                )
            )
            // An empty status message hides the card completely. Any string of length one or more
            // shows it, even one made only of spaces.
            if (statusMessage.value.length > 0) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    elevation = 2.dp,
                    backgroundColor = MaterialTheme.colors.surface,
                    content = ActivityAction(statusMessage)
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            // Arrangement.End pushes both buttons to the right edge. The back button is declared
            // first, so it sits to the left of confirm.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Back calls onBack directly and changes none of this screen's holders.
                TextButton(
                    onClick = onBack,
                    content = SafeLandingPreviewSingletons.backButtonContent
                )
                Spacer(modifier = Modifier.width(8.dp))
                // Confirm can be clicked only while canSendState.value is true. ConfirmClickAction
                // receives the coroutine scope, the dao, the context, onBack, the
                // enableDetailedReport integer and the screen's state holders. Because these are
                // passed by reference, it sees their values as they are at click time, not as they
                // were when the button was built.
                Button(
                    onClick = ConfirmClickAction(
                        scope,
                        enableDetailedReport,
                        onBack,
                        dao,
                        enableDetection,
                        showWarning,
                        testSent,
                        enableNotification,
                        enableTelegram,
                        enableSms,
                        statusMessage,
                        enableFlare,
                        smsTestPassed,
                        autoChecked,
                        showPreviewSection,
                        editedSmsAddress,
                        editedTelegramToken,
                        context
                    ),
                    enabled = canSendState.value,
                    colors = ButtonDefaults.buttonColors(
                        backgroundColor = Color(0xFFEF6C00),
                        contentColor = Color.White,
                        disabledBackgroundColor = Color.Gray,
                        disabledContentColor = Color.White
                    ),
                    content = SafeLandingPreviewSingletons.confirmButtonContent
                )
            }
        }
    }
}
