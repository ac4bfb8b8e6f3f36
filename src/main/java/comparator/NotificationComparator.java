package comparator;

import com.telteren.model.NotificationInfo;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders the per-app notification rows by app name as the user reads it: locale collation that
 * ignores case, so "apps" and "Apps" sort together. Rows without a name go last.
 */
public class NotificationComparator implements Comparator<NotificationInfo> {

    private final Collator collator = Collator.getInstance();

    public NotificationComparator() {
        collator.setStrength(Collator.SECONDARY);
    }

    @Override
    public int compare(NotificationInfo a, NotificationInfo b) {
        String nameA = a.getName();
        String nameB = b.getName();
        if (nameA == null || nameB == null) {
            return nameA == null ? (nameB == null ? 0 : 1) : -1;
        }
        return collator.compare(nameA, nameB);
    }
}
