/*
 * Provides the Compose content for several screens through one Function2, with the kind field
 * choosing what is drawn. Kind 0 draws an error-coloured button that opens the tracklog dialog,
 * and kind 1 an error-coloured button bound to one configured Telegram chat. Kind 2 draws a
 * default-styled button for the Telegram settings activity, and any other kind draws a top app bar
 * with a title, an optional navigation icon and dropdown actions. Every constructor fills the same
 * four untyped fields, and invoke casts them back by kind, so the kind and the stored types must
 * agree.
 */
package air3.air3xctaddon.Export;

import air3.air3xctaddon.database.ChatDao;
import air3.air3xctaddon.database.TelegramConfiguredChat;
import air3.air3xctaddon.settings.GoPro.GoProComposableLambda;
import air3.air3xctaddon.settings.telegram.SendDialogLambdas;
import air3.air3xctaddon.settings.telegram.TelegramComposableSingletons;
import air3.air3xctaddon.settings.telegram.TelegramDialogActions;
import air3.air3xctaddon.settings.telegram.TelegramSettingsActivity;
import air3.air3xctaddon.ui.DropdownMenuContent;

import android.content.Context;

import compat.AppBarKt;
import androidx.compose.material.ButtonDefaults;
import androidx.compose.material.ButtonKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlinx.coroutines.CoroutineScope;

public final class ActionBarContent implements kotlin.jvm.functions.Function2 {
    /**
     * The stored type depends on kind: a CoroutineScope for kinds 0 and 1, the
     * TelegramSettingsActivity for kind 2, and the title String for the app bar kinds. The same
     * holds for context and dataHolder, and invoke casts all three without checking.
     */
    public final Object scope;
    public final Object context;
    /**
     * Every kind passes this on to its click action or title, and in the app bar its value also
     * decides whether a navigation icon is drawn.
     */
    public final MutableState titleState;
    public final Object dataHolder;
    /**
     * Set once at construction, so one instance always draws the same thing.
     */
    public final int kind;

    public ActionBarContent(CoroutineScope scope, Context context, MutableState titleState, MutableState dataHolder) {
        this.kind = 0;
        this.scope = scope;
        this.context = context;
        this.titleState = titleState;
        this.dataHolder = dataHolder;
    }

    /**
     * Kind 1 keeps the DAO in context and the chat in dataHolder, which is where invoke reads them
     * back.
     */
    public ActionBarContent(CoroutineScope scope, ChatDao chatDao, TelegramConfiguredChat telegramConfiguredChat, MutableState titleState) {
        this.kind = 1;
        this.scope = scope;
        this.context = chatDao;
        this.dataHolder = telegramConfiguredChat;
        this.titleState = titleState;
    }

    /**
     * Used for kind 2 and the app bar kinds. The argument types must match the casts in that
     * kind's branch of invoke, or a ClassCastException is thrown when the content is composed.
     */
    public ActionBarContent(Object scope, MutableState titleState, MutableState dataHolder, Object context, int kind) {
        this.kind = kind;
        this.scope = scope;
        this.titleState = titleState;
        this.dataHolder = dataHolder;
        this.context = context;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerObject;
                int n = ((Number) changed).intValue();
                // When the masked bits of changed equal 2 no input is reported as changed, and if
                // the composer is also skipping, the group emitted last time is kept instead of
                // being rebuilt.
                if ((n & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }

                // The click handler gets the scope, context and both states, and the button
                // background is the current theme's error colour read through the composer.
                ButtonKt.Button(
                        new TracklogDialogAction((CoroutineScope) scope, (Context) context, titleState, (MutableState) dataHolder),
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        ButtonDefaults.INSTANCE.buttonColors_ro_MJ88(
                                compat.ColorsKt.getError(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)),
                                0L, 0L, 0L,
                                composer,
                                ButtonDefaults.$stable << 12, 14
                        ),
                        null,
                        LogScreenComposables.logDefaultComposable,
                        composer,
                        805306368,
                        382
                );
                return kotlin.Unit.INSTANCE;
            }

            case 1: {
                Composer composer = (Composer) composerObject;
                int n = ((Number) changed).intValue();
                if ((n & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }

                // Same layout and colour as kind 0, but the handler is bound to the stored ChatDao
                // and chat, and the label comes from SendDialogLambdas.
                ButtonKt.Button(
                        new TelegramDialogActions((CoroutineScope) scope, (ChatDao) context, (TelegramConfiguredChat) dataHolder, titleState),
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        ButtonDefaults.INSTANCE.buttonColors_ro_MJ88(
                                compat.ColorsKt.getError(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)),
                                0L, 0L, 0L,
                                composer,
                                ButtonDefaults.$stable << 12,
                                14
                        ),
                        null,
                        SendDialogLambdas.sendMessageLambda,
                        composer,
                        805306368,
                        382
                );
                return kotlin.Unit.INSTANCE;
            }

            case 2: {
                Composer composer = (Composer) composerObject;
                int n = ((Number) changed).intValue();
                if ((n & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }

                // No colours argument is passed, so this button keeps Material's default colours.
                // Its handler gets the activity, three states and the literal 3.
                ButtonKt.Button(
                        new TelegramDialogActions((TelegramSettingsActivity) scope, titleState, (MutableState) dataHolder, (MutableState) context, 3),
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        TelegramComposableSingletons.buttonContent,
                        composer,
                        805306368,
                        510
                );
                return kotlin.Unit.INSTANCE;
            }

            // Reached for every kind above 2 and for any negative kind.
            default: {
                Composer composer = (Composer) composerObject;
                int n = ((Number) changed).intValue();
                if ((n & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }

                // Remembered so the same lambda object is reused across recompositions. It builds
                // the title from the String in scope and from titleState.
                ComposableLambda titleLambda = ComposableLambdaKt.rememberComposableLambda(
                        618894509,
                        true,
                        new GoProComposableLambda(3, (String) scope, titleState),
                        composer, 
                        54
                );

                // The conditional remember call gets its own replace group, so later slots keep
                // their positions whether or not the icon lambda is created. Without the group,
                // remembered state would shift when titleState moves between null and non-null.
                composer.startReplaceGroup(-1696808809);
                // A null titleState value yields no navigation icon, so the bar shows only the
                // title and actions.
                ComposableLambda navIconLambda = (titleState.getValue() != null)
                        ? ComposableLambdaKt.rememberComposableLambda(1556272778, true, new ActivityAction(26, titleState), composer, 54)
                        : null;
                composer.endReplaceGroup();

                // The actions slot shows the dropdown menu content, which gets dataHolder and the
                // Context.
                AppBarKt.TopAppBar_xWeB9_s(
                        titleLambda,
                        null,
                        navIconLambda,
                        ComposableLambdaKt.rememberComposableLambda(-40459496, true, new DropdownMenuContent((MutableState) dataHolder, (Context) context), composer, 54),
                        0L,
                        0L,
                        0.0F,
                        composer,
                        3078,
                        114
                );
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
