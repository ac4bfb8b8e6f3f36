/*
 * Keeps the touch-point menu's JSON tree in step with the server and converts it to and from
 * ShortcutEntry lists, all through static methods. updateLocalTpSetting reads the cached tree from
 * the touch-point file. It lets mergeTouchPoints pick a name merge, a server replacement or an
 * id-based reorder (collectTouchPoints, reorderTouchPoints, buildTree), then stores the result in
 * the login's ConfigInfo and in the file. updateLocalTpStatusSetting applies per-id visibility and
 * names the same way. Entries carry their JSON node through setJson/getJson, and attachToParent,
 * mergeGroups and toJsonTree edit both sides so the tree written back matches the entries. Many
 * methods write into the JSON objects passed in rather than into copies.
 */
package app.touchpoint2;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.manager.AppPathProvider;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.MidManager;
import com.telteren.manager.AppConfig;
import com.telteren.model.ConfigInfo;

import app.localconfig.ResponseParser;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 触摸点菜单（TouchPoint）相关的无状态工具。
 *
 * <p>调用方通过静态方法直接使用本类；本类不需要实例化。</p>
 */
public abstract class TouchPointUtil {

    /**
     * The three tables run in parallel: index i holds the show, hide and plain drawable of the
     * i-th group, with nine groups in each.
     */
    public static int[] showIconIds = new int[]{R.drawable.ic_group1_show,
            R.drawable.ic_group2_show, R.drawable.ic_group3_show,
            R.drawable.ic_group4_show, R.drawable.ic_group5_show,
            R.drawable.ic_group6_show, R.drawable.ic_group7_show,
            R.drawable.ic_group8_show, R.drawable.ic_group9_show};

    public static int[] hideIconIds = new int[]{R.drawable.ic_group1_hide,
            R.drawable.ic_group2_hide, R.drawable.ic_group3_hide,
            R.drawable.ic_group4_hide, R.drawable.ic_group5_hide,
            R.drawable.ic_group6_hide, R.drawable.ic_group7_hide,
            R.drawable.ic_group8_hide, R.drawable.ic_group9_hide};

    /**
     * Indexed by a touch point's icon type in TouchPointBitmaps, so valid icon types run 0 to 8;
     * any other index throws ArrayIndexOutOfBoundsException.
     */
    public static int[] defaultIconIds = new int[]{R.drawable.ic_group1,
            R.drawable.ic_group2, R.drawable.ic_group3, R.drawable.ic_group4,
            R.drawable.ic_group5, R.drawable.ic_group6, R.drawable.ic_group7,
            R.drawable.ic_group8, R.drawable.ic_group9};

    /**
     * 此id的触摸点菜单是否可用（是否可以用在此版本）
     *
     * @param appId 触摸点菜单id
     */
    public static boolean isAvailable(final int appId) {
        // Every app id counts as available whatever its value, so isHeaderHidden always yields
        // false.
        return true;
    }

    /**
     * Returns false and changes nothing when the cache file is blank. Otherwise the merge rewrites
     * the "touchPoints" key of the parsed object in place. Only after that is the merged array
     * handed to the login's ConfigInfo and the whole object written back to the same file, so
     * memory and disk hold the same tree. Other keys of the cached object are written back as they
     * were.
     */
    public static boolean updateLocalTpSetting(final int appId,
                                               final boolean hideVisited) {
        final String tpInfo = FileUtil
                .readBaseFile(AppPathProvider.getTouchPointAllPath(appId));
        if(StringUtil.isBlank(tpInfo))
        {
            return false;
        }
        final JSONObject localInfo = ResponseParser.parseJsonObject(tpInfo);
        Logger.logVerbose("TouchPointUtil",
                "updateLocalTpSetting local Touch Point Setting=>" + localInfo.toString());
        // A missing key gives an empty array, which hasValidIds treats as having no server ids.
        final JSONArray localTpInfo = getTouchPointArray(localInfo);
        final JSONArray serverTpInfo = LoginInfo.getInstance()
                .getConfigInfo().getTouchPoints();

        Logger.logError("TouchPointUtil",
                "cache=>" + localTpInfo.toString());
        Logger.logError("TouchPointUtil",
                "server=>" + serverTpInfo.toString());
        mergeTouchPoints(serverTpInfo, localTpInfo, localInfo, hideVisited);
        Logger.logVerbose("TouchPointUtil",
                "updateLocalTpSetting new Touch Point Setting=>" + localInfo.toString());
        // When the merge put nothing (server without ids, local with ids), this stores the
        // unchanged cached array.
        LoginInfo.getInstance().getConfigInfo().setTouchPoints(localInfo.optJSONArray("touchPoints"));
        FileUtil.writeTextInBase(AppPathProvider.getTouchPointAllPath(appId), localInfo.toString());
        return true;
    }

