/*
 * Opens the Zello settings screen. It calls SettingsRepository.initialize with this activity
 * before setting the Compose content to ZelloComposables.scaffold, so initialization has run
 * before any screen body composes.
 */
package air3.air3xctaddon.settings.zello;

import air3.air3xctaddon.settings.SettingsRepository;

import android.os.Bundle;
import android.util.Log;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class ZelloConfigurationActivity extends androidx.activity.ComponentActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        SettingsRepository.INSTANCE.initialize(this);
        Log.d("ZelloConfigurationActivity", "onCreate called");
        androidx.activity.compose.ComponentActivityKt.setContent(this, null, (kotlin.jvm.functions.Function2) ZelloComposables.scaffold);
    }
}
