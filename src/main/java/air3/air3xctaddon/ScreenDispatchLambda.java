/*
 * Restart lambda that calls one screen composable again with the changed mask saved from the first
 * call. Screen 0 is AppScreen.Content, 1 and 2 both go to XcTrackSettingsScreen.Screen, and any
 * other value goes to the Zello configuration screen.
 */
package air3.air3xctaddon;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ScreenDispatchLambda implements kotlin.jvm.functions.Function2 {
    public final int screen;
    public final int changed;

    /**
     * The first argument is the changed mask and the second is the screen index, the reverse of
     * the field order.
     */
    public ScreenDispatchLambda(int i, int i2) {
        this.screen = i2;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.screen) {
            case 0:
                // Setting bit 0 marks the call as a forced restart, so the screen recomposes
                // instead of skipping.
                AppScreen.Content(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            case 1:
                air3.air3xctaddon.settings.xctrack.XcTrackSettingsScreen.Screen(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            case 2:
                air3.air3xctaddon.settings.xctrack.XcTrackSettingsScreen.Screen(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
            default:
                air3.air3xctaddon.settings.zello.ZelloConfigurationActivityKt.ZelloConfigurationScreen(composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                break;
        }
        return kotlin.Unit.INSTANCE;
    }
}
