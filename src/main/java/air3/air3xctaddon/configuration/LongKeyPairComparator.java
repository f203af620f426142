/*
 * Orders kotlin Pair objects by their first component read as a Long; compareValues puts null keys
 * first.
 */
package air3.air3xctaddon.configuration;

import java.util.Comparator;

import kotlin.Pair;

public final class LongKeyPairComparator implements Comparator {
    @Override
    public final int compare(java.lang.Object obj, java.lang.Object obj2) {
        return kotlin.comparisons.ComparisonsKt.compareValues((Long) ((Pair) obj).getFirst(), (Long) ((Pair) obj2).getFirst());
    }
}
