/*
 * Builds, stores and publishes the app's launcher shortcuts as lists of ShortcutsItem. One set of
 * lists comes from per-app touch-point JSON, flattened into title rows followed by entry rows;
 * others are read from or written to base files as JSON arrays (a global file and one per app).
 * Loading goes through parseShortcuts, which drops items whose app is no longer available unless
 * they are built-in options. Saving the global list rewrites the file and then, on API 25 and up,
 * pushes the list to ShortcutManager2 and refreshes the shortcut widgets on a background task. The
 * synchronized load and save methods share the class lock, so file reads and writes made through
 * them do not interleave.
 */
package app.shortcut;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;

import com.telteren.R;
import com.telteren.manager.AppPathProvider;
import com.telteren.manager.LoginAppManager;
import com.telteren.manager.ShortcutManager2;
import com.telteren.model.AppInfo;
import com.telteren.model.ShortcutsItem;
import com.telteren.presenter.factory.TelterenOptionFactoryKt;
import com.telteren.widget.utils.AppWidgetUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.touchpoint2.ShortcutEntry;
import app.touchpoint2.TouchPointBitmaps;
import app.touchpoint2.TouchPointUtil;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;

public abstract class ShortcutsUtil {
    /**
     * Nests child entries inside the parent item rather than adding them to the flat list; the
     * parent's child list is only set when at least one child exists, so an empty child list
     * leaves it as it was.
     */
    private static void addChildItems(List<ShortcutEntry> list, int appId, ShortcutsItem item) {
        int size = list.size();
        List<ShortcutsItem> shortcutChildList = new ArrayList<>();
        for (int index = 0; index < size; index++) {
            ShortcutEntry entry = list.get(index);
            ShortcutsItem shortcutsItem = new ShortcutsItem();
            shortcutsItem.setTitle(false);
            shortcutsItem.setItem(entry);
            shortcutsItem.setAppId(appId);
            shortcutChildList.add(shortcutsItem);
        }
        if (!shortcutChildList.isEmpty()) {
            item.setChildsList(shortcutChildList);
        }
    }

    /**
     * Adds child entries directly to the flat list right after their parent; if there are no
     * children, the parent row itself is removed, so an entry whose child list turns out empty is
     * dropped.
     */
    private static void addChildItemsAndRemoveIfEmpty(List<ShortcutsItem> destinationList,
                                                      List<ShortcutEntry> childRecords, int appId,
                                                      ShortcutsItem parentItem) {
        int childCount = 0;
        for (int childIndex = 0, childTotal = childRecords.size(); childIndex < childTotal; childIndex++) {
            ShortcutEntry record = childRecords.get(childIndex);
            ShortcutsItem availableItem = new ShortcutsItem();
            availableItem.setTitle(false);
            availableItem.setItem(record);
            availableItem.setAppId(appId);
            childCount++;
            destinationList.add(availableItem);
        }
        if (childCount <= 0) {
            destinationList.remove(parentItem);
        }
    }

    /**
     * Uses raw List types: the input must hold AppInfo objects, and the result holds ShortcutsItem
     * rows in display order.
     */
    public static List getShortcutsList(List list, boolean isSelected) {
        List shortcutsList = new ArrayList();
        buildShortcutsList(list, isSelected, shortcutsList);
        return shortcutsList;
    }

    /**
     * load app shortcuts
     *
     * @param app_id
     * @return list of shortcut items
     */
    public synchronized static List loadShortcutsForApp(Context context, int app_id) {
        // Each app has its own file path, so loading one app's list never touches the global file.
        String fileName = AppPathProvider.getShortcutsWidgetPath(app_id);
        String json = FileUtil.readBaseFile(fileName);
        return parseShortcuts(context, json);
    }

    /**
     * Produces a title row followed by three built-in option rows, added in the order 2, 3, 1;
     * this order is the order the list is shown in.
     */
    public static List createDefaultShortcuts(Context context) {
        List shortcutsList = new ArrayList();
        ShortcutsItem titleItem = new ShortcutsItem();
        titleItem.setTitle(true);
        titleItem.setMessage(context.getResources().getString(R.string.T00116));
        shortcutsList.add(titleItem);

        ShortcutsItem item2 = new ShortcutsItem();
        item2.setTitle(false);
        item2.setTelterenOption(true);
        item2.setTelterenOptionName(2);
        shortcutsList.add(item2);

        ShortcutsItem item3 = new ShortcutsItem();
        item3.setTitle(false);
        item3.setTelterenOption(true);
        item3.setTelterenOptionName(3);
        shortcutsList.add(item3);

        ShortcutsItem item1 = new ShortcutsItem();
        item1.setTitle(false);
        item1.setTelterenOption(true);
        item1.setTelterenOptionName(1);
        shortcutsList.add(item1);
        return shortcutsList;
    }

