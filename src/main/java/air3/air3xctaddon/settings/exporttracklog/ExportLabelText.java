/*
 * A composable text label whose string resource depends on kind. serverLabel shows
 * export_server_label, and tddLabel, like any non-zero kind, shows tdd_cup_label. Both branches
 * use the same skip check and the same default Text styling, and differ only in the resource id.
 */
package air3.air3xctaddon.settings.exporttracklog;

import air3.air3xctaddon.R;

import compat.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

// Label text: export server (kind 0) or TDD cup (other kinds)
public final class ExportLabelText implements kotlin.jvm.functions.Function2 {
    /**
     * Shared instances; the label holds no state beyond kind, so callers need not create their
     * own.
     */
    public static final ExportLabelText serverLabel = new ExportLabelText(0);
    public static final ExportLabelText tddLabel = new ExportLabelText(1);
    public final int kind;

    public ExportLabelText(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: {
                Composer composer = (Composer) p1;
                // Skips only when p2 reports the inputs unchanged and the composer can skip.
                if ((((Number) p2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    // Every optional Text argument is left at its default, so the label takes its
                    // styling from the surrounding theme.
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(R.string.export_server_label, composer, 0),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) p1;
                // The same skip rule applies to the non-zero kinds.
                if ((((Number) p2).intValue() & 11) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    TextKt.Text__4IGK_g(
                        StringResources_androidKt.stringResource(R.string.tdd_cup_label, composer, 0),
                        null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                        composer, 0, 0, 131070);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
