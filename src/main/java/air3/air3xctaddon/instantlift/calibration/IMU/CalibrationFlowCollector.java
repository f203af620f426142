/*
 * Receives values from two flows for the IMU calibration view model, with the handling picked by
 * the type fixed at construction. Type 0 takes lift events: it appends each one to the capture
 * list and, for a lift start, raises the lift count, records the event timestamp, rebuilds the
 * summary and applies a bounce delay measured from the last accepted lift. Any other type takes
 * world acceleration samples, publishes worldZ as the static position status and passes the sample
 * to processSensorSample. emit never suspends and always returns Unit.
 */
package air3.air3xctaddon.instantlift.calibration.IMU;

import android.os.SystemClock;
import android.util.Log;

import androidx.lifecycle.e0_2;

import java.util.List;

import air3.air3xctaddon.instantlift.VarioService.LiftEvent;
import kotlin.Unit;
import kotlin.collections.EmptyList;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import app.sensor.data.WorldAcceleration;

public final class CalibrationFlowCollector implements FlowCollector {

    public final int type;
    public final IMUCalibrationViewModel viewModel;

    public CalibrationFlowCollector(IMUCalibrationViewModel viewModel, int i) {
        this.type = i;
        this.viewModel = viewModel;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (this.type) {
            case 0:
                LiftEvent event = (LiftEvent) obj;
                IMUCalibrationViewModel viewModel = this.viewModel;
                e0_2 captureButtonPressed = viewModel.captureList;
                e0_2 buttonCount = viewModel.liveCaptureCount;
                e0_2 liftCount = viewModel.realTimeLiftCount;

                // A missing list is treated as empty, so the first event produces a one-element
                // list.
                List captures = (List) captureButtonPressed.getValue();

                if (captures == null) {
                    captures = EmptyList.INSTANCE;
                }

                List events = kotlin.collections.q_2.o0(captures);

                events.add(event);
                captureButtonPressed.setValue(events);

                // Handle lift detection
                if (event.isLiftStart) {
                    long now = SystemClock.elapsedRealtime();
                    // lastCaptureTime moves only in the accepted branch, so the window runs from
                    // the last accepted lift, not from a suppressed one. Example with a delay of
                    // 500: after a lift accepted at 1000, one at 1300 (elapsed 300) is suppressed
                    // and one at 1600 (elapsed 600 from 1000) is accepted.
                    long elapsed = now - viewModel.lastCaptureTime;

                    if (elapsed >= viewModel.preferences.getLiftBounceDelay()) {
                        // A null count counts as 0, so the first lift sets it to 1.
                        viewModel.realTimeLiftCount.setValue(Integer.valueOf(liftCount.getValue() == null ? 1 : ((Integer) liftCount.getValue()).intValue() + 1));
                        buttonCount.setValue(Long.valueOf(event.timestamp));
                        viewModel.lastCaptureTime = now;
                        viewModel.worldZSummary = viewModel.worldZSummary != null ?
                                new RealTimeTestResults(viewModel.realTimeLiftCount.getValue() == null ? 0 : ((Integer) viewModel.realTimeLiftCount.getValue()).intValue()) :
                                new RealTimeTestResults(viewModel.realTimeLiftCount.getValue() == null ? 0 : ((Integer) viewModel.realTimeLiftCount.getValue()).intValue());
                        Log.d("CalibrationViewModel", "LIFT DETECTED: #" + viewModel.realTimeLiftCount.getValue() + ", worldZ=" + event.worldZAcceleration);
                    } else {
                        // Suppressed lifts still raise the count, timestamp and summary; only
                        // lastCaptureTime and the log message differ from the accepted branch.
                        viewModel.realTimeLiftCount.setValue(Integer.valueOf(liftCount.getValue() == null ? 1 : ((Integer) liftCount.getValue()).intValue() + 1));
                        buttonCount.setValue(Long.valueOf(event.timestamp));
                        viewModel.worldZSummary = viewModel.worldZSummary != null ?
                                new RealTimeTestResults(viewModel.realTimeLiftCount.getValue() == null ? 0 : ((Integer) viewModel.realTimeLiftCount.getValue()).intValue()) :
                                new RealTimeTestResults(viewModel.realTimeLiftCount.getValue() == null ? 0 : ((Integer) viewModel.realTimeLiftCount.getValue()).intValue());
                        Log.d("CalibrationViewModel", "LIFT DETECTED (beep suppressed): #" + viewModel.realTimeLiftCount.getValue() + ", bounce delay=" + elapsed + "ms");
                    }
                }
                break;
            default:
                WorldAcceleration acceleration = (WorldAcceleration) obj;

                // Null samples are skipped and change nothing.
                if (acceleration != null) {
                    IMUCalibrationViewModel viewModelPosition = this.viewModel;
                    viewModelPosition.staticPositionStatus.setValue(Float.valueOf(acceleration.worldZ));

                    IMUCalibrationViewModel.processSensorSample(viewModelPosition, acceleration);
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
