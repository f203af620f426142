/*
 * Orders Kotlin Pairs by their first component as Strings, using compareValues, so a null first
 * component sorts before any non-null one.
 */
package air3.air3xctaddon.settings.exporttracklog;

import java.util.Comparator;

import kotlin.Pair;

public final class PairFirstComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return kotlin.comparisons.ComparisonsKt.compareValues((String) ((Pair) obj).getFirst(), (String) ((Pair) obj2).getFirst());
    }
}
