/*
 * Dismisses the dialog when a button is pressed; the type stored at construction selects a branch,
 * but both branches only call dismiss, so every type behaves the same.
 */
package air3.air3xctaddon.instantlift.calibration.IMU;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

    public final int type;

    public DismissClickListener(int i) {
        this.type = i;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0:
                dialog.dismiss();
                break;
            default:
                dialog.dismiss();
        }
    }
}
