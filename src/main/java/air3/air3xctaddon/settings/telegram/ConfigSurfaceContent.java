/*
 * Draws the outer Surface of the chat configuration dialog and fills it with a ConfigDialogContent
 * built from every captured value. The surface takes 90% of the available width and 85% of the
 * available height, with 16 dp padding and the theme's medium shape and surface color. The content
 * lambda is remembered, so one wrapper survives recompositions while its body is refreshed with
 * the current fields on each pass. The states are never read or written here, only forwarded.
 */
package air3.air3xctaddon.settings.telegram;

import air3.air3xctaddon.database.ChatDao;

import compat.PaddingKt;
import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.foundation.shape.CornerBasedShape;
import androidx.compose.material.MaterialTheme;
import compat.SurfaceKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Modifier;
import compat.Dp;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ConfigSurfaceContent implements Function2 {
    public final TelegramChatManager config;
    public final List chatList;
    public final ChatDao database;
    public final String currentName;
    public final TelegramDialogActions actions;
    public final MutableState dialogOpen;
    public final MutableState nameState;
    public final MutableState errorState;
    public final MutableState sheetState;
    public final MutableState chatState;
    public final MutableState confirmState;
    public final MutableState selectionState;
    public final Function0 onSave;
    public final String saveLabel;
    public final kotlinx.coroutines.CoroutineScope scope;
    public final String titleText;
    public final MutableState visibleState;
    public final State sizeState;

    /**
     * Parameters follow the argument order of the ConfigDialogContent constructor called in
     * invoke, not the field order, so adding a value means changing both calls together.
     */
    public ConfigSurfaceContent(TelegramChatManager config, kotlinx.coroutines.CoroutineScope scope, TelegramDialogActions actions, MutableState chatState, MutableState dialogOpen, State sizeState, MutableState errorState, List chatList, MutableState selectionState, ChatDao database, String currentName, MutableState nameState, String titleText, MutableState confirmState, MutableState sheetState, MutableState visibleState, Function0 onSave, String saveLabel) {
        this.config = config;
        this.scope = scope;
        this.actions = actions;
        this.chatState = chatState;
        this.dialogOpen = dialogOpen;
        this.sizeState = sizeState;
        this.errorState = errorState;
        this.chatList = chatList;
        this.selectionState = selectionState;
        this.database = database;
        this.currentName = currentName;
        this.nameState = nameState;
        this.titleText = titleText;
        this.confirmState = confirmState;
        this.sheetState = sheetState;
        this.visibleState = visibleState;
        this.onSave = onSave;
        this.saveLabel = saveLabel;
    }

    @Override
    public final Object invoke(Object composer, Object obj2) {
        Composer composer2 = (Composer) composer;
        // If the change flags show no changed arguments and skipping is allowed, the surface is
        // not redrawn and the prior output stays.
        if ((((Number) obj2).intValue() & 11) == 2 && composer2.getSkipping()) {
            composer2.skipToGroupEnd();
        } else {
            final boolean z = true;
            // fillMaxWidth and fillMaxHeight take fractions of the incoming maximum constraints,
            // so a 1000 by 2000 px maximum gives a 900 by 1700 px box; the padding then insets the
            // content 16 dp inside that box.
            Modifier modifierPadding_3ABfNKs = PaddingKt.padding_3ABfNKs(
                    SizeKt.fillMaxHeight(
                            SizeKt.fillMaxWidth(Modifier.Companion, 0.9f),
                            0.85f),
                    Dp.constructor_impl(16));

            MaterialTheme theme = MaterialTheme.INSTANCE;
            int i = MaterialTheme.$stable;
            // Shape and color are looked up from MaterialTheme on each composition, so a theme
            // change reaches the surface on the next recomposition.
            CornerBasedShape medium = theme.getShapes(composer2, i).getMedium();
            long surfaceColor = compat.ColorsKt.getSurface(theme.getColors(composer2, i));
            TelegramChatManager telegramChatManager = config;
            kotlinx.coroutines.CoroutineScope scope = this.scope;
            TelegramDialogActions actions = this.actions;
            MutableState mutableState = chatState;
            MutableState mutableState2 = dialogOpen;
            State state = sizeState;
            MutableState mutableState3 = errorState;
            List list = chatList;
            MutableState mutableState4 = selectionState;
            ChatDao chatDao = database;
            String str = currentName;
            MutableState mutableState5 = nameState;
            String str2 = titleText;
            MutableState mutableState6 = confirmState;
            MutableState mutableState7 = sheetState;
            MutableState mutableState8 = visibleState;
            Function0 noArgAction = onSave;
            // rememberComposableLambda keeps one ComposableLambda in the slot table under this key
            // and swaps in the new ConfigDialogContent, so the surface content sees the latest
            // captured values without replacing its wrapper.
            ComposableLambda composableLambdaRememberComposableLambda = ComposableLambdaKt.rememberComposableLambda(1797577760, z, new ConfigDialogContent(
                    telegramChatManager, scope, actions, mutableState, mutableState2, state, mutableState3, list, mutableState4, chatDao, str, mutableState5, str2,
                    mutableState6, mutableState7, mutableState8, noArgAction,
                    saveLabel
            ), composer2, 54);
            SurfaceKt.Surface_F_jzlyU(modifierPadding_3ABfNKs, medium, surfaceColor, 0L, null, 0.0f, composableLambdaRememberComposableLambda, composer2, 1572870, 56);
        }
        return Unit.INSTANCE;
    }
}
