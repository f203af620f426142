/*
 * Handles a dialog button press in one of two ways, chosen by the type given at construction. Type
 * 0 treats the target as the IMU calibration activity and ends calibration early through its view
 * model, then finishes the activity. Every other type treats the target as a no-argument Kotlin
 * function and invokes it.
 */
package air3.air3xctaddon.instantlift.calibration.IMU;

import android.content.DialogInterface;
import android.util.Log;

public final class CalibrationClickListener implements DialogInterface.OnClickListener {

    public final int type;
    public final Object target;

    /**
     * The target must match the type: an IMUCalibrationActivity for 0 and a Function0 for any
     * other value, or the cast in onClick throws ClassCastException.
     */
    public CalibrationClickListener(Object callback, int i) {
        this.type = i;
        this.target = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0: {
                var activity = (IMUCalibrationActivity)this.target;
                IMUCalibrationViewModel viewModel = activity.getViewModel();
                Log.d("CalibrationViewModel", "Completing calibration early from Phase 3");
                // The state becomes COMPLETED before the fixed 0.7 quality score is set and before
                // the activity finishes.
                viewModel.getCalibrationState().setValue(IMUCalibrationViewModel.CalibrationState.COMPLETED);
                viewModel.getQualityScore().setValue(0.7F);
                viewModel.stopRealTimeTest();
                Log.d("CalibrationViewModel", "Calibration completed early with partial data");
                activity.finish();
                break;
            }
            case 1: {
                ((kotlin.jvm.functions.Function0<?>) this.target).invoke();
                return;
            }
            default: {
                ((kotlin.jvm.functions.Function0<?>) this.target).invoke();
            }
        }
    }
}
