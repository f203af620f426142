package air3.air3xctaddon;

import android.os.Bundle;

import androidx.compose.runtime.internal.StabilityInferred;

/**
 * Hosts the About screen; all its content comes from one composable lambda.
 */
@StabilityInferred(parameters = 1)
public final class AboutActivity extends androidx.activity.m_2 {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Sets the Compose content; this has to follow super.onCreate so the activity is
        // initialised first.
        androidx.activity.compose.e_2.a(this, AboutScreenComposables.BluetoothLambda);
    }
}
