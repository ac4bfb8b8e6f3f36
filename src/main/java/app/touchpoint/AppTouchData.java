package app.touchpoint;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.telteren.model.ConfigInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the touch-point ring: a page of the H5 app (from the config's touch points), a fixed
 * entry (home, apps, notifications, back) or an installed app. The ring lays the entries of a
 * level evenly around the touch point, position 0 at the top and then clockwise; draw records where
 * the entry was drawn so contains can hit-test it.
 */
public class AppTouchData {

    public Bitmap icon;
    /**
     * The entries of this entry's sub-ring; TouchPointMenu adds a back entry at the end.
     */
    public List subItems;

    private String name;
    private String url;
    private String imageName;
    private boolean custom;
    private int iconIndex;
    private String tag;
    private String appJson;

    private int index;
    private int total = 1;
    private final RectF bounds = new RectF();

    public AppTouchData() {
    }

    /**
     * The ring tree of the current app: a root whose children are the config's visible touch
     * points. Returns null without a config.
     */
    public static AppTouchData fromConfig(ConfigInfo config) {
        if (config == null || config.getTouchPoints() == null) {
            return null;
        }
        AppTouchData root = new AppTouchData();
        root.subItems = fromArray(config.getTouchPoints());
        return root;
    }

    private static List fromArray(JSONArray array) {
        List items = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            JSONObject node = array.optJSONObject(i);
            // Nodes the app or the user hid stay out of the ring, with their children.
            if (node == null || node.optBoolean("h5Hide") || node.optBoolean("hide")) {
                continue;
            }
            AppTouchData item = new AppTouchData();
            item.name = node.optString("name");
            item.url = node.optString("url");
            item.imageName = node.optString("icon");
            item.custom = node.optBoolean("isMergeGroup");
            item.iconIndex = node.optInt("mergeIcon");
            JSONArray children = node.optJSONArray("touchPoints");
            if (children != null && children.length() > 0) {
                item.subItems = fromArray(children);
            }
            items.add(item);
        }
        return items;
    }

    public AppTouchData copy() {
        AppTouchData item = new AppTouchData();
        item.icon = icon;
        item.subItems = subItems;
        item.name = name;
        item.url = url;
        item.imageName = imageName;
        item.custom = custom;
        item.iconIndex = iconIndex;
        item.tag = tag;
        item.appJson = appJson;
        item.index = index;
        item.total = total;
        return item;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * The page of the H5 app the entry opens.
     */
    public String getPackageName() {
        return url;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * A group merged on the device; it shows built-in group icon getIconIndex().
     */
    public boolean isCustom() {
        return custom;
    }

    public int getIconIndex() {
        return iconIndex;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAppJson(String appJson) {
        this.appJson = appJson;
    }

    /**
     * The installed app's info (JSON) that the apps sub-ring opens.
     */
    public String getInstallPackage() {
        return appJson;
    }

    public List getChildren() {
        return subItems;
    }

    public void setChildren(List children) {
        this.subItems = children;
    }

    public boolean isSubMenu() {
        return subItems != null && !subItems.isEmpty();
    }

    public boolean hasBackItem() {
        return isSubMenu();
    }

    /**
     * Places the entry at index of total slots of its ring.
     */
    public void setPosition(int index, int total) {
        this.index = index;
        this.total = total <= 0 ? 1 : total;
    }

    /**
     * The entry's slot, unique within its ring.
     */
    public int getId() {
        return index;
    }

    public boolean contains(int x, int y) {
        return bounds.contains(x, y);
    }

    /**
     * Draws the icon in a square of 2 * boxSize centred on the entry's slot of the circle of
     * radius around (cx, cy).
     */
    public void draw(Canvas canvas, Paint paint, float cx, float cy, float radius, int boxSize) {
        double angle = 2 * Math.PI * index / total - Math.PI / 2;
        float x = (float) (cx + radius * Math.cos(angle));
        float y = (float) (cy + radius * Math.sin(angle));
        bounds.set(x - boxSize, y - boxSize, x + boxSize, y + boxSize);
        if (icon != null && !icon.isRecycled()) {
            canvas.drawBitmap(icon, null, bounds, paint);
        }
    }
}