    /**
     * Takes its starting tree from the cache file, or from the config file's ConfigInfo when the
     * cache is blank, returning null if that config does not parse. The visibility and name
     * overrides are applied to that array in place, and it is saved as {"touchPoints": array}, so
     * later calls read it back from the cache. Other keys of the cached object are not kept. The
     * array is returned even when building the JSON to save it fails.
     */
    public static JSONArray updateLocalTpStatusSetting(final int appId,
                                                       final JSONObject statusJson, final JSONObject nameJson) {
        final String localTpStr = FileUtil
                .readBaseFile(AppPathProvider.getTouchPointAllPath(appId));
        Logger.logVerbose("TouchPointUtil", "updateLocalTpStatusSetting local tp=>" + localTpStr);
        if (statusJson != null) {
            Logger.logVerbose("TouchPointUtil", "updateLocalTpStatusSetting statusObject=>" + statusJson.toString());
        }
        if (nameJson != null) {
            Logger.logVerbose("TouchPointUtil", "updateLocalTpStatusSetting languageObject=>" + nameJson.toString());
        }
        JSONArray localTpInfo = null;
        if (!StringUtil.isBlank(localTpStr)) {
            final JSONObject localInfo = ResponseParser.parseJsonObject(localTpStr);
            localTpInfo = getTouchPointArray(localInfo);
            Logger.logVerbose("TouchPointUtil", "updateLocalTpStatusSetting 有本地设置=》" + localTpInfo.toString());
        } else {
            final String configStr = FileUtil.readBaseFile(AppPathProvider.getConfigPath(appId));
            final ConfigInfo configInfo = ResponseParser.parseConfig(configStr);
            if (configInfo == null) {
                return null;
            }
            localTpInfo = configInfo.getTouchPoints();
            Logger.logVerbose("TouchPointUtil", "updateLocalTpStatusSetting 无本地设置");
        }
        Logger.logVerbose("TouchPointUtil",
                "updateLocalTpStatusSetting local Touch Point Setting=>" + localTpInfo.toString());
        applyStatusAndName(localTpInfo, statusJson, nameJson);
        Logger.logVerbose("TouchPointUtil",
                "updateLocalTpSetting new Touch Point Setting=>" + localTpInfo.toString());
        try {
            final JSONObject object = new JSONObject();
            object.put("touchPoints", localTpInfo);
            FileUtil.writeTextInBase(
                    AppPathProvider.getTouchPointAllPath(appId),
                    object.toString());
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return localTpInfo;
    }

    /**
     * 按名称合并服务器返回的触点结果
     *
     * @param source 服务器返回的触点
     * @param dest   本地已存的触点
     */
    private static void mergeByName(final JSONArray source,
                                    final JSONArray dest, final JSONObject tpObject) {
        // The result holds matched local nodes in local order, then server nodes whose name is not
        // found locally; local nodes with no server match are left out. Example: local [A, B] and
        // server [b, C] give [B with b's fields, C]. A local node matching two server nodes of the
        // same name is appended once per match. Names compare case-insensitively, and the name
        // itself is never copied, so the local spelling stays.
        final JSONArray array = new JSONArray();
        try {
            for (int i = 0; i < dest.length(); i++) {
                final JSONObject tp = dest.optJSONObject(i);
                final String tpName = tp.optString("name");
                for (int j = 0; j < source.length(); j++) {
                    final JSONObject serverTp = source.optJSONObject(j);
                    final String serverTpName = serverTp.optString("name");
                    if (tpName.equalsIgnoreCase(serverTpName)) {
                        copyBasicFields(tp, serverTp);
                        // A local node without children gets an empty array, so the recursive call
                        // has a list to walk.
                        final JSONArray children = tp.optJSONArray("touchPoints") != null
                                ? tp.optJSONArray("touchPoints") : new JSONArray();
                        final JSONArray serverChildren = serverTp.optJSONArray("touchPoints");
                        // With no server children array, put with a null value removes the local
                        // key; an empty server array replaces the local children with it.
                        if (serverChildren == null || serverChildren.length() == 0) {
                            tp.put("touchPoints", serverChildren);
                        } else {
                            // Passing tp as the target makes the recursion overwrite tp's own
                            // "touchPoints" with the merged children.
                            mergeByName(serverChildren, children, tp);
                        }
                        array.put(tp);

                    }
                }
            }
            for (int i = 0; i < source.length(); i++) {
                final JSONObject serverTp = source.optJSONObject(i);
                final String name = serverTp.optString("name");
                if (!containsName(dest, name)) {
                    array.put(serverTp);
                }
            }
            // Written last, so a failure above leaves tpObject's array as it was, though nodes
            // already matched keep the fields copied onto them.
            tpObject.put("touchPoints", array);
        } catch (final Exception e) {

            Logger.logVerbose("LoadingActPre_initHideTp",
                    "json解析失败");
            e.printStackTrace();
        }
    }

    /**
     * Copies server values over the local node and leaves "name" and "id" alone. A server node
     * without parentId makes opt return null, and put with null removes the local key. A missing
     * icon or url becomes "", and a missing type or orderNumber becomes 0.
     */
    private static void copyBasicFields(final JSONObject tp, final JSONObject serverTp) throws JSONException {
        tp.put("icon", serverTp.optString("icon"));
        tp.put("parentId", serverTp.opt("parentId"));
        tp.put("type", serverTp.optInt("type"));
        tp.put("url", serverTp.optString("url"));
        tp.put("orderNumber", serverTp.optInt("orderNumber"));
    }

    /**
     * Case-insensitive linear scan; a node with no name reads as "", so an empty name matches it.
     */
    private static boolean containsName(final JSONArray array, final String name) {
        for (int i = 0; i < array.length(); i++) {
            final JSONObject obj = array.optJSONObject(i);
            final String itemName = obj.optString("name");
            if (name.equalsIgnoreCase(itemName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keys of both objects are the decimal node id, for example "12". A status of true clears
     * h5Hide and false sets it, so {"12": false} hides node 12, which the parse methods then skip
     * along with its subtree. A language entry replaces the name, and nodes whose id is absent
     * keep their values. The walk recurses into children; an exception stops it where it is,
     * leaving earlier nodes changed.
     */
    private static void applyStatusAndName(final JSONArray source,
                                           final JSONObject statusObject, final JSONObject languageObject) {
        try {
            for (int i = 0; i < source.length(); i++) {
                final JSONObject obj = source.optJSONObject(i);
                final long id = obj.optLong("id");
                if (statusObject != null && statusObject.has("" + id)) {
                    obj.put("h5Hide", !statusObject.optBoolean("" + id));
                }
                if (languageObject != null && languageObject.has("" + id)) {
                    obj.put("name", languageObject.optString("" + id));
                }
                final JSONArray children = obj.optJSONArray("touchPoints");
                if (children != null && children.length() > 0) {
                    applyStatusAndName(children, statusObject, languageObject);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Logger.logVerbose("TouchPointUtil", "getExpandArray json解析失败=>" + FileUtil.stackTraceToString(e));
        }
    }

    /**
     * Replaces the node's children with a fresh array in list order; an empty list still writes an
     * empty array. Because the array is fresh, the caller can clear and reuse the list afterward.
     */
    private static void addChildTouchPoints(final JSONObject json, final List<JSONObject> touchPoints) {
        final JSONArray touchPointArray = new JSONArray();
        try {
            for (int i = 0; i < touchPoints.size(); i++) {
                touchPointArray.put(touchPoints.get(i));
            }
            json.put("touchPoints", touchPointArray);
        } catch (final Exception e) {
            e.printStackTrace();
            Logger.logVerbose("TouchPointUtil_addChildTouchPoint", "json解析失败=>" + FileUtil.stackTraceToString(e));
        }
    }

    /**
     * The parent's JSON must already hold a "touchPoints" array, and its child list must be
     * non-empty. The child is inserted before the last entry, the placeholder that
     * parseTouchPointList and mergeGroups put at the end; an empty list gives index -1 and throws.
     * The child is re-parented in both its entry and its JSON, and its JSON is appended to the
     * parent's array, so toJsonTree and the entry list agree.
     */
    public static void attachToParent(final ShortcutEntry child, final ShortcutEntry parent) {
        try {
            child.setParentId(parent.getId());
            child.setSecond(true);
            child.getJson().put("parentId", parent.getId());
            final JSONArray array = parent.getJson().optJSONArray("touchPoints");
            array.put(child.getJson());
            final List<ShortcutEntry> children = parent.getChildren();
            children.add(children.size() - 1, child);
            parent.setHasChildren(true);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据原始的触摸点和服务器返回的触摸点，重组顺序
     *
     * @param serverTouchPoints 服务器返回的触摸点
     * @param source            原始的触摸点
     * @return 重组结果
     */
    private static List<JSONObject> reorderTouchPoints(final List<JSONObject> serverTouchPoints,
                                                       final List<JSONObject> source, final boolean hide) {
        // Walks the flat local list in order. It keeps merge groups as they are, plus each other
        // node whose id the server still lists, with server fields copied onto it; local nodes the
        // server no longer lists are dropped. Each matched server entry is removed from
        // serverTouchPoints, which changes the caller's list, so what remains afterwards are new
        // server nodes, appended with "hide" set to the hide flag. Example: local [1, 2, G] and
        // server [2, 3] give [2 updated, G, 3 with hide]. Also clears cacheMap.
        final List<JSONObject> tempSource = source;
        final List<JSONObject> result = new ArrayList<JSONObject>();
        cacheMap.clear();
        try {
            for (int i = 0; i < tempSource.size(); i++) {
                final JSONObject tp = tempSource.get(i);
                final long id = tp.optLong("id");
                final long parentId = tp.optLong("parentId");
                if (tp.optBoolean("isMergeGroup")) {
                    // 创建组添加到新列表中
                    result.add(tp);
                } else {

                    for (int j = 0; j < serverTouchPoints.size(); j++) {
                        final JSONObject serverTp = serverTouchPoints.get(j);
                        final long serverServerId = serverTp.optLong("id");
                        if (id == serverServerId) {
                            // Checked before the match is removed, while the unmatched server
                            // nodes, which may include the parent, are still listed.
                            final boolean parentMissing = isParentMissing(result, serverTouchPoints, parentId);
                            copyTouchPointFields(serverTp, tp, parentMissing);
                            result.add(tp);
                            // Removing at j is fine because the loop breaks right after.
                            serverTouchPoints.remove(j);
                            break;
                        }
                    }

                }

            }
            if (serverTouchPoints.size() > 0) {
                for (int i = 0; i < serverTouchPoints.size(); i++) {
                    final JSONObject serverTp = serverTouchPoints.get(i);
                    // So entries new to this device start hidden or shown according to the
                    // caller's hideVisited value.
                    serverTp.put("hide", hide);
                    result.add(serverTp);
                }
            }

        } catch (final Exception e) {
            e.printStackTrace();
            Logger.logVerbose("TouchPointUtil", "getExpandArray json解析失败=>" + FileUtil.stackTraceToString(e));
        }
        return result;
    }

    /**
     * A parentId of 0 marks a root and is never missing. Otherwise the parent counts as present if
     * it was already kept in result or is still among the unmatched server nodes.
     * collectTouchPoints lists parents before their children, so a kept parent is already in
     * result when its child is checked.
     */
    private static boolean isParentMissing(final List<JSONObject> result, final List<JSONObject> serverTouchPoints, final long parentId) {
        if (parentId != 0) {

            for (int k = 0; k < result.size(); k++) {
                final JSONObject item = result.get(k);
                final long itemId = item.optLong("id");
                if (parentId == itemId) {
                    return false;
                }
            }
            for (int k = 0; k < serverTouchPoints.size(); k++) {
                final JSONObject serverTouchPoint = serverTouchPoints.get(k);
                final long id = serverTouchPoint.optLong("id");
                Logger.logError("TouchPointUtil", "changeParentID parent=>" + parentId + "||" + id);
                if (parentId == id) {
                    return false;
                }
            }
            Logger.logError("TouchPointUtil", "changeParentID parent不存在");
            return true;
        }
        return false;
    }

    /**
     * Keeps the local parentId, so a node the local tree placed in another group stays there,
     * unless that parent no longer exists, in which case the server's parent is taken. The name is
     * kept when the local nativeChanged flag is true. A field the server lacks makes opt return
     * null, and put with null removes it locally.
     */
    private static void copyTouchPointFields(final JSONObject serverTp, final JSONObject tp, final boolean parentMissing) throws JSONException {
        if (parentMissing) {
            tp.put("parentId", serverTp.opt("parentId"));
        }
        tp.put("icon", serverTp.opt("icon"));
        tp.put("type", serverTp.opt("type"));
        tp.put("url", serverTp.opt("url"));
        tp.put("orderNumber", serverTp.opt("orderNumber"));
        if (!tp.optBoolean("nativeChanged")) {
            tp.put("name", serverTp.opt("name"));
        }
    }

    /**
     * 是否显示原生触摸点：MID 登录时总是显示，否则读取配置项。
     */
    public static boolean isShowNative() {
        boolean isMidLogin = MidManager.getInstance().shouldShowLogin();
        Logger.logVerbose("TouchPointUtil_isShowNative", "isMidLogin=>" + isMidLogin);
        if (isMidLogin) {
            return true;
        }
        return ConfigPreferences.getInstance().getBoolean2(
                "SHOW_NATIVE_TOUCH_POINT");
    }


    /**
     * 根据分组与子项列表构建树形 JSON 结构（即平铺列表还原为树）。
     *
     * <p>{@code source} 是平铺的列表，每个元素都带有父子信息（{@code parentId}）。
     * 算法：先抽出根节点（{@code parentId == 0}）→ 对每个根节点把其直接子节点从列表中
     * 移走并挂上 → 把最终的根节点写回 {@code dest} 的 {@code touchPoints} 字段。</p>
     *
     * <p>空合并组（{@code isMergeGroup} 且无子节点）会被从顶层移除。</p>
     *
     * @param source 待还原的平铺列表（每元素必须含 {@code id} / {@code parentId} 字段）
     * @param dest   输出 JSON 对象；{@code touchPoints} 字段会被加上
     */
    public static void buildTree(final List<JSONObject> source,
                                 final JSONObject dest) {
        // Only two levels are rebuilt: nodes whose parent is not a root stay in source after the
        // call and are not attached here. Both source and the root list are changed. A missing
        // parentId reads as 0, making the node a root. Example: [{id 1, parentId 0}, {id 2,
        // parentId 1}, {id 3, parentId 2}] gives root 1 with child 2, and node 3 remains in
        // source.
        final List<JSONObject> roots = new ArrayList<JSONObject>();
        for (final Iterator<JSONObject> it = source.iterator(); it.hasNext(); ) {
            final JSONObject root = it.next();
            final long parentId = root.optLong("parentId");
            if (0 == parentId) {
                roots.add(root);
                it.remove();
            }
        }
        final List<JSONObject> temp = new ArrayList<JSONObject>();
        for (final Iterator<JSONObject> iterator = roots.iterator(); iterator.hasNext(); ) {
            // Reusing temp is fine since addChildTouchPoints copies its items into a new array.
            temp.clear();
            final JSONObject passerby = iterator.next();
            final long rootId = passerby.optLong("id");
            for (final Iterator<JSONObject> it = source.iterator(); it.hasNext(); ) {
                final JSONObject child = it.next();
                if (child.optLong("parentId") == rootId) {
                    temp.add(child);
                    it.remove();
                }
            }
            if (passerby.optBoolean("isMergeGroup") && temp.size() <= 0) {
                iterator.remove();
                continue;
            }
            addChildTouchPoints(passerby, temp);
        }
        putTouchPoints(roots, dest);
    }

    /** 构建 dest 中的 `touchPoints` JSON 数组并写入。 */
    private static void putTouchPoints(final List<JSONObject> source,
                                       final JSONObject dest) {
        // On a JSON error, dest keeps whatever "touchPoints" it held before.
        final JSONArray touchPointArray = new JSONArray();
        for (int i = 0; i < source.size(); i++) {
            touchPointArray.put(source.get(i));
        }
        try {

            dest.put("touchPoints", touchPointArray);
        } catch (final JSONException e) {
            e.printStackTrace();
            Logger.logVerbose("TouchPointUtil_parseStandardArray", "json解析失败=>" + FileUtil.stackTraceToString(e));
        }
    }

    private static void putArray(final JSONArray source,
                                 final JSONObject dest) {
        try {
            dest.put("touchPoints", source);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 展开 JSON 的 `touchPoints` 数组树为平铺列表（递归）；每个展开节点带上
     * `parentID` / `id` / `icon` / `type` / `url` / `name` 字段，标准形态。
     */
    public static void flattenTouchPoints(final JSONArray source, final JSONArray dest) {
        // Walks depth-first, so each node's copy comes before its children's. The copies use the
        // key "parentID", not "parentId", set to 0 when the node has none, and the source tree is
        // not modified. Fields the node lacks come back null from opt and are left out of the
        // copy. An exception stops the walk, leaving dest with the copies already added.
        try {
            for (int i = 0; i < source.length(); i++) {
                final JSONObject tempItem = new JSONObject();
                final JSONObject item = source.optJSONObject(i);
                copyIdentityFields(item, tempItem);
                final JSONArray children = item.optJSONArray("touchPoints");
                dest.put(tempItem);
                if (children != null && children.length() > 0) {
                    flattenTouchPoints(children, dest);
                }
            }
        } catch (final Exception e) {

            e.printStackTrace();
            Logger.logVerbose("TouchPointUtil_getExpandArray", "json解析失败=>" + FileUtil.stackTraceToString(e));
        }
    }

    private static void copyIdentityFields(final JSONObject item, final JSONObject tempItem) throws JSONException {
        if (item.has("parentId")) {
            tempItem.put("parentID", item.opt("parentId"));
        } else {
            tempItem.put("parentID", 0);
        }
        tempItem.put("id", item.opt("id"));
        tempItem.put("icon", item.opt("icon"));
        tempItem.put("type", item.opt("type"));
        tempItem.put("url", item.opt("url"));
        tempItem.put("name", item.opt("name"));
    }

    /**
     * 把触点树展开为平铺列表，并附加 `serialNumber` 序号。
     *
     * <p>注意：本方法会**给入参中的每个节点写入 `serialNumber` 字段**
     * （修改入参数据，作为副作用），调用点必须意识到这一点。</p>
     *
     * @param source 树形数组（含 `touchPoints`）
     * @param dest   输出平铺列表
     */
    public static void collectTouchPoints(final JSONArray source, final List<JSONObject> dest) {
        // serialNumber is the index among siblings, not a global position. For example, [A[B, C],
        // D] gives A 0, B 0, C 1, D 1, listed in the order A, B, C, D. dest holds the tree's own
        // objects, so later edits to them, as in reorderTouchPoints, change the source tree too.
        try {
            for (int i = 0; i < source.length(); i++) {
                final JSONObject item = source.optJSONObject(i);
                item.put("serialNumber", i);
                final JSONArray children = item.optJSONArray("touchPoints");
                dest.add(item);
                if (children != null && children.length() > 0) {
                    collectTouchPoints(children, dest);
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
            Logger.logVerbose("TouchPointUtil",
                    "getExpandArray json解析失败=>" + FileUtil.stackTraceToString(e));
        }
    }

    /**
     * Maps each node's id, as a decimal string, to its "hide" flag (false when absent) across the
     * whole tree; a repeated id keeps the last value met. Exceptions are swallowed, so dest may
     * cover only part of the tree.
     */
    public static void collectHideStates(final JSONArray source, final JSONObject dest) {
        try {
            for (int i = 0; i < source.length(); i++) {
                final JSONObject item = source.optJSONObject(i);
                final JSONArray children = item.optJSONArray("touchPoints");
                final long id = item.optLong("id");
                final boolean hide = item.optBoolean("hide");
                dest.put(id + "", hide);
                if (children != null && children.length() > 0) {
                    collectHideStates(children, dest);
                }
            }
        } catch (final Exception e) {
        }
    }

    /**
     * Static, so it is shared by all callers; reorderTouchPoints clears it at its start.
     */
    private static Map<String, List<JSONObject>> cacheMap = new HashMap<String, List<JSONObject>>();

    /**
     * The placeholder that ends each child list has no JSON and is left out. Children with children
     * get a rebuilt "touchPoints" array on their own JSON object.
     */
    private static JSONArray buildTouchPointArray(final ShortcutEntry tp) {

        // Recurses depth-first and overwrites each such child's "touchPoints" on its JSON, so the
        // JSON follows the current entry order. A child whose hasChildren is false keeps whatever
        // "touchPoints" its JSON already holds. The children list must be non-null, since the loop
        // reads it directly.
        final JSONArray array = new JSONArray();
        final List<ShortcutEntry> children = tp.getChildren();
        final int size = children != null ? children.size() : 0;
        try {

            for (final ShortcutEntry child : tp.getChildren()) {
                if (child.isSeparate()) {
                    continue;
                }
                final JSONObject obj = child.getJson();

                if (child.hasChildren()) {
                    final JSONArray arr = buildTouchPointArray(child);
                    obj.put("touchPoints", arr);
                }

                array.put(obj);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return array;
    }


    /**
     * Only top-level entries become roots: those not marked second and with parentId 0 or below.
     * Nested entries reach the output through their parent's rebuilt array, and order follows
     * source. The roots' own JSON objects are modified and placed in the result. On a JSON error
     * the result may lack "touchPoints".
     */
    public static JSONObject toJsonTree(final List<ShortcutEntry> source) {
        final JSONObject result = new JSONObject();
        final JSONArray touchPointArray = new JSONArray();
        try {
            for (final ShortcutEntry cur : source) {
                final boolean isSecond = cur.isSecond();
                final long parentId = cur.getParentId();
                if (!isSecond && parentId <= 0) {
                    final JSONObject obj = cur.getJson();
                    final boolean hasChildren = cur.hasChildren();
                    final List<ShortcutEntry> children = cur.getChildren();
                    final int size = children != null ? children.size() : 0;
                    if (hasChildren) {
                        final JSONArray arr = buildTouchPointArray(cur);
                        obj.put("touchPoints", arr);
                    }

                    touchPointArray.put(obj);
                }
            }

            result.put("touchPoints", touchPointArray);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 读取 cache 文件，得到当前 App 的 `touchPoints` JSON（root 对象）。
     *
     * <p>若 cache 为空则回落到 config 文件的 `data` 字段。返回值可能为
     * {@code null}，调用方需自行判空。</p>
     */
    public static JSONObject loadTouchPointJson(final int appId) {
        // A JSONException, for example from a config that does not parse, is caught and gives
        // null; a config with no "data" object also gives null.
        JSONObject root = null;
        try {
            final String result = FileUtil.readBaseFile(AppPathProvider.getTouchPointAllPath(appId));
            if (!StringUtil.isBlank(result)) {
                root = new JSONObject(result);
            } else {
                final String config = FileUtil.readBaseFile(AppPathProvider.getConfigPath(appId));
                root = new JSONObject(config).optJSONObject("data");
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

    /**
     * 从 root JSON 取出 `touchPoints` 数组（不存在时返回空数组）。
     */
    public static JSONArray getTouchPointArray(final JSONObject root) {
        // root must be non-null. A "touchPoints" value that is not an array gives null rather than
        // an empty array.
        if (root.has("touchPoints")) {
            return root.optJSONArray("touchPoints");
        }
        return new JSONArray();
    }

    /**
     * A null root gives an empty entry rather than null. Unlike parseTouchPoint, hasChildren comes
     * from the "hasMore" flag and isSecond from the JSON, children are not parsed and parentId is
     * not set.
     */
    public static ShortcutEntry parseSimpleTouchPoint(final JSONObject root) {
        final ShortcutEntry touchPoint = new ShortcutEntry();
        if (root == null) {
            return touchPoint;
        }
        final String name = root.optString("name");
        final String icon = root.optString("icon");
        touchPoint.setName(name);
        touchPoint.setIcon(icon);
        touchPoint.setJson(root);
        final String url = root.optString("url");
        touchPoint.setUrl(url);
        touchPoint.setSecond(root.optBoolean("isSecond"));
        touchPoint.setHide(root.optBoolean("hide"));
        touchPoint.setHasChildren(root.optBoolean("hasMore"));
        touchPoint.setMergeGroup(root.optBoolean("isMergeGroup"));
        touchPoint.setMergeIcon(root.optInt("mergeIcon"));
        touchPoint.setId(root.optLong("id"));
        return touchPoint;
    }

    /**
     * 解析单个触摸点 JSON 节点为 [ShortcutEntry]。
     *
     * @param root     触摸点 JSON 节点；为 null 时返回 null
     * @param isSecond 是否为子级触点
     * @return 解析后的节点；若节点数据非法（如 h5Hide 自身为 true）则返回 null
     */
    private static ShortcutEntry parseTouchPoint(final JSONObject root,
                                                 final boolean isSecond) {
        // Children parsed through parseTouchPoints get no closing placeholder. An empty children
        // array leaves children unset and hasChildren false.
        if (root == null || root.optBoolean("h5Hide")) {
            return null;
        }
        final ShortcutEntry touchPoint = new ShortcutEntry();
        final String name = root.optString("name");
        final String icon = root.optString("icon");
        final long id = root.optLong("id");
        final long parentId = root.optLong("parentId");
        touchPoint.setName(name);
        touchPoint.setIcon(icon);
        touchPoint.setId(id);
        touchPoint.setParentId(parentId);
        touchPoint.setJson(root);

        touchPoint.setSecond(isSecond);
        touchPoint.setUrl(root.optString("url"));
        touchPoint.setHide(root.optBoolean("hide"));
        touchPoint.setMergeGroup(root.optBoolean("isMergeGroup"));
        touchPoint.setMergeIcon(root.optInt("mergeIcon"));

        final JSONArray childArray = root.optJSONArray("touchPoints");
        if (childArray != null) {
            if (childArray.length() != 0) {
                final ArrayList<ShortcutEntry> children = parseTouchPoints(
                        childArray, true);
                touchPoint.setChildren(children);
            }
            touchPoint.setHasChildren(childArray.length() == 0 ? false : true);
        } else {
            touchPoint.setHasChildren(false);
        }
        return touchPoint;
    }

    /**
     * Null elements and h5Hide nodes are skipped along with their subtrees; unlike
     * parseTouchPointList, no placeholder is appended.
     */
    public static ArrayList<ShortcutEntry> parseTouchPoints(
            final JSONArray array, final boolean isSecond) {
        final ArrayList<ShortcutEntry> result = new ArrayList<ShortcutEntry>();
        for (int i = 0; i < array.length(); i++) {
            final JSONObject obj = array.optJSONObject(i);
            final ShortcutEntry item = parseTouchPoint(obj, isSecond);
            if (item != null) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Hide passes down the tree. For a child with hide true, both the entry and its JSON are
     * forced to hidden, and its own children then receive the JSON hide value read after that
     * write. So a hidden group hides every descendant, even ones whose JSON said false, and the
     * change is saved into the JSON. For a top-level node the hide argument is ignored.
     */
    private static ShortcutEntry parseTouchPointWithHide(final JSONObject root,
                                                         final boolean isSecond, final boolean hide) {
        if (root == null || root.optBoolean("h5Hide")) {
            return null;
        }
        final ShortcutEntry touchPoint = new ShortcutEntry();
        final String name = root.optString("name");
        final String icon = root.optString("icon");
        final long id = root.optLong("id");
        final long parentId = root.optLong("parentId");
        touchPoint.setName(name);
        touchPoint.setIcon(icon);
        touchPoint.setId(id);
        touchPoint.setParentId(parentId);
        touchPoint.setJson(root);
        touchPoint.setSecond(isSecond);
        touchPoint.setUrl(root.optString("url"));
        if (isSecond) {
            if (hide) {
                touchPoint.setHide(true);
                try {
                    root.put("hide", true);
                } catch (final JSONException e) {
                    e.printStackTrace();
                }
            } else {
                touchPoint.setHide(root.optBoolean("hide"));

            }
        } else {
            touchPoint.setHide(root.optBoolean("hide"));
        }
        touchPoint.setMergeGroup(root.optBoolean("isMergeGroup"));
        touchPoint.setMergeIcon(root.optInt("mergeIcon"));

        final JSONArray childArray = root.optJSONArray("touchPoints");
        if (childArray != null) {
            if (childArray.length() != 0) {
                final ArrayList<ShortcutEntry> children = parseTouchPointList(
                        childArray, true, root.optBoolean("hide"));
                touchPoint.setChildren(children);
            }
            touchPoint.setHasChildren(childArray.length() == 0 ? false : true);
        } else {
            touchPoint.setHasChildren(false);
        }
        return touchPoint;
    }


    /**
     * Each child list (isSecond true) ends in a placeholder entry, which attachToParent relies on.
     * The placeholder's parentId comes only from the result of the last array element. If that
     * element was skipped, or the array is empty, the parentId is not set.
     */
    public static ArrayList<ShortcutEntry> parseTouchPointList(final JSONArray array,
                                                               final boolean isSecond,
                                                               boolean hide) {
        final ArrayList<ShortcutEntry> result = new ArrayList<ShortcutEntry>();
        ShortcutEntry item = null;
        for (int i = 0; i < array.length(); i++) {
            final JSONObject obj = array.optJSONObject(i);
            item = parseTouchPointWithHide(obj, isSecond, hide);
            if (item != null) {
                result.add(item);
            }
        }
        if (isSecond) {
            // 占位符触点取最后一个解析结果的 parentId
            final ShortcutEntry placeholder = new ShortcutEntry();
            placeholder.setPlaceholder(true);
            if (item != null) {
                placeholder.setParentId(item.getParentId());
            }
            result.add(placeholder);
        }
        return result;
    }


    /**
     * 合并两个触摸点为一个新的合并分组，并在末尾添加占位符触点。
     *
     * @param trd   被合并的触点
     * @param sec   被合并的触点
     * @param title 新标题
     * @return 合并后的结果分组
     */
    public static ShortcutEntry mergeGroups(final ShortcutEntry trd,
                                            final ShortcutEntry sec, final String title) {
        // The group id is the current time in milliseconds, so it is positive and passes
        // hasValidId. Children run sec, trd, then a placeholder carrying the group id, while the
        // group JSON lists only the two real children. Both entries are re-parented in their entry
        // and their JSON. The group is not added to any list here, and on a JSONException it comes
        // back only partly filled.
        final long id = System.currentTimeMillis();
        final ShortcutEntry group = new ShortcutEntry();
        final JSONObject json = new JSONObject();
        final ArrayList<ShortcutEntry> children = new ArrayList<ShortcutEntry>();
        children.add(sec);
        children.add(trd);

        //添加内部占位符触点。
        final ShortcutEntry placeholder = new ShortcutEntry();
        placeholder.setPlaceholder(true);
        placeholder.setParentId(id);
        children.add(placeholder);

        try {
            json.put("id", id);
            json.put("isMergeGroup", true);
            json.put("name", title);
            json.put("mergeIcon", 0);

            sec.setParentId(id);
            sec.setSecond(true);
            sec.getJson().put("parentId", id);

            trd.setParentId(id);
            trd.setSecond(true);
            trd.getJson().put("parentId", id);

            final JSONArray touchPoints = new JSONArray();
            touchPoints.put(sec.getJson());
            touchPoints.put(trd.getJson());
            json.put("touchPoints", touchPoints);

            group.setJson(json);
            group.setHasChildren(true);
            group.setChildren(children);
            group.setMergeGroup(true);
            group.setMergeIcon(0);
            group.setId(id);
            group.setName(title);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return group;
    }

    public static JSONObject toJson(final List<ShortcutEntry> source) {
        return toJsonTree(source);
    }

    /**
     * Delegates to updateLocalTpStatusSetting, so it also rewrites the cache file and may return
     * null.
     */
    public static JSONArray buildTouchPoints(final int appId, final JSONObject statusJson, final JSONObject nameJson) {
        return updateLocalTpStatusSetting(appId, statusJson, nameJson);
    }

    public static ArrayList<ShortcutEntry> parseItems(final JSONArray array, final boolean isSecond, final boolean hide) {
        return parseTouchPointList(array, isSecond, hide);
    }

    public static ArrayList<ShortcutEntry> toItems(final JSONArray array, final boolean isSecond) {
        return parseTouchPoints(array, isSecond);
    }

    /**
     * Nodes with server ids can be moved between groups and merged; without them the settings
     * page shows a plain list.
     */
    public static boolean isGroupList(final JSONArray array) {
        return hasValidIds(array);
    }

    public static boolean isHeaderHidden(final int appId) {
        return !isAvailable(appId);
    }

    /**
     * Only the first element decides: [{id 0}, {id 5}] gives false and [{id 5}, {id 0}] gives
     * true. Null or empty arrays give false.
     */
    public static boolean hasValidIds(final JSONArray array) {
        if (array == null) {
            return false;
        }
        // 首个触点的 id 不大于 0 时，视为没有服务器 ID
        if (array.length() > 0) {
            return array.optJSONObject(0).optLong("id") > 0;
        }
        return false;
    }

    public static boolean hasValidId(final JSONObject temp) {
        if (temp == null) {
            return false;
        }
        return temp.optLong("id") > 0;
    }

    /**
     * There are four cases by hasValidIds. If neither side has ids, the arrays are merged by name.
     * If only the server has them, the server array replaces the local one. If both have them, the
     * id-based reorder runs. If only the local side has them, nothing is put and the cached tree
     * stays.
     */
    private static void mergeTouchPoints(final JSONArray serverArray, final JSONArray localArray,
                                         final JSONObject tpObject, final boolean hideVisited) {
        boolean serverHave = TouchPointUtil.hasValidIds(serverArray);
        final boolean localHave = TouchPointUtil.hasValidIds(localArray);
        if (!serverHave && !localHave) {
            TouchPointUtil.mergeByName(serverArray, localArray, tpObject);
        } else if (serverHave && !localHave) {
            TouchPointUtil.putArray(serverArray, tpObject);
        } else if (serverHave) {
            mergeAndSave(serverArray, localArray, tpObject, hideVisited);
        }
    }

    /**
     * Both trees are flattened, which stamps serialNumber on their nodes. reorderTouchPoints then
     * consumes the server list, and buildTree writes the rebuilt roots into tpObject; writing to
     * disk is left to the caller.
     */
    private static void mergeAndSave(final JSONArray serverArray, final JSONArray localArray,
                                     final JSONObject tpObject, final boolean hideVisited) {
        final List<JSONObject> serverTouchPoints = new ArrayList<JSONObject>();
        collectTouchPoints(serverArray, serverTouchPoints);
        final List<JSONObject> localTouchPoints = new ArrayList<JSONObject>();
        TouchPointUtil.collectTouchPoints(localArray, localTouchPoints);
        final List<JSONObject> reorderList = TouchPointUtil.reorderTouchPoints(serverTouchPoints, localTouchPoints, hideVisited);
        TouchPointUtil.buildTree(reorderList, tpObject);
    }


    /**
     * 根据缓存的 app/package 是否与传入的相同，设置登录标志位并隐藏触摸点。
     *
     * @param appId     app id
     * @param packageId package id
     */
    public static void onLoginResult(final int appId, final int packageId,
                                     final HomeActivity activity) {

        // Flags are written only when the cached MID_APP_ID and APP_PACKAGE both equal the
        // arguments. In that case NOW_LOGOUT is set; if AppConfig reports account-id login, MID is
        // also set and hideTouchPointInternal is called, otherwise hideTouchPointAsync is used
        // instead. A mismatch just calls hideTouchPointInternal.
        final int cache_appId = ConfigPreferences.getInstance()
                .getInt2("MID_APP_ID");
        final int cache_package = ConfigPreferences.getInstance()
                .getInt2("APP_PACKAGE");
        if (cache_appId == appId && cache_package == packageId) {
            ConfigPreferences.getInstance().putBoolean(
                    "NOW_LOGOUT", true);
            final boolean isAccountId = AppConfig.getInstance().isTelterenIdLogin();
            if (isAccountId) {
                ConfigPreferences.getInstance().putBoolean("MID", true);
                activity.hideTouchPointInternal();
                return;
            }
            activity.hideTouchPointAsync();
            return;
        }
        activity.hideTouchPointInternal();
    }

    /**
     * 清除 MID 与注销标志位，并隐藏触摸点。
     */
    public static void logoutAndGoHome(final HomeActivity activity) {
        ConfigPreferences.getInstance().putBoolean("MID", false);
        ConfigPreferences.getInstance().putBoolean("NOW_LOGOUT", false);
        activity.hideTouchPointInternal();
    }
}
