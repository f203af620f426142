/*
 * Wraps a GoProService in a Binder so code holding the binder can reach that service object.
 */
package air3.air3xctaddon.gopro;

import android.os.Binder;

/**
 * Binder that holds the GoProService.
 */
public class GoProBinder extends Binder {
    public final GoProService service;

    public GoProBinder(GoProService service) {
        super();
        this.service = service;
    }
}
