/*
 * Renders the localized delete-confirmation text for one item, chosen by kind. Kind 0 treats the
 * item as a Message and puts its title into delete_message_confirmation. Any other kind treats it
 * as a TelegramConfiguredChat and puts its chat title into delete_chat_confirmation.
 */
package air3.air3xctaddon.settings.telegram;

import air3.air3xctaddon.R;
import air3.air3xctaddon.database.Message;
import air3.air3xctaddon.database.TelegramConfiguredChat;

import compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DeleteConfirmationText implements Function2 {
    public final int kind;
    public final Object item;

    /**
     * Arguments come as item, then kind; an item whose type does not match the kind makes the cast
     * in invoke throw ClassCastException.
     */
    public DeleteConfirmationText(Object obj, int i) {
        this.kind = i;
        this.item = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Object obj3 = this.item;
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // The title is the only format argument passed to the string resource, so it
                    // appears only where the resource has a placeholder for it.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.delete_message_confirmation, new Object[]{((Message) obj3).getTitle()}, composer, 64), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, (Composer) obj, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                if ((((Number) obj2).intValue() & 11) == 2 && composer2.getSkipping()) {
                    composer2.skipToGroupEnd();
                } else {
                    // Same as kind 0 but reads getChatTitle from the configured chat; skipping
                    // follows the same change-flag check.
                    TextKt.Text__4IGK_g(StringResources_androidKt.stringResource(R.string.delete_chat_confirmation, new Object[]{((TelegramConfiguredChat) obj3).getChatTitle()}, composer2, 64), null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, (Composer) obj, 0, 0, 131070);
                }
                return Unit.INSTANCE;
        }
    }

}
