/*
 * Hosts a Compose screen: when created, the activity sets its content to the shared
 * BluetoothLambda composable from AboutScreenComposables.
 */
package air3.air3xctaddon;

import android.os.Bundle;

import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class AboutActivity extends androidx.activity.ComponentActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        androidx.activity.compose.ComponentActivityKt.setContent(this, null, (kotlin.jvm.functions.Function2) AboutScreenComposables.BluetoothLambda);
    }
}
