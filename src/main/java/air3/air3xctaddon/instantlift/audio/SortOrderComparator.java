/*
 * One Comparator class serves several unrelated orderings: sortKey, fixed at construction, picks
 * which type both arguments are cast to and which fields decide the order. Objects of a type other
 * than the one the chosen case expects fail with ClassCastException.
 */
package air3.air3xctaddon.instantlift.audio;

import air3.air3xctaddon.instantlift.data.preferences.SoundConfig;

import android.view.View;

import androidx.core.view.h0_2;
import androidx.core.view.p0_2;
import androidx.work.w_2;

import java.util.Comparator;
import java.util.WeakHashMap;

public final class SortOrderComparator implements Comparator {

    public final int sortKey;

    public SortOrderComparator(int sortKey) {
        this.sortKey = sortKey;
    }

    @Override
    public final int compare(Object left, Object right) {
        int velocityOrder;
        int distanceOrder;
        switch (this.sortKey) {
            // Keys 0 and 3 and the default case pass the chosen fields to w_2.e and return its
            // result unchanged.
            case 0:
                return w_2.e(((SoundConfig) left).lift, ((SoundConfig) right).lift);
            case 1:
                ordering.IndexedItem leftItem = (ordering.IndexedItem) left;
                ordering.IndexedItem rightItem = (ordering.IndexedItem) right;
                return leftItem.index - rightItem.index;
            case 2:
                // Sorts ascending by top edge, so the view higher on screen comes first.
                return ((View) left).getTop() - ((View) right).getTop();
            case 3:
                return w_2.e(((app.filter2.FilteredAltitudeReading) left).timestamp, ((app.filter2.FilteredAltitudeReading) right).timestamp);
            case 4:
                View leftView = (View) left;
                View rightView = (View) right;
                WeakHashMap weakHashMap = p0_2.a;
                float leftZ = h0_2.g(leftView);
                float rightZ = h0_2.g(rightView);
                // Sorts descending, so the view with the larger h0_2.g value comes first; equal
                // values give 0.
                if (leftZ > rightZ) {
                    return -1;
                }
                return leftZ < rightZ ? 1 : 0;
            case 5:
                tasks.LayoutTask leftTask = (tasks.LayoutTask) left;
                tasks.LayoutTask rightTask = (tasks.LayoutTask) right;
                // Tasks that have a recyclerView sort before tasks that have none.
                if ((leftTask.recyclerView == null) != (rightTask.recyclerView == null)) {
                    return leftTask.recyclerView == null ? 1 : -1;
                }
                boolean immediate = leftTask.immediate;
                // After that, immediate tasks come first, then larger velocity first (right minus
                // left), then smaller distance first; velocities 5 and 3 give 3 - 5 = -2, so the
                // velocity-5 task leads.
                if (immediate != rightTask.immediate) {
                    return immediate ? -1 : 1;
                }
                velocityOrder = rightTask.velocity - leftTask.velocity;
                if (velocityOrder != 0) {
                    return velocityOrder;
                }
                distanceOrder = leftTask.distance - rightTask.distance;
                if (distanceOrder != 0) {
                    return distanceOrder;
                }
                return 0;
            default:
                return w_2.e(((okio.internal.g) left).a, ((okio.internal.g) right).a);
        }
    }
}
