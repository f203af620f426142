/*
 * Runnable that moves the safe landing activity from its prompt dialog to the confirmation
 * notification, then starts a CancelledTask bound to the notification state and the confirmed
 * flag.
 */
package air3.air3xctaddon.SafeLandingReporting;

import android.util.Log;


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

        // Hiding the dialog before showing the notification means the next composition draws only
        // the plain frame, not both frames.
        safeLandingDialogActivity.dialogVisible.setValue(Boolean.FALSE);
        safeLandingDialogActivity.notificationVisible.setValue(Boolean.TRUE);

        Log.d("SafeLandingDialogActivity", "Switched to confirmation dialog, starting 3-second timer");
        // The activity is passed twice, together with its notificationVisible state and the
        // confirmed flag.
        new CancelledTask(safeLandingDialogActivity, safeLandingDialogActivity, safeLandingDialogActivity.notificationVisible, this.confirmed).start();
    }
}
