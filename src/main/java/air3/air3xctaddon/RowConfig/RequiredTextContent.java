/*
 * Two shared Function2 instances draw two localized strings: kind 0 shows add_task_required_title
 * and any other kind shows add_task_required_message. Each draws its text in a plain Text call and
 * skips work when the changed flags report nothing new.
 */
package air3.air3xctaddon.RowConfig;

import air3.air3xctaddon.R;

import compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

public final class RequiredTextContent implements kotlin.jvm.functions.Function2 {
    /**
     * The kind 0 instance, wrapped by RowConfigLambdas.rowLambda16.
     */
    public static final RequiredTextContent titleRow = new RequiredTextContent(0);
    /**
     * The message instance, wrapped by RowConfigLambdas.rowLambda17.
     */
    public static final RequiredTextContent messageRow = new RequiredTextContent(1);
    /**
     * Any value other than 0 selects the message string.
     */
    public final int kind;

    public RequiredTextContent(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object composerObject, Object changed) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) composerObject;
                int n = ((Number) changed).intValue();
                // A masked value of 2 means no input changed; if the composer is also skipping,
                // the earlier Text is reused and no string lookup happens.
                if ((n & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }

                // Read through the composer, so the text follows the resources of the current
                // configuration.
                String text = StringResources_androidKt.stringResource(
                        R.string.add_task_required_title,
                        composer,
                        0
                );

                // Only the text argument is given a value; every style argument is null, zero or
                // false.
                TextKt.Text__4IGK_g(
                        text,
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        0,
                        0,
                        131070
                );
                return kotlin.Unit.INSTANCE;
            }

            // Reached for every kind except 0, negative kinds included.
            default: {
                Composer composer = (Composer) composerObject;
                int n = ((Number) changed).intValue();
                if ((n & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                    return kotlin.Unit.INSTANCE;
                }

                String text = StringResources_androidKt.stringResource(
                        R.string.add_task_required_message,
                        composer,
                        0
                );

                TextKt.Text__4IGK_g(
                        text,
                        null,
                        0L,
                        0L,
                        null,
                        null,
                        null,
                        0L,
                        null,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        0,
                        0,
                        131070
                );
                return kotlin.Unit.INSTANCE;
            }
        }
    }
}
