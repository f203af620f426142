package air3.air3xctaddon.settings.xctrack;

import android.os.Bundle;

import androidx.activity.m_2;
import androidx.compose.runtime.internal.StabilityInferred;

/**
 * Hosts the add-event screen; all UI comes from the scaffold lambda.
 */
@StabilityInferred(parameters = 1)
public final class AddXCTrackEventActivity extends m_2 {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Sets the composable content; must follow super.onCreate.
        androidx.activity.compose.e_2.a(this, XCTrackComposables.scaffold);
    }
}
