package air3.air3xctaddon.settings.telegram;

import java.util.Comparator;

/**
 * Shared comparator for sorting chat pickers; kind picks the item type and the sort direction.
 */
public final class ChatTitleComparator implements Comparator {
    public final int kind;

    public ChatTitleComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Kinds 0 and 1 order items by name, descending; all others order chats by title, ascending
        switch (this.kind) {
            case 0:
            case 1:
                // Swapping the arguments reverses the order to descending.
                return kotlin.comparisons.ComparisonsKt.compareValues(((NamedItem) obj2).name, ((NamedItem) obj).name);
            default:
                return kotlin.comparisons.ComparisonsKt.compareValues(((TelegramChat) obj).getTitle(), ((TelegramChat) obj2).getTitle());
        }
    }
}
