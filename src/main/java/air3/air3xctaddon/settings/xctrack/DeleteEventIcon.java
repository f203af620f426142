/*
 * Draws an error-coloured delete icon for a single event. Its content description comes from a
 * string resource that takes the event's name as its one format argument. The event is fixed at
 * construction, and its name is read each time the body composes.
 */
package air3.air3xctaddon.settings.xctrack;

import air3.air3xctaddon.R;
import air3.air3xctaddon.Event;

import compat.IconKt;
import androidx.compose.material.MaterialTheme;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class DeleteEventIcon implements Function2 {

    /**
     * This reference is final, so describing another event needs another instance.
     */
    public final Event event;

    public DeleteEventIcon(Event event) {
        this.event = event;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        if ((((Number) obj2).intValue() & 11) != 2 || !composer.getSkipping()) {
            IconKt.Icon_ww6aTOc(DeleteKt.getDelete(Icons.INSTANCE.getDefault()), StringResources_androidKt.stringResource(R.string.delete_event_content_description, new Object[]{this.event.getName()}, composer, 64), null, compat.ColorsKt.getError(MaterialTheme.INSTANCE.getColors(composer, MaterialTheme.$stable)), composer, 0, 4);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
