package app.touchpoint2;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * One node of an app's touch-point tree: a page of the H5 app (name, icon, url), or a group that
 * holds child nodes. json is the node's own object in the stored tree, so edits made through it
 * are saved with the tree. A placeholder node closes every child list (see
 * TouchPointUtil.parseTouchPointList) and has no json.
 */
public class ShortcutEntry {

    private String name;
    private String icon;
    private String url;
    private long id;
    private long parentId;
    private JSONObject json;
    private boolean second;
    private boolean hide;
    private boolean hasChildren;
    private boolean mergeGroup;
    private int mergeIcon;
    private boolean placeholder;
    private List<ShortcutEntry> children;
    // Screen state of the settings list: expanded group, changed on this device, header bitmap.
    private boolean open;
    private boolean nativeChanged;
    private Bitmap iconBitmap;

    public ShortcutEntry() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return name;
    }

    public String label() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * The icon file of the node, relative to the app's html directory (or a "base64," uri).
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * A group's icon is one of the built-in group icons, chosen by index.
     */
    public void setIcon(int iconIndex) {
        this.mergeIcon = iconIndex;
    }

    public String getIconPath() {
        return icon;
    }

    public int getIconIndex() {
        return mergeIcon;
    }

    public int getIconType() {
        return mergeIcon;
    }

    public int getMergeIcon() {
        return mergeIcon;
    }

    public void setMergeIcon(int mergeIcon) {
        this.mergeIcon = mergeIcon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The page the node opens; a node without one cannot be the target of a gesture.
     */
    public String getKey() {
        return url;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public JSONObject getJson() {
        return json;
    }

    public void setJson(JSONObject json) {
        this.json = json;
    }

    public boolean isSecond() {
        return second;
    }

    public void setSecond(boolean second) {
        this.second = second;
    }

    public boolean indented() {
        return second;
    }

    public boolean isHide() {
        return hide;
    }

    public void setHide(boolean hide) {
        this.hide = hide;
    }

    public boolean isShowing() {
        return !hide;
    }

    public boolean hasChildren() {
        return hasChildren;
    }

    public boolean hasMore() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public boolean isGroup() {
        return hasChildren;
    }

    public boolean isMergeGroup() {
        return mergeGroup;
    }

    public void setMergeGroup(boolean mergeGroup) {
        this.mergeGroup = mergeGroup;
    }

    /**
     * A group made on this device by merging two nodes; it always shows a built-in group icon.
     */
    public boolean isCustom() {
        return mergeGroup;
    }

    public boolean isAtv() {
        return mergeGroup;
    }

    public boolean isDefaultIcon() {
        return mergeGroup;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    public boolean isSeparate() {
        return placeholder;
    }

    public List<ShortcutEntry> getChildren() {
        return children;
    }

    public void setChildren(List<ShortcutEntry> children) {
        this.children = children;
    }

    public List<ShortcutEntry> getChildItems() {
        return children;
    }

    public void setChildItems(List<ShortcutEntry> children) {
        this.children = children;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isNativeChanged() {
        return nativeChanged;
    }

    public void setNativeChanged(boolean nativeChanged) {
        this.nativeChanged = nativeChanged;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    /**
     * The node's data as sent to the app it belongs to: its stored object, or the fields when it
     * has none.
     */
    public JSONObject getData() {
        return json != null ? json : toJson();
    }

    /**
     * The fields that TouchPointUtil.parseSimpleTouchPoint reads back, so a node stored this way
     * (launcher shortcut "Detail", gesture file) comes back as the same node.
     */
    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("id", id);
            object.put("name", name);
            object.put("icon", icon);
            object.put("url", url);
            object.put("isSecond", second);
            object.put("hide", hide);
            object.put("hasMore", hasChildren);
            object.put("isMergeGroup", mergeGroup);
            object.put("mergeIcon", mergeIcon);
            if (parentId > 0) {
                object.put("parentId", parentId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public JSONObject detail() {
        return toJson();
    }

    /**
     * What a gesture stores for this node (its gesture file), read back by parseSimpleTouchPoint.
     */
    public JSONObject getValue() {
        return toJson();
    }
}
