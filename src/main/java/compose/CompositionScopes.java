package compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller;

import kotlinx.coroutines.CoroutineScope;

/** What rememberCoroutineScope keeps in the slot table: the composition's scope, cancelled when it leaves. */
public final class CompositionScopes {
    private CompositionScopes() {
    }

    /**
     * Stores the canceller as the current group's remembered value, so that scope is cancelled
     * once the composition forgets it.
     */
    public static CompositionScopedCoroutineScopeCanceller rememberCanceller(CoroutineScope scope, Composer composer) {
        CompositionScopedCoroutineScopeCanceller canceller = new CompositionScopedCoroutineScopeCanceller(scope);
        composer.updateRememberedValue(canceller);
        return canceller;
    }
}
