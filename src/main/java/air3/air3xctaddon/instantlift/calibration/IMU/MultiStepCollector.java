/*
 * Collects flow values in one of three ways chosen by the type given at construction, with target
 * and source meaning different objects for each type. Type 0 adds worldZ from each acceleration
 * sample to a list and mirrors it to the view model's static position status. Type 1 sets a flag
 * and copies a float from the event. Any other type passes the source WorkItem and the new state
 * to the target's e. emit returns Unit without suspending.
 */
package air3.air3xctaddon.instantlift.calibration.IMU;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.FlowCollector;
import app.sensor.data.WorldAcceleration;
import work.WorkItem;

public final class MultiStepCollector implements FlowCollector {

    public final int type;
    public final Object target;
    public final Object source;

    public MultiStepCollector(int i, Object target, Object source) {
        this.type = i;
        this.target = target;
        this.source = source;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        switch (this.type) {
            case 0:
                WorldAcceleration acceleration = (WorldAcceleration) obj;
                ((ArrayList) this.target).add(Float.valueOf(acceleration.worldZ));
                ((IMUCalibrationViewModel) this.source).staticPositionStatus.setValue(Float.valueOf(acceleration.worldZ));
                break;
            case 1:
                androidx.activity.b_2 event = (androidx.activity.b_2) obj;
                ((MutableState) this.target).setValue(true);
                ((MutableFloatState) this.source).setFloatValue(event.c);
                break;
            default:
                androidx.work.impl.constraints.c newState = (androidx.work.impl.constraints.c) obj;
                ((androidx.work.impl.constraints.e_2) this.target).e((WorkItem) this.source, newState);
        }
        return Unit.INSTANCE;
    }
}
