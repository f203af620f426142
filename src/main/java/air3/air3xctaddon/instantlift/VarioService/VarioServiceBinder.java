/*
 * Binder that hands a bound client the VarioService instance it was built with, through its public
 * service field.
 */
package air3.air3xctaddon.instantlift.VarioService;

import android.os.Binder;

public final class VarioServiceBinder extends Binder {
    public final VarioService service;

    public VarioServiceBinder(VarioService service) {
        this.service = service;
    }
}
