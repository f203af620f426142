package air3.air3xctaddon.SafeLandingReporting;

import android.util.Log;

import kotlinx.coroutines.f0_2;
import kotlinx.coroutines.internal.m_2;
import kotlinx.coroutines.q1_2;
import kotlinx.coroutines.y;

/**
 * Runs on a UI-side handler to swap the dialog for the confirmation notice and start its timer.
 */
public final class SwitchToConfirmationTask implements Runnable {

    public final SafeLandingDialogActivity activity;
    public final boolean confirmed;
    public final String message;

    public SwitchToConfirmationTask(SafeLandingDialogActivity activity, boolean confirmed, String message) {
        this.activity = activity;
        this.confirmed = confirmed;
        this.message = message;
    }

    @Override
    public final void run() {
        SafeLandingDialogActivity safeLandingDialogActivity = this.activity;

        // The dialog is hidden before the notification is shown, so the two frames do not both
        // appear from this path.
        safeLandingDialogActivity.dialogVisible.setValue(Boolean.FALSE);
        safeLandingDialogActivity.notificationVisible.setValue(Boolean.TRUE);

        Log.d("SafeLandingDialogActivity", "Switched to confirmation dialog, starting 3-second timer");
        q1_2 job = y.d();
        y4.d_2 dispatcher = f0_2.a;
        kotlin.coroutines.h_2 context = kotlin.coroutines.e_2.d(job, m_2.a);
        kotlinx.coroutines.internal.e_2 scope = new kotlinx.coroutines.internal.e_2(context);

        // The coroutine gets a fresh job and scope on each run, so cancelling the activity's own
        // scopes does not stop it.
        y.x(scope, null, null, new SafeLandingDialogActivity$registerCancelReceiver$1$onReceive$1$1(safeLandingDialogActivity, this.confirmed, this.message, null), 3);
    }
}
