/*
 * Builds the action buttons of the row configuration screens, one variant per kind. Each branch
 * creates a MenuNavigationAction from the shared context and state with its own action code and
 * passes it as the click handler of a Material Button, or of a TextButton for kind 1. The label
 * comes from a prebuilt composable. The codes are fixed: kind 0 uses 0, kind 1 uses 2, kinds 2 to
 * 7 use the kind plus 2, and every other kind uses 13.
 */
package air3.air3xctaddon.RowConfig;

import air3.air3xctaddon.settings.GoPro.GoProComposableSingletons;
import air3.air3xctaddon.ui.TextButtonContent;

import android.content.Context;

import androidx.compose.material.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

public final class RowButtonsContent implements kotlin.jvm.functions.Function2 {
    /**
     * Picks both the action code and the label, so one instance always draws the same button.
     */
    public final int kind;
    /**
     * Passed unchanged, together with state, into every MenuNavigationAction this content creates.
     */
    public final Context context;
    public final MutableState state;

    public RowButtonsContent(Context context, MutableState state, int kind) {
        this.kind = kind;
        this.context = context;
        this.state = state;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        // A kind outside 0 to 7 is not rejected; it falls through to the default button.
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerObject;
                // Only the low bits of changed are kept. A value of 2 means no parameter changed,
                // and with a skipping composer the whole button is reused.
                int n = ((Number) changed).intValue() & 11;
                if (n == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }

                // Kind 0 pairs action code 0 with rowLambda14 from RowConfigLambdas as its label.
                ButtonKt.Button(
                        new MenuNavigationAction(context, state, 0),
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        (kotlin.jvm.functions.Function3) RowConfigLambdas.rowLambda14,
                        composer,
                        805306368,
                        510
                );
                // Each branch returns Unit; its only output is what it emitted into the composer.
                return kotlin.Unit.INSTANCE;
            }

            case 1: {
                Composer composer = (Composer) composerObject;
                int n = ((Number) changed).intValue() & 11;
                if (n == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }

                // Kind 1 is the only text-style button, with no filled background, and its label
                // comes from GoProComposableSingletons.
                ButtonKt.TextButton(
                        new MenuNavigationAction(context, state, 2),
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        GoProComposableSingletons.lambda11,
                        composer,
                        805306368,
                        510
                );
                return kotlin.Unit.INSTANCE;
            }

            case 2: {
                Composer composer = (Composer) composerObject;
                int n = ((Number) changed).intValue() & 11;
                if (n == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }

                // Kinds 2 to 7 follow one pattern: the action code is the kind plus 2, and the
                // label is OkButton numbered by the kind minus 1. For example, kind 4 uses code 6
                // and OkButton3.
                ButtonKt.Button(
                        new MenuNavigationAction(context, state, 4),
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        TextButtonContent.OkButton1,
                        composer,
                        805306368,
                        510
                );
                return kotlin.Unit.INSTANCE;
            }

            case 3: {
                Composer composer = (Composer) composerObject;
                int n = ((Number) changed).intValue() & 11;
                if (n == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }

                ButtonKt.Button(
                        new MenuNavigationAction(context, state, 5),
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        TextButtonContent.OkButton2,
                        composer,
                        805306368,
                        510
                );
                return kotlin.Unit.INSTANCE;
            }

            case 4: {
                Composer composer = (Composer) composerObject;
                int n = ((Number) changed).intValue() & 11;
                if (n == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }

                ButtonKt.Button(
                        new MenuNavigationAction(context, state, 6),
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        TextButtonContent.OkButton3,
                        composer,
                        805306368,
                        510
                );
                return kotlin.Unit.INSTANCE;
            }

            case 5: {
                Composer composer = (Composer) composerObject;
                int n = ((Number) changed).intValue() & 11;
                if (n == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }

                // Kind 5 in that pattern gives code 7 and OkButton4.
                ButtonKt.Button(
                        new MenuNavigationAction(context, state, 7),
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        TextButtonContent.OkButton4,
                        composer,
                        805306368,
                        510
                );
                return kotlin.Unit.INSTANCE;
            }

            case 6: {
                Composer composer = (Composer) composerObject;
                int n = ((Number) changed).intValue() & 11;
                if (n == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }

                ButtonKt.Button(
                        new MenuNavigationAction(context, state, 8),
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        TextButtonContent.OkButton5,
                        composer,
                        805306368,
                        510
                );
                return kotlin.Unit.INSTANCE;
            }

            case 7: {
                Composer composer = (Composer) composerObject;
                int n = ((Number) changed).intValue() & 11;
                if (n == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }

                ButtonKt.Button(
                        new MenuNavigationAction(context, state, 9),
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        TextButtonContent.OkButton6,
                        composer,
                        805306368,
                        510
                );
                return kotlin.Unit.INSTANCE;
            }

            // Any kind above 7 or below 0 lands here and uses action code 13, which does not
            // follow the plus 2 pattern of kinds 2 to 7.
            default: {
                Composer composer = (Composer) composerObject;
                int n = ((Number) changed).intValue() & 11;
                if (n == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }

                // OkButton7 is the last numbered label, used only by this default branch.
                ButtonKt.Button(
                        new MenuNavigationAction(context, state, 13),
                        null,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        null,
                        TextButtonContent.OkButton7,
                        composer,
                        805306368,
                        510
                );
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