    /**
     * A blank or null string yields an empty list, as does text that is not a JSON array, because
     * the JSONException from the array constructor is caught and the still-empty list is returned.
     */
    private static List parseShortcuts(Context context, String json) {
        List list = new ArrayList();
        try {
            if (StringUtil.isBlank(json)) {
                return list;
            }
            JSONArray array = new JSONArray(json);
            for (int index = 0, jsonArrayLength = array.length(); index < jsonArrayLength; index++) {
                ShortcutsItem shortcutsItem = new ShortcutsItem();
                JSONObject jsonObject = array.optJSONObject(index);
                shortcutsItem.setAppId(jsonObject.optInt("appId"));
                shortcutsItem.setTitle(jsonObject.optBoolean("isTitle"));
                shortcutsItem.setMessage(jsonObject.optString("message"));
                shortcutsItem.setShortcuts(jsonObject.optBoolean("isShortcuts"));
                final boolean optBoolean = jsonObject.optBoolean(ShortcutsItem.PARAM_ISMOBLOROPTION);
                shortcutsItem.setTelterenOption(optBoolean);
                shortcutsItem.setTelterenOptionName(jsonObject.optInt(ShortcutsItem.PARAM_MOBLOROPTIONNAME));
                TouchPointUtil.parseSimpleTouchPoint(jsonObject.optJSONObject("item"));
                shortcutsItem.setItem(TouchPointUtil.parseSimpleTouchPoint(jsonObject.optJSONObject("item")));
                // Built-in options are kept regardless of app availability; other items are kept
                // only while LoginAppManager still reports their appId as available, so items for
                // removed apps silently disappear on load.
                if (LoginAppManager.isAppAvailable(context, jsonObject.optInt("appId"), 0) || optBoolean) {
                    list.add(shortcutsItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Option items have no ShortcutEntry, so their icon comes from the option number; all other
     * items load the touch-point icon for their app and entry.
     */
    public static Bitmap getShortcutIcon(ShortcutsItem shortcutsItem, Context context) {
        if (!shortcutsItem.isTelterenOption()) {
            ShortcutEntry shortCutEntry = shortcutsItem.getItem();
            return TouchPointBitmaps.loadTouchPointIcon(context, shortcutsItem.getAppId(), shortCutEntry);
        }
        return TelterenOptionFactoryKt.getOptionBitmap(context, shortcutsItem.getTelterenOptionName());
    }

    /**
     * load shortcuts
     *
     * @return list of shortcut items
     */
    public synchronized static List loadGlobalShortcuts(Context context) {
        // The global list lives in the fixed file "MID/shortcuts", which persistLoadedShortcuts
        // and saveGlobalShortcuts write.
        String json = FileUtil.readBaseFile("MID/shortcuts");
        return parseShortcuts(context, json);
    }

    /**
     * For each app with touch-point JSON, adds a title row carrying the app's id and name, then
     * one row per entry, then that entry's children; apps whose JSON loads as null add nothing,
     * not even a title.
     */
    private static void buildShortcutsList(List list, boolean isSelected, List shortcutsList) {
        int index = 0;
        int appListSize = list.size();
        while (index < appListSize) {
            JSONObject json = TouchPointUtil.loadTouchPointJson(((AppInfo) list.get(index)).getId());
            if (json != null) {
                JSONArray array = TouchPointUtil.getTouchPointArray(json);
                List<ShortcutEntry> shortcutsEntryList = TouchPointUtil.parseTouchPoints(array, false);
                ShortcutsItem titleShortcutsItem = new ShortcutsItem();
                titleShortcutsItem.setAppId(((AppInfo) list.get(index)).getId());
                titleShortcutsItem.setTitle(true);
                titleShortcutsItem.setMessage(((AppInfo) list.get(index)).getName());
                shortcutsList.add(titleShortcutsItem);
                int shortcutsListSize = shortcutsEntryList.size();
                for (int fileEntryList = 0; fileEntryList < shortcutsListSize; fileEntryList++) {
                    ShortcutsItem availableItem = new ShortcutsItem();
                    availableItem.setTitle(false);
                    ShortcutEntry record = shortcutsEntryList.get(fileEntryList);
                    availableItem.setItem(record);
                    availableItem.setAppId(((AppInfo) list.get(index)).getId());
                    shortcutsList.add(availableItem);
                    // isSelected chooses the layout: true flattens children into the list and
                    // drops a childless parent, false nests children under the parent row.
                    if (record.hasChildren()) {
                        if (isSelected) {
                            addChildItemsAndRemoveIfEmpty(shortcutsList, record.getChildren(), ((AppInfo) list.get(index)).getId(), availableItem);
                        } else {
                            addChildItems(record.getChildren(), ((AppInfo) list.get(index)).getId(), availableItem);
                        }
                    }
                }
            }
            index++;
        }
    }

    public static String getShortcutLabel(ShortcutsItem shortcutsItem, Context context) {
        String label;
        if (!shortcutsItem.isTelterenOption()) {
            label = shortcutsItem.getItem().getLabel();
        } else {
            label = TelterenOptionFactoryKt.getOptionLabel(context, shortcutsItem.getTelterenOptionName());
        }
        return label;
    }

    /**
     * Two option items match when their option numbers are equal; two regular items match when
     * both appId and entry id are equal; an option never matches a regular item.
     */
    public static boolean isSameShortcut(ShortcutsItem oldItem, ShortcutsItem newItem) {
        boolean equals = false;
        if (oldItem.isTelterenOption()) {
            if (newItem.isTelterenOption()) {
                if (oldItem.getTelterenOptionName() == newItem.getTelterenOptionName()) {
                    equals = true;
                }
            }
        } else {
            if (!newItem.isTelterenOption() && (oldItem.getAppId() == newItem.getAppId()) && (oldItem.getItem().getId() == newItem.getItem().getId())) {
                equals = true;
            }
        }
        return equals;
    }

    /**
     * save app shortcuts
     *
     * @param shortcutsItems
     * @param app_id
     */
    synchronized public static void saveShortcutsForApp(List shortcutsItems, int app_id) {
        // Serializes each item with its own getJSONObject, keeping list order, so
        // loadShortcutsForApp reads the items back in the same sequence.
        JSONArray shortcutArray = new JSONArray();
        for (int i = 0; i < shortcutsItems.size(); i++) {
            shortcutArray.put(((ShortcutsItem) shortcutsItems.get(i)).getJSONObject());
        }
        String widgetPath = AppPathProvider.getShortcutsWidgetPath(app_id);
        FileUtil.writeTextInBase(widgetPath, shortcutArray.toString());
    }

    public static void refreshShortcuts(Context context) {
        List shortcutList = ShortcutsUtil.loadGlobalShortcuts(context);
        updateShortcutsAsync(context, shortcutList);
    }

    private static void updateShortcutsAsync(final Context context, List shortcutsList) {
        final List shortcutList = shortcutsList;
        // Below API 25 nothing is pushed and the widgets are not refreshed either; the list
        // reference is captured as is, not copied, so later changes by the caller before the task
        // runs are seen by it.
        if (Build.VERSION.SDK_INT >= 25) {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... voids) {
                    ShortcutManager2 manager = new ShortcutManager2(context);
                    Logger.logVerbose("ShortcutsUtil_setShortcuts", "done");
                    manager.pushShortcuts(shortcutList);
                    // Both widget kinds are refreshed after the push, from the background thread.
                    AppWidgetUtil.updateShortcuts2Widgets(context);
                    AppWidgetUtil.updateShortcutsWidgets(context);
                    return null;
                }
            }.execute(new Void[0]);
        }
    }

    /**
     * ShortLabel always carries the app id as text; for option items LongLabel carries the option
     * number rather than the label computed below it.
     */
    public static void putShortcutExtras(Context context, Intent intent, ShortcutsItem shortcutsItem) {
        String longLabel;
        intent.putExtra("ShortLabel", "" + shortcutsItem.getAppId());
        ShortcutEntry shortCutEntry = shortcutsItem.getItem();
        boolean isTelterenOption = shortcutsItem.isTelterenOption();
        if (shortcutsItem.isTelterenOption()) {
            longLabel = TelterenOptionFactoryKt.getOptionLabel(context, shortcutsItem.getTelterenOptionName());
        } else if (shortCutEntry == null) {
            longLabel = "Telteren Shortcuts";
        } else {
            longLabel = shortCutEntry.getLabel();
        }
        // Falls back to the fixed name when the entry is null or its label is blank, for example
        // an entry whose label is an empty string.
        if (StringUtil.isBlank(longLabel)) {
            longLabel = "Telteren Shortcuts";
        }

        if (isTelterenOption) {
            intent.putExtra("LongLabel", String.valueOf(shortcutsItem.getTelterenOptionName()));
        } else {
            intent.putExtra("LongLabel", longLabel);
        }
        intent.putExtra("Shortcuts_Telteren_Option", isTelterenOption);
        // Detail is only added for items with an entry, so receivers must cope with it being
        // absent for option items.
        if (shortCutEntry != null) {
            intent.putExtra("Detail", shortCutEntry.toJson().toString());
        }
    }

    /**
     * Reloading then rewriting the global file makes the availability filter in parseShortcuts
     * permanent: items for apps no longer available are dropped from the stored file, not just
     * from this load.
     */
    synchronized public static void persistLoadedShortcuts(final Context context) {
        List shortcutsList = ShortcutsUtil.loadGlobalShortcuts(context);
        JSONArray array = new JSONArray();
        for (int index = 0, shortcutsSize = shortcutsList.size(); index < shortcutsSize; index++) {
            array.put(((ShortcutsItem) shortcutsList.get(index)).getJSONObject());
        }
        FileUtil.writeTextInBase("MID/shortcuts", array.toString());
        updateShortcutsAsync(context, shortcutsList);
    }

    /**
     * Writes the list exactly as given, with no availability filtering, then publishes it; the
     * file is written before the background push starts.
     */
    synchronized public static void saveGlobalShortcuts(final Context context, List shortcutsList) {
        // persist current shortcuts
        JSONArray shortcutArray = new JSONArray();
        for (int i = 0; i < shortcutsList.size(); i++) {
            shortcutArray.put(((ShortcutsItem) shortcutsList.get(i)).getJSONObject());
        }
        FileUtil.writeTextInBase("MID/shortcuts", shortcutArray.toString());

        updateShortcutsAsync(context, shortcutsList);
    }
}
