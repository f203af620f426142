/*
 * Draws the default filled Upload icon tinted with the theme's primary colour. Its content
 * description is the fixed English text "Manual Upload" rather than a string resource.
 */
package air3.air3xctaddon.settings.exporttracklog;

import compat.IconKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.UploadKt;
import androidx.compose.runtime.Composer;

import kotlin.Unit;

// Manual upload icon
public final class ManualUploadIcon implements kotlin.jvm.functions.Function2 {
    public static final ManualUploadIcon instance = new ManualUploadIcon();

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        // The icon is emitted unless p2 marks the inputs unchanged and the composer allows
        // skipping.
        if ((((Number) p2).intValue() & 11) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            IconKt.Icon_ww6aTOc(UploadKt.getUpload(Icons.INSTANCE.getDefault()), "Manual Upload", null, compat.ColorsKt.getPrimary(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)), composer, 48, 4);
        }
        return Unit.INSTANCE;
    }
}
