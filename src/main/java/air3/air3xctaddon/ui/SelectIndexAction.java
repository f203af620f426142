/*
 * Sets a shared selection state to a fixed index when invoked, and is meant for use as a
 * no-argument click callback.
 */
package air3.air3xctaddon.ui;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

public final class SelectIndexAction implements kotlin.jvm.functions.Function0 {
    public final int index;
    public final MutableState selectedState;

    public SelectIndexAction(int index, MutableState selectedState) {
        this.index = index;
        this.selectedState = selectedState;
    }

    @Override
    public Object invoke() {
        Integer lambdaIndex = index;
        // Writing to the MutableState makes any composition that reads it recompose with the new
        // selection.
        selectedState.setValue(lambdaIndex);
        return Unit.INSTANCE;
    }
}
