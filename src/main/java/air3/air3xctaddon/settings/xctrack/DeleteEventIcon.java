package air3.air3xctaddon.settings.xctrack;

import air3.air3xctaddon.R;
import air3.air3xctaddon.Event;

import androidx.compose.material.IconKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.r_2;

import r4.n;

/**
 * Delete icon whose accessibility text names the event it belongs to.
 */
public final class DeleteEventIcon implements n {

    public final Event event;

    public DeleteEventIcon(Event event) {
        this.event = event;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        if ((((Number) obj2).intValue() & 11) != 2 || !composer.getSkipping()) {
            // The event name is passed as a format argument to the description string; flag 64
            // marks that varargs array.
            IconKt.Icon_ww6aTOc(DeleteKt.getDelete(Icons.INSTANCE.getDefault()), StringResources_androidKt.stringResource(R.string.delete_event_content_description, new Object[]{this.event.name}, composer, 64), null, MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable).getError_0d7_KjU(), composer, 0, 4);
        } else {
            composer.skipToGroupEnd();
        }
        return r_2.a;
    }
}
