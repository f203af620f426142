/*
 * Supplies the body of a calibration list as composable content. Each composition reads the
 * current item list from its State and passes it to FolderLabel.calibrationList with a 400 dp
 * height. A new CalibrationLambdaHandler is built from the view model and the two index states.
 * The selected and pending index states are owned by the caller and shared with that handler, so
 * selections made in the list show up in the caller's state.
 */
package air3.air3xctaddon.ui;

import air3.air3xctaddon.MainViewModel;
import air3.air3xctaddon.instantlift.calibration.IMU.CalibrationLambdaHandler;

import compat.Dp;
import compat.SizeKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;

import java.util.List;

import kotlin.Unit;

public final class CalibrationListContent implements kotlin.jvm.functions.Function2 {
    public final State calibrationItems;
    public final MainViewModel viewModel;
    public final MutableState selectedIndex;
    public final MutableState pendingIndex;

    public CalibrationListContent(State calibrationItems,
                           MainViewModel viewModel,
                           MutableState selectedIndex,
                           MutableState pendingIndex) {
        this.calibrationItems = calibrationItems;
        this.viewModel = viewModel;
        this.selectedIndex = selectedIndex;
        this.pendingIndex = pendingIndex;
    }

    @Override
    public Object invoke(Object o, Object o1) {
            Composer composer = (Composer) o;
            int i = ((Number) o1).intValue();
            // A masked flag of 2 with a skipping composer means the inputs are unchanged, so the
            // list is not rebuilt.
            if ((i & 0xB) == 2 && composer.getSkipping()) {
                composer.skipToGroupEnd();
            } else {
                // Reading calibrationItems here during composition records the read, so a new item
                // list makes this content recompose.
                FolderLabel.calibrationList((List) calibrationItems.getValue(), SizeKt.height_3ABfNKs(Modifier.Companion, Dp.constructor_impl(400)),
                            new CalibrationLambdaHandler(viewModel, selectedIndex, pendingIndex, 3), composer, 56);
            }
            return Unit.INSTANCE;
        }
}
