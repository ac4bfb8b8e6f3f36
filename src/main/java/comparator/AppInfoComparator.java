package comparator;

import com.telteren.model.AppInfo;

import java.text.Collator;
import java.util.Comparator;

/**
 * Orders apps by name as the user reads it: locale collation that ignores case. Apps without a
 * name go last.
 */
public class AppInfoComparator implements Comparator<AppInfo> {

    private final Collator collator = Collator.getInstance();

    public AppInfoComparator() {
        collator.setStrength(Collator.SECONDARY);
    }

    @Override
    public int compare(AppInfo a, AppInfo b) {
        String nameA = a.getName();
        String nameB = b.getName();
        if (nameA == null || nameB == null) {
            return nameA == null ? (nameB == null ? 0 : 1) : -1;
        }
        return collator.compare(nameA, nameB);
    }
}
