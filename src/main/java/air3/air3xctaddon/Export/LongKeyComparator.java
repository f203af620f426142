/*
 * Sorts items newest or largest first: order 0 compares upload log entries by timestamp, and any
 * other value compares Kotlin Pairs by a Long first element.
 */
package air3.air3xctaddon.Export;

import java.util.Comparator;


import kotlin.Pair;

public final class LongKeyComparator implements Comparator {
    public final int order;

    public LongKeyComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Object left, Object right) {
        switch (this.order) {
            case 0: // Sorting TracklogUploadLogEntry objects by timestamp in descending order
                TracklogUploadLogEntry entry2 = (TracklogUploadLogEntry) right;
                TracklogUploadLogEntry entry1 = (TracklogUploadLogEntry) left;
                // Passing right before left reverses the natural order. For timestamps 5 and 9,
                // compare(5, 9) is positive, so the entry with 9 sorts first.
                return kotlin.comparisons.ComparisonsKt.compareValues(entry2.getTimestamp(), entry1.getTimestamp());
            
            default: // Sorting Pair objects by their Long key in descending order
                Pair pair2 = (Pair) right;
                Pair pair1 = (Pair) left;
                // The first element of each Pair must be a Long, or the cast fails.
                return kotlin.comparisons.ComparisonsKt.compareValues((Long) pair2.getFirst(), (Long) pair1.getFirst());
        }
    }
}
