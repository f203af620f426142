/*
 * Opens the add-event screen. After the base onCreate, it sets the activity's Compose content to
 * the shared XCTrackComposables.scaffold lambda, with no parent composition.
 */
package air3.air3xctaddon.settings.xctrack;

import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.compose.runtime.internal.StabilityInferred;

@StabilityInferred(parameters = 1)
public final class AddXCTrackEventActivity extends ComponentActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        androidx.activity.compose.ComponentActivityKt.setContent(this, null, (kotlin.jvm.functions.Function2) XCTrackComposables.scaffold);
    }
}
