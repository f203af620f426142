/*
 * Renders the emergency-contacts step of the safe-landing setup as one scrolling Compose column,
 * where the user enters or picks phone numbers, sends a test SMS and chooses whether SMS is only a
 * backup to Telegram. The class stores no values of its own: every MutableState it receives is
 * owned by the caller, so each edit made here updates the caller's state and triggers
 * recomposition. The test flow passes the result flags showDialog, showError, telegramError and
 * telegramConfirmed to TestSmsAction. Those same flags then decide which result and requirement
 * cards appear and whether Finish is enabled. Finish and the warning card pass the collected state
 * on to TracklogDialogCallbacks.
 */
package air3.air3xctaddon.settings.SafeLandingReporting

import air3.air3xctaddon.R
import air3.air3xctaddon.SmsHelper
import air3.air3xctaddon.Export.TracklogDialogCallbacks
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.Checkbox
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

/**
 * Every MutableState parameter is read during composition and written from click handlers, so
 * values survive recomposition only because the caller keeps them. smsEnabled is a plain Boolean,
 * so a change to it takes effect only through a new instance.
 */
class EmergencyContactsContent(
    private val config: SmsHelper,
    private val smsEnabled: Boolean,
    private val selectedIndex: MutableState<Int>,
    private val contactPicker: ManagedActivityResultLauncher<String, Boolean>,
    private val phoneNumber: MutableState<String>,
    private val phoneInvalid: MutableState<Boolean>,
    private val contacts: MutableState<List<String>>,
    private val draftContacts: MutableState<Int>,
    private val permissionLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val context: Context,
    private val showDialog: MutableState<Boolean>,
    private val showError: MutableState<Boolean>,
    private val telegramError: MutableState<Boolean>,
    private val telegramConfirmed: MutableState<String>,
    private val smsOnlyIfTelegramFails: MutableState<Boolean>,
    private val onSkip: () -> Unit,
    private val content: (Any?, Any?) -> Any?,
) {
    /**
     * Declared as operator invoke, so an instance is called like a composable, as in
     * EmergencyContactsContent(...)(). It must run inside a composition because it uses remember
     * and MaterialTheme.
     */
    @Composable
    operator fun invoke() {
        // verticalScroll lets the whole step scroll as the contact list grows, with 12 dp between
        // items.
        Column(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = androidx.compose.ui.res.stringResource(R.string.sms_emergency_contacts),
                style = MaterialTheme.typography.h6,
            )

            // SMS permission indicator
            val hasSmsPermission = remember(selectedIndex.value) { config.hasSmsPermission() }
            // The permission flag above is remembered with selectedIndex.value as its key, so it
            // is re-read only when that index changes. A permission granted in the meantime leaves
            // this card tinted with the error colour until then, while the Test button re-checks
            // permission on every recomposition.
            val permissionBg = if (hasSmsPermission)
                Color(0xFF4CAF50).copy(alpha = 0.1f)
            else
                MaterialTheme.colors.error.copy(alpha = 0.1f)
            Card(
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = permissionBg,
            ) {
                // PermissionStatusRow receives the cached flag together with config and
                // contactPicker.
                PermissionStatusRow(hasSmsPermission, config, contactPicker)
            }

            Divider()

            Text(
                text = androidx.compose.ui.res.stringResource(R.string.add_emergency_contact),
                style = MaterialTheme.typography.subtitle2,
            )

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Each keystroke stores the text and validates it again. A blank field is never
                // flagged, so clearing the input hides the error, while any non-blank text that
                // fails SmsHelper.PHONE_NUMBER_PATTERN marks the field invalid.
                OutlinedTextField(
                    value = phoneNumber.value,
                    onValueChange = { newValue ->
                        phoneNumber.value = newValue
                        phoneInvalid.value = newValue.isNotBlank() &&
                            !newValue.matches(SmsHelper.PHONE_NUMBER_PATTERN)
                    },
                    modifier = Modifier.weight(1f),
                    label = { Text(androidx.compose.ui.res.stringResource(R.string.phone_number_label)) },
                    placeholder = { Text("+1234567890") },
                    isError = phoneInvalid.value,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                    singleLine = true,
                )
                // A number that matches the pattern is appended to the end of contacts, so the
                // list keeps entry order. Tapping with a blank or bad entry sets phoneInvalid, and
                // this is the only path that flags an empty field.
                IconButton(
                    onClick = {
                        if (phoneNumber.value.matches(SmsHelper.PHONE_NUMBER_PATTERN)) {
                            // Duplicates are not filtered.
                            contacts.value = contacts.value + phoneNumber.value
                            // Clearing the field and the flag after a successful add readies the
                            // input for the next number.
                            phoneNumber.value = ""
                            phoneInvalid.value = false
                        } else {
                            phoneInvalid.value = true
                        }
                    },
                    modifier = Modifier.size(48.dp),
                ) {
                    Icon(Icons.Default.Add, contentDescription = "Add")
                }
            }

            // The caption stays visible, indented 16 dp, for as long as phoneInvalid is true,
            // whether set by typing or by the add button.
            if (phoneInvalid.value) {
                Text(
                    text = androidx.compose.ui.res.stringResource(R.string.phone_number_validation_error),
                    color = MaterialTheme.colors.error,
                    style = MaterialTheme.typography.caption,
                    modifier = Modifier.padding(start = 16.dp),
                )
            }

            // Opens the contacts app's phone picker; the picked number joins the list.
            Button(
                onClick = PickerLaunchAction(permissionLauncher, 0),
                modifier = Modifier.fillMaxWidth(),
                colors = ButtonDefaults.buttonColors(backgroundColor = MaterialTheme.colors.secondary),
            ) {
                Text(androidx.compose.ui.res.stringResource(R.string.pick_from_contacts))
            }

            // Enabled only when there is at least one contact, SMS permission holds as checked
            // freshly on this recomposition, and no dialog is showing. This means it cannot be
            // pressed again while showDialog is true.
            Button(
                onClick = TestSmsAction(config, context, contacts, showDialog, showError, telegramError, telegramConfirmed, draftContacts),
                modifier = Modifier.fillMaxWidth(),
                enabled = contacts.value.isNotEmpty() && config.hasSmsPermission() && !showDialog.value,
                colors = ButtonDefaults.buttonColors(backgroundColor = Color(0xFFFF9800)),
            ) {
                with(TestSmsButtonContent(showDialog)) { Content() }
            }

            // Test SMS result display
            if (showError.value) {
                // The result card appears only while showError is true. It is tinted green when
                // telegramError is true and with the error colour otherwise, the same
                // telegramError value that unlocks Finish.
                val bg = if (telegramError.value)
                    Color(0xFF4CAF50).copy(alpha = 0.1f)
                else
                    MaterialTheme.colors.error.copy(alpha = 0.1f)
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    backgroundColor = bg,
                ) {
                    TestSmsResultContent(telegramError, telegramConfirmed).Content()
                }
            }

            // Shown only while contacts exist and telegramError is still false, so it disappears
            // once the condition that enables Finish holds, and stays hidden for an empty list.
            if (contacts.value.isNotEmpty() && !telegramError.value) {
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    backgroundColor = Color(0xFFFF9800).copy(alpha = 0.1f),
                ) {
                    TestRequirementsSection()
                }
            }

            Divider()

            // The count header and the list appear only after at least one number is added.
            // emergency_contacts_count is formatted with the list size, for example 3 for three
            // entries.
            if (contacts.value.isNotEmpty()) {
                Text(
                    text = androidx.compose.ui.res.stringResource(R.string.emergency_contacts_count, contacts.value.size),
                    style = MaterialTheme.typography.subtitle2,
                )
                // One card is drawn per stored entry, and because duplicates are kept, the same
                // number can appear in several cards. Each row receives the whole contacts state
                // plus its own entry.
                contacts.value.forEach { contact ->
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        backgroundColor = MaterialTheme.colors.surface,
                        elevation = 2.dp,
                    ) {
                        TextWithDismissRow(contacts, contact).Content()
                    }
                }
                Divider()
            }

            // SMS Backup checkbox
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The checkbox shows the inverse of smsOnlyIfTelegramFails. Checking it stores
                // false and unchecking it stores true. It is disabled when smsEnabled is false,
                // and the label is dimmed to 40% alpha to match.
                Checkbox(
                    checked = !smsOnlyIfTelegramFails.value,
                    onCheckedChange = { checked ->
                        smsOnlyIfTelegramFails.value = !checked
                    },
                    enabled = smsEnabled,
                )
                Spacer(Modifier.width(8.dp))
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Text(
                        text = androidx.compose.ui.res.stringResource(R.string.only_send_sms_if_telegram_fails),
                        color = if (smsEnabled) MaterialTheme.colors.onSurface
                               else MaterialTheme.colors.onSurface.copy(alpha = 0.4f),
                        style = MaterialTheme.typography.body1,
                    )
                    // When smsEnabled is false, this caption is the only hint explaining why the
                    // checkbox cannot be changed.
                    if (!smsEnabled) {
                        Text(
                            text = androidx.compose.ui.res.stringResource(R.string.telegram_must_be_configured),
                            color = MaterialTheme.colors.onSurface.copy(alpha = 0.6f),
                            style = MaterialTheme.typography.caption,
                        )
                    }
                }
            }

            // SMS Backup info card
            Card(
                modifier = Modifier.fillMaxWidth(),
                backgroundColor = if (!smsOnlyIfTelegramFails.value && smsEnabled)
                    MaterialTheme.colors.secondary.copy(alpha = 0.1f)
                else MaterialTheme.colors.primary.copy(alpha = 0.1f),
            ) {
                // The info card uses the secondary tint only when the box is checked and
                // smsEnabled is true; every other case uses the primary tint. SmsBackupInfoText
                // receives the same two values.
                SmsBackupInfoText(smsOnlyIfTelegramFails, smsEnabled).Content()
            }

            // Tapping the card builds a TracklogDialogCallbacks from the context and four result
            // states, then calls it immediately. The casts to MutableState<Any?> only widen the
            // type parameter, so the same state objects are passed.
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(
                        onClick = { TracklogDialogCallbacks(context, draftContacts as MutableState<Any?>, telegramError as MutableState<Any?>, showError as MutableState<Any?>, telegramConfirmed as MutableState<Any?>)() },
                    ),
                backgroundColor = MaterialTheme.colors.error.copy(alpha = 0.1f),
            ) {
                SafeLandingWarning()
            }

            Spacer(Modifier.weight(1f))

            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.End,
            ) {
                // Skip calls the caller's onSkip without any checks, so it stays available even
                // when no contacts have been added.
                TextButton(onClick = onSkip) {
                    Text(androidx.compose.ui.res.stringResource(R.string.skip))
                }
                Spacer(Modifier.width(8.dp))
                // Finish is enabled only when at least one contact exists and telegramError is
                // true. A click builds a TracklogDialogCallbacks from config, content, the
                // contacts list, contactPicker and the checkbox state, and invokes it at once.
                Button(
                    onClick = {
                        TracklogDialogCallbacks(config, content, contacts as MutableState<Any?>, contactPicker, smsOnlyIfTelegramFails as MutableState<Any?>)()
                    },
                    enabled = contacts.value.isNotEmpty() && telegramError.value,
                ) {
                    Text(androidx.compose.ui.res.stringResource(R.string.finish))
                }
            }
        }
    }
}
