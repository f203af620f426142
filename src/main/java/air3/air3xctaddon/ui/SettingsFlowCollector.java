/*
 * Copies feature switches from each emitted Preferences snapshot into Compose state. For each
 * emission it reads three boolean keys, with a missing key treated as false. It also sets the
 * tracklog flag from whether SettingsRepository holds a folder URI, and logs the resulting values.
 * Writing to the four MutableState holders causes any UI that reads them to recompose.
 */
package air3.air3xctaddon.ui;

import air3.air3xctaddon.settings.SettingsRepository;

import android.util.Log;

import androidx.compose.runtime.MutableState;
import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;

public final class SettingsFlowCollector implements FlowCollector {
    public final MutableState goProEnabled;
    public final MutableState tracklogFolderSet;
    public final MutableState varioEnabled;
    public final MutableState zelloEnabled;

    /**
     * The constructor takes the states in a different order from the field declarations: vario,
     * Zello, GoPro, then tracklog folder. Callers must pass them in this order.
     */
    public SettingsFlowCollector(MutableState varioEnabled,
                          MutableState zelloEnabled,
                          MutableState goProEnabled,
                          MutableState tracklogFolderSet) {
        this.varioEnabled = varioEnabled;
        this.zelloEnabled = zelloEnabled;
        this.goProEnabled = goProEnabled;
        this.tracklogFolderSet = tracklogFolderSet;
    }



    @Override
    public Object emit(Object object, Continuation $completion) {
        Preferences preferences = (Preferences) object;
        // Keys are matched by name and type, so this string must match the one used wherever the
        // setting is written.
        Preferences.Key key = PreferencesKeys.booleanKey("enable_instant_lift_vario_sound");
        Boolean l = (Boolean) preferences.get(key);
        // An absent key yields null, which becomes false here; for example, a fresh install with
        // no saved value shows vario as off.
        Boolean val = (l != null) ? l : false;

        varioEnabled.setValue(val);
        key = PreferencesKeys.booleanKey("enable_zello");
        l = (Boolean) preferences.get(key);
        val = l != null ? l : false;

        zelloEnabled.setValue(val);
        key = PreferencesKeys.booleanKey("enable_go_pro");
        l = (Boolean) preferences.get(key);
        val = l != null ? l : false;

        goProEnabled.setValue(val);
        // This flag comes from SettingsRepository rather than from the emitted preferences, so it
        // reflects the repository's value at the moment each emission arrives.
        boolean tracklogFolderSetValue = SettingsRepository.INSTANCE.getTracklogFolderUri() != null;
        tracklogFolderSet.setValue(tracklogFolderSetValue);
        StringBuilder builder = new StringBuilder();
        // The log line reads the values back from the states just written, so it shows what the UI
        // will display.
        builder.append("Vario enabled: ").append(((Boolean) varioEnabled.getValue()).booleanValue());
        builder.append(", Zello enabled: ").append(((Boolean) zelloEnabled.getValue()).booleanValue());
        builder.append(", Go Pro enabled: ").append(((Boolean) goProEnabled.getValue()).booleanValue());
        builder.append(", Tracklog folder: ").append(((Boolean) tracklogFolderSet.getValue()).booleanValue());

        Log.d("MainScreen", builder.toString());
        // Returns at once without suspending, so each emission is handled to completion before the
        // flow delivers the next.
        return Unit.INSTANCE;
    }
}
