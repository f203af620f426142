package air3.air3xctaddon.settings.exporttracklog;

import java.util.Comparator;

import kotlin.Pair;

/**
 * Orders Pairs by their first component, which must be a String, otherwise the cast throws.
 */
public final class PairFirstComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return androidx.work.w_2.e((String) ((Pair) obj).l, (String) ((Pair) obj2).l);
    }
}
