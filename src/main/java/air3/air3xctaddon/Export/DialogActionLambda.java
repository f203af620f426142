/*
 * Supplies small no-argument actions picked by a variant number. Variants 0 to 5 return Unit, and
 * some of them first write a debug log line about a dialog dismissal. Any variant outside 0 to 5
 * instead returns a Long: the current offset between wall-clock time and time since boot.
 */
package air3.air3xctaddon.Export;

import air3.air3xctaddon.DeviceSettingsDialogs;
import air3.air3xctaddon.settings.SafeLandingReporting.SafeLandingReportingActivity;

import android.os.SystemClock;
import android.util.Log;

import androidx.datastore.preferences.core.Preferences;

public final class DialogActionLambda implements kotlin.jvm.functions.Function0<Object> {

    // selects which lambda body invoke() runs
    public final int variant;

    public DialogActionLambda(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        switch (variant) {
            case 0:
                break;
            case 1:
                // This dismissal is only logged; nothing else happens in this action.
                Log.d("TracklogUploadResultDialog", "Upload progress dialog dismiss attempted, ignored");
                break;
            case 2:
                Preferences.Key key = DeviceSettingsDialogs.INSTANCE.isAir3DeviceKey();
                break;
            case 3:
                Log.d("SafeLandingDialogActivity", "SafeLandingPromptDialog dismiss attempted, ignored");
                break;
            case 4:
                Log.d("SafeLandingDialogActivity", "SafeLandingConfirmationDialog dismissed manually");
                break;
            case 5:
                int value = SafeLandingReportingActivity.$stable;
                break;
            // Example: a wall clock of 10,000 ms and 4,000 ms since boot give 6,000, the
            // wall-clock time at which the device booted. It comes back boxed as a Long, not Unit.
            default:
                // offset between wall-clock time and time since boot
                return Long.valueOf(System.currentTimeMillis() - SystemClock.elapsedRealtime());
        }
        return unit;
    }
}
