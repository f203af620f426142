/*
 * Serves as an activity result callback that ignores the returned ActivityResult and launches
 * batteryOptimizationCheck in the stored scope. The check gets the stored context, Compose states,
 * DataStore and enable key.
 */
package air3.air3xctaddon.settings.zello

import android.content.Context
import androidx.activity.result.ActivityResult
import androidx.compose.runtime.MutableState
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Implementing (ActivityResult) -> Unit lets an instance be passed wherever a result callback
 * lambda is expected.
 */
class BatteryOptimizationResultHandler(
    private val scope: CoroutineScope,
    private val context: Context,
    private val isZelloUnrestrictedState: MutableState<Boolean>,
    private val userIsInteractingState: MutableState<Boolean>,
    private val isZelloEnabledState: MutableState<Boolean>,
    private val dataStore: DataStore<Preferences>,
    private val enableZelloKey: Preferences.Key<Boolean>,
    private val toastState: MutableState<ZelloComponentBase?>,
    private val isToastVisibleState: MutableState<Boolean>
) : (ActivityResult) -> Unit {
    override fun invoke(result: ActivityResult) {
        // The check runs in a launched coroutine, so invoke returns without waiting for it to
        // finish.
        scope.launch {
            // The argument order is context first, then scope, which differs from this class's
            // constructor order.
            batteryOptimizationCheck(
                context,
                scope,
                isZelloUnrestrictedState,
                userIsInteractingState,
                isZelloEnabledState,
                dataStore,
                enableZelloKey,
                toastState,
                isToastVisibleState
            )
        }
    }
}
