/*
 * Draws one of two pieces of safe landing UI as a composable Function2, picked by the variant its
 * constructor sets. Variant 0 reads the activity's dialogVisible and notificationVisible states.
 * It shows a clickable frame while the dialog is visible and a plain frame while the notification
 * is visible, and it gives a CancelClickHandler the context, a composition-scoped coroutine scope
 * and both states. Variant 1 picks a feature-not-available message from hasBackGesture and a
 * Boolean MutableState and shows it as text. Both variants skip their body when the composer
 * reports that nothing changed.
 */
package air3.air3xctaddon.SafeLandingReporting;

import air3.air3xctaddon.Export.DialogActionLambda;
import air3.air3xctaddon.R;

import android.content.Context;
import android.os.Build;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionScopedCoroutineScopeCanceller;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt;
import androidx.compose.ui.res.StringResources_androidKt;

import compat.TextKt;
import compose.CompositionScopes;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SafeLandingDialogLambda implements Function2 {

    // 0: the activity's safe landing dialogs, 1: the feature availability text
    public final int variant;

    // the SafeLandingDialogActivity for variant 0, a MutableState for variant 1
    public final Object target;

    /**
     * Variant 0 passes it to the CancelClickHandler. Variant 1 uses it to choose between the
     * Android 13 messages and the others.
     */
    public final boolean hasBackGesture;

    /**
     * Builds variant 0, targeting the activity whose dialog states are read on each composition.
     */
    public SafeLandingDialogLambda(SafeLandingDialogActivity safeLandingDialogActivity, boolean z) {
        this.variant = 0;
        this.target = safeLandingDialogActivity;
        this.hasBackGesture = z;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (variant) {
            case 0: {
                SafeLandingDialogActivity activity = (SafeLandingDialogActivity) target;
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                // Composes unless the change flags report no change and the composer may skip. For
                // example, changed 2 gives 2 & 11 == 2 and skips when skipping is allowed, while
                // changed 0 always composes.
                if (((changed & 11) != 2) || !composer.getSkipping()) {
                    MutableState dialogVisible = activity.dialogVisible;
                    MutableState notificationVisible = activity.notificationVisible;

                    // The first composition finds the Empty marker, so it builds a new coroutine
                    // scope and remembers its canceller. Later recompositions reuse that same
                    // scope, which is tied to this composition's lifetime.
                    Object remembered = composer.rememberedValue();
                    if (remembered == Composer.Companion.getEmpty()) {
                        remembered = CompositionScopes.rememberCanceller(EffectsKt.createCompositionCoroutineScope(EmptyCoroutineContext.INSTANCE, composer), composer);
                    }
                    CoroutineScope coroutineScope = ((CompositionScopedCoroutineScopeCanceller) remembered).getCoroutineScope();

                    // The Android context comes from the LocalContext composition local and is
                    // handed to the click handler.
                    Context context = composer.consume(AndroidCompositionLocals_androidKt.getLocalContext());
                    // A replace group wraps the conditional frame so the slot table stays aligned
                    // whether or not the dialog is shown.
                    composer.startReplaceGroup(193577467);
                    if (((Boolean) dialogVisible.getValue()).booleanValue()) {
                        SafeLandingFrames.INSTANCE.showClickableSafeLandingFrame(new CancelClickHandler(context, coroutineScope, activity, dialogVisible, notificationVisible, this.hasBackGesture), (kotlin.jvm.functions.Function0) new DialogActionLambda(3), composer, 48);
                    }
                    composer.endReplaceGroup();
                    // This is checked separately from dialogVisible, so both frames appear in the
                    // same composition when both states are true.
                    if (((Boolean) notificationVisible.getValue()).booleanValue()) {
                        SafeLandingFrames.INSTANCE.showSafeLandingFrame((kotlin.jvm.functions.Function0) new DialogActionLambda(4), composer, 6);
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Variant 1: target holds a MutableState whose Boolean value, together with
            // hasBackGesture, selects the message.
            default: {
                Composer composer = (Composer) obj;
                int changed = ((Number) obj2).intValue();
                MutableState state = (MutableState) target;
                if (((changed & 11) != 2) || !composer.getSkipping()) {
                    boolean hasBackGesture = this.hasBackGesture;
                    String text;
                    // Four cases come from hasBackGesture and the AIR³-device state; each message takes
                    // different format arguments.
                    if (!hasBackGesture && !((Boolean) state.getValue())) {
                        // Example: hasBackGesture false and state false lead here, and the message
                        // is formatted with the OS release, the SDK level as text and the device
                        // brand.
                        composer.startReplaceGroup(1771197822);
                        text = StringResources_androidKt.stringResource(R.string.feature_not_available_android13_air3,
                                new Object[]{Build.VERSION.RELEASE, String.valueOf(Build.VERSION.SDK_INT), Build.BRAND},
                                composer, 64);
                        composer.endReplaceGroup();
                    } else if (!hasBackGesture) {
                        // Each branch has its own replace group with a distinct key, so a change
                        // of branch between compositions swaps the group instead of reusing
                        // another branch's slots.
                        composer.startReplaceGroup(1771204652);
                        text = StringResources_androidKt.stringResource(R.string.feature_not_available_android13,
                                new Object[]{Build.VERSION.RELEASE, String.valueOf(Build.VERSION.SDK_INT)},
                                composer, 64);
                        composer.endReplaceGroup();
                    } else if (!((Boolean) state.getValue())) {
                        composer.startReplaceGroup(1771210459);
                        text = StringResources_androidKt.stringResource(R.string.feature_not_available_air3,
                                new Object[]{Build.BRAND}, composer, 64);
                        composer.endReplaceGroup();
                    } else {
                        // Reached only when both hasBackGesture and the state are true. This
                        // message takes no format arguments.
                        composer.startReplaceGroup(1771213553);
                        text = StringResources_androidKt.stringResource(R.string.feature_not_available_default, composer, 0);
                        composer.endReplaceGroup();
                    }
                    TextKt.Text__4IGK_g(text, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070);
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Builds variant 1. The state's value must be a Boolean, or the casts in invoke throw.
     */
    public SafeLandingDialogLambda(MutableState state, boolean z) {
        this.variant = 1;
        this.hasBackGesture = z;
        this.target = state;
    }
}
