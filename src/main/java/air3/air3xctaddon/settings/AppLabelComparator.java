/*
 * Orders AppInfo entries by getName() through Kotlin's compareValues, which puts null names before
 * any non-null name.
 */
package air3.air3xctaddon.settings;

import java.util.Comparator;

public final class AppLabelComparator implements Comparator<AppInfo> {
    @Override
    public int compare(AppInfo o1, AppInfo o2) {
        return kotlin.comparisons.ComparisonsKt.compareValues(o1.getName(), o2.getName());
    }
}
