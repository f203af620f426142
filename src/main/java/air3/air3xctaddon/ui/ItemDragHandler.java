/*
 * Turns vertical drag movement into reordering of one list item. Each call adds the drag delta to
 * a shared accumulator and converts the total into whole item steps from startIndex. When the step
 * count moves the index, it asks the view model to move the item within the current folder,
 * updates the selection and clears the accumulator. The accumulator and the selection and category
 * states are shared with the caller, who owns them.
 */
package air3.air3xctaddon.ui;

import air3.air3xctaddon.MainViewModel;

import androidx.compose.runtime.MutableState;

import java.util.List;

import kotlin.Unit;
import util.MathUtils;

public final class ItemDragHandler implements kotlin.jvm.functions.Function2 {
    /**
     * Drag distance that counts as one item step; the accumulated delta is divided by it.
     */
    public final float pixelsPerItem;
    /**
     * Fixed per instance; every step count is measured from this index.
     */
    public final int startIndex;
    public final List items;
    public final MainViewModel viewModel;
    public final MutableState dragAccumulator;
    public final MutableState selectedIndexState;
    public final MutableState categoryState;

    public ItemDragHandler(float pixelsPerItem,
                    int startIndex,
                    List items,
                    MainViewModel viewModel,
                    MutableState dragAccumulator,
                    MutableState selectedIndexState,
                    MutableState categoryState) {
        this.pixelsPerItem = pixelsPerItem;
        this.startIndex = startIndex;
        this.items = items;
        this.viewModel = viewModel;
        this.dragAccumulator = dragAccumulator;
        this.selectedIndexState = selectedIndexState;
        this.categoryState = categoryState;
    }

    @Override
    public Object invoke(Object o, Object o1) {
        ((Number) o).intValue();
        float dy = ((Number) o1).floatValue();
        // The delta is added to the stored total, not used alone, so small moves across calls add
        // up until they reach a whole step.
        dragAccumulator.setValue(((Number) dragAccumulator.getValue()).floatValue() + dy);

        // Turn the accumulated drag distance into a whole number of item steps.
        float accumulated = ((Number) dragAccumulator.getValue()).floatValue();
        // The cast truncates toward zero, so with 50 pixels per item a total of 120 gives 2 steps,
        // -120 gives -2, and 49 or -49 gives 0.
        int totalMovedSteps = (int) ((float) accumulated / pixelsPerItem);

        int minValue = 0;
        int maxValue = items.size() - 1;

        int currentStartIndex = startIndex;
        // The target is clamped to the list bounds; with startIndex 2, 2 steps and 5 items, the
        // target is 4, while 4 steps would also clamp to 4.
        int newIndex = MathUtils.clamp(currentStartIndex + totalMovedSteps, minValue, maxValue);

        if (newIndex != currentStartIndex) {
            Integer s = (Integer) selectedIndexState.getValue();

            // The move only happens while the selected item is the one this handler started from.
            // Because startIndex never changes, a later call on the same instance returns here
            // once the selection has moved elsewhere.
            if (s == null || s.intValue() != currentStartIndex) {
                return Unit.INSTANCE;
            }

            String currentCategory = (String) categoryState.getValue();
            // A null category falls back to the folder name "Uncategorized" before the move is
            // requested.
            String folder = currentCategory == null ? "Uncategorized" : currentCategory;

            viewModel.moveItem(folder, currentStartIndex, newIndex, items);

            selectedIndexState.setValue(newIndex);

            // Clearing the total after a move means the next steps start again from zero instead
            // of counting the distance already applied.
            dragAccumulator.setValue(0.0f);
        }
        return Unit.INSTANCE;
    }
}
