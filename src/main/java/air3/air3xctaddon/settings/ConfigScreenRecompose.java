/*
 * Re-runs AddTaskScreen with the package name, label, enabled flag and handler it captured, as a
 * recompose callback that Compose passes a Composer and a second argument. Only the stored flags
 * decide how the new call treats its parameters.
 */
package air3.air3xctaddon.settings;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ConfigScreenRecompose implements Function2 {
    public final int changedFlags;
    public final String packageName;
    public final String label;
    public final LaunchAppConfigHandler params;
    public final boolean enabled;

    public ConfigScreenRecompose(String packageName, String text, boolean enabled, LaunchAppConfigHandler params, int changedFlags) {
        this.packageName = packageName;
        this.label = text;
        this.enabled = enabled;
        this.params = params;
        this.changedFlags = changedFlags;
    }

    @Override
    public Object invoke(Object o1, Object o2) {
        final Composer $composer = (Composer) o1;
        // getClass() throws NullPointerException when the second argument is null; its value is
        // not used after that.
        o2.getClass();
        // OR-ing bit 0 into the stored flags marks the call as forced before updateChangedFlags
        // adjusts them. For example, stored flags of 0b0110 become 0b0111 before the update.
        final int $force = RecomposeScopeImplKt.updateChangedFlags(changedFlags | 0b01);
        AddTaskScreenKt.AddTaskScreen(packageName, label, enabled, params, $composer, $force);
        return Unit.INSTANCE;
    }
}
