/*
 * Builds and runs a radial touch-point menu that is drawn on a TouchPointSurfaceView around the
 * point given by setTouchPosition. initState gathers the entries: either the fixed home-fragment
 * icons or copies from the login touch-point tree, followed by home, installed-apps and
 * notification slots counted in extraSlots. buildItems then publishes that list to drawList from a
 * background thread once no draw is running. The host feeds time through onAnimationFrame and
 * calls draw each frame. show and startCollapseAnimation open and close the main ring, while
 * choosing a sub-menu entry chains a main-ring collapse into a sub-ring expansion. Touch and hover
 * events become dispatchTouch calls, where movement selects an entry and a release or delayed
 * hover exit clicks it; every event then goes on to the TouchPointButton that setViewSize creates.
 */
package app.touchpoint;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.fragment.MidHomeFragment;
import com.telteren.manager.AppPathProvider;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.LoginAppManager;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.LoginManager;
import com.telteren.manager.AppConfig;
import com.telteren.manager.TimerScheduler;
import com.telteren.manager.VibratorManager;
import com.telteren.model.AppInfo;
import com.telteren.model.ConfigInfo;
import com.telteren.tp.TouchPointSurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.localconfig.ResponseParser;
import app.navigation.ShortcutNavigator;
import app.touchpoint2.TouchPointBitmaps;
import app.touchpoint2.TouchPointUtil;

import app.util.AppUtil;
import app.util.BitmapUtil;
import app.util.DensityUtils;
import app.util.FileUtil;
import app.util.Logger;

public class TouchPointMenu {
    protected int viewWidth;
    protected int viewHeight;

    protected TouchPointSurfaceView surfaceView;
    /**
     * Package-visible so the hover helper classes can reach it. It is assigned only in
     * setViewSize, so it stays null until then.
     */
    TouchPointButton controller;

    private List items;//首页items
    private List subMenuItems;//子菜单items
    /**
     * The list that draw, hitTest and dispatchTouch read for the main ring. Only waitForDrawEnd
     * assigns it, making it the same list object as items.
     */
    private List drawList;//绘制items

    /**
     * Installed-app entries plus a trailing back entry. buildItems attaches them as the apps
     * entry's children, and they are rebuilt only while hasAppsEntry is true.
     */
    private List appItems;

    private Bitmap homeIcon;
    private Bitmap backIcon;
    private Bitmap appsIcon;
    private Bitmap notificationIcon;
    private boolean hasAppsEntry;
    private boolean hasNotifications;

    /**
     * Fixed slots after the configured entries: 1 for home, plus one each for the apps entry and
     * notifications when enabled. loadInstalledApps gives the apps slot back when no app
     * qualifies. For example, four default icons with both enabled give itemCount 4 + 3 = 7.
     */
    private int extraSlots = 1;
    /**
     * Set by every startAnimation. It is cleared after a release, after a move that hits nothing
     * and when hiding the sub ring. While it is set, clickItem ignores sub-menu and back entries.
     */
    private boolean transitioning = false;

    private Paint paint;
    /**
     * Full ring radius in pixels, set to 100 dp by updateMaxRadius and zero until then.
     */
    private int maxRadius;
    private int itemCount;//记录touchPoint的数量

    // 当前选中的索引
    private int selectedIndex;

    // 动画状态
    private static final int ANIM_EXPAND = 0;
    private static final int ANIM_COLLAPSE = 1;
    private static final int ANIM_SUB_COLLAPSE = 3;
    private static final int ANIM_SUB_EXPAND = 4;
    private static final int ANIM_SUB_RETURN = 5;
    private static final int ANIM_MAIN_RETURN = 6;

    /**
     * Holds one of the ANIM_ constants. Ending ANIM_SUB_COLLAPSE starts ANIM_SUB_EXPAND, and
     * ending ANIM_SUB_RETURN starts ANIM_MAIN_RETURN.
     */
    private int animState;
    /**
     * True from startAnimation until the first frame past animDuration. onTouch and onHover skip
     * menu handling while it is set.
     */
    private boolean animating;

    private long animStartTime;
    private long animDuration;

    private boolean visible;
    private boolean showingSubMenu;
    private boolean isDrawing;

    /**
     * Alpha from 0 to 255 for main and sub entries, recomputed from animation progress on every
     * frame.
     */
    private int menuAlpha;
    private int subMenuAlpha;

    private float touchX;
    private float touchY;
    /**
     * hitTest treats a ring as open only when its radius equals maxRadius exactly.
     */
    private float outerRadius;
    private float subRadius;

    // 主动安装的数量
    private int installAppCount;

    // 颜色
    private int shadeColor;
    /**
     * shadeColor and ringAlpha are ARGB ints built by shifting a scaled alpha into the top byte.
     * For example, 0x66 at progress 0.5 gives 0x33 << 24 = 0x33000000.
     */
    private int ringAlpha;

    /**
     * Entries are built right away through init, but controller and maxRadius come later from
     * setViewSize and updateMaxRadius.
     */
    public TouchPointMenu(TouchPointSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        init();
    }

    /**
     * Can be called again to rebuild: items is always replaced, while an existing subMenuItems is
     * kept. extraSlots restarts at 1, but the two flags are reassigned only when the config has no
     * app package; otherwise they keep their earlier values.
     */
    public void initState() {
        items = new ArrayList();
        if (subMenuItems == null) {
            subMenuItems = new ArrayList();
        }
        itemCount = 0;
        installAppCount = 0;

        extraSlots = 1;
        if (!AppConfig.getInstance().hasAppPackage()) {
            if (AppConfig.getInstance().isInstallAppShown()) {
                extraSlots++;
                hasAppsEntry = true;
            } else {
                hasAppsEntry = false;
            }
            if (AppConfig.getInstance().isNotificationShown()) {
                extraSlots++;
                hasNotifications = true;
            } else {
                hasNotifications = false;
            }
        }
        homeIcon = BitmapFactory.decodeResource(surfaceView.getResources(),
                R.drawable.icon_mid_home);
        backIcon = BitmapFactory.decodeResource(surfaceView.getResources(),
                R.drawable.back1);
        appsIcon = BitmapFactory.decodeResource(surfaceView.getResources(),
                R.drawable.tp_apps);
        notificationIcon = BitmapFactory.decodeResource(surfaceView.getResources(),
                R.drawable.notifications_touch_point);

        loadItems();
    }

    /**
     * Entry i takes its icon and title from index i of the two parallel MidHomeFragment arrays.
     * For example, four icons with extraSlots 2 give itemCount 6 and positions 0 to 3, leaving
     * slots 4 and 5 for buildItems.
     */
    private void addDefaultItems() {
        itemCount = MidHomeFragment.iconIds.length + extraSlots;
        AppTouchData item;
        for (int i = 0; i < MidHomeFragment.iconIds.length; i++) {
            item = new AppTouchData();
            item.icon = BitmapFactory.decodeResource(surfaceView.getResources(),
                    MidHomeFragment.iconIds[i]);
            item.setName(surfaceView.getResources().getString(MidHomeFragment.titleIds[i]));
            item.setPosition(i, itemCount);
            items.add(item);
        }
    }

    /**
     * Works on copies of each child and grandchild and lays the children out on a ring of children
     * + extraSlots slots.
     */
    private void addTouchPointItems(AppTouchData treeRoot) {
        itemCount = treeRoot.getChildren().size() + extraSlots;
        for (int i = 0; i < treeRoot.getChildren().size(); i++) {
            AppTouchData item = ((AppTouchData) (treeRoot.getChildren().get(i))).copy();
            items.add(item);
            // A failing icon load is logged and the entry is still kept.
            try {
                item.icon = loadIcon(item);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            item.setPosition(i, (itemCount));
            List subItems = new ArrayList();
            if (item.getChildren() != null && item.getChildren().size() > 0) {
                for (int j = 0; j < item.getChildren().size(); j++) {
                    AppTouchData subItem = ((AppTouchData) (item.getChildren().get(j))).copy();
                    subItems.add(subItem);
                    try {
                        subItem.icon = loadIcon(subItem);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    subItem.setPosition(j, (item.getChildren().size() + 1)); //加1，为返回
                }
            }

            // Sub entries are attached only when the item has a back item, and the back entry
            // takes the last slot. For example, three children get positions 0 to 2 of 4 and back
            // gets 3 of 4.
            if (item.hasBackItem()) {
                AppTouchData backItem = new AppTouchData();
                backItem.icon = backIcon;
                backItem.setName(surfaceView.getResources().getString(R.string.T00120));
                backItem.setPosition(subItems.size(), subItems.size() + 1);
                subItems.add(backItem);
                item.setChildren(subItems);
            }
        }
    }

    /**
     * The apps list must be built first, because it can lower extraSlots, which both loaders use
     * for itemCount.
     */
    private void loadItems() {
        // 处理“安装应用”菜单，刷新已安装应用数量
        this.loadInstalledApps();

        if (TouchPointUtil.isShowNative()) {
            Logger.logVerbose("TouchPoint_setTouchPointItem", "mid item");
            this.loadMidItems();
        } else {
            Logger.logVerbose("TouchPoint_setTouchPointItem", "native item");
            this.loadNativeItems();
        }
    }

    private void loadNativeItems() {
        AppTouchData treeRoot = LoginInfo.getInstance().getTouchPoint();
        if (treeRoot == null) {
            // Built again from the config's touch points after AppConfig.setTouchPoints cleared it.
            treeRoot = AppTouchData.fromConfig(LoginInfo.getInstance().getConfigInfo());
            LoginInfo.getInstance().setTouchPoint(treeRoot);
        }
        // With no tree, only the fixed slots remain, so itemCount equals extraSlots.
        if (treeRoot != null && treeRoot.getChildren() != null) {
            Logger.logVerbose("TouchPoint_nativeItem", "native item init!");
            this.addTouchPointItems(treeRoot);
        } else {
            Logger.logVerbose("TouchPoint_nativeItem", "native item is Null!");
            itemCount = extraSlots;
        }
        this.buildItems();
    }

    private void loadMidItems() {
        this.addDefaultItems();
        this.buildItems();
    }

    /**
     * String.valueOf turns a null name into the text "null" rather than storing null.
     */
    private void addItem(Bitmap icon, String name, int index) {
        AppTouchData item = new AppTouchData();
        item.icon = icon;
        item.setName(String.valueOf(name));
        item.setPosition(index, itemCount);
        items.add(item);
    }

    /**
     * Fixed entries fill the last slots backwards: home, then apps, then notifications. For
     * example, itemCount 7 with both enabled puts home at 6, apps at 5 and notifications at 4.
     */
    private void buildItems() {
        this.addItem(homeIcon, surfaceView.getResources().getString(R.string.T00325), itemCount - 1);

        if (hasAppsEntry) {
            AppTouchData appsItem = new AppTouchData();
            appsItem.icon = appsIcon;
            appsItem.setName(surfaceView.getResources().getString(R.string.T00315));
            appsItem.setPosition(itemCount - 2, itemCount);
            appsItem.setChildren(appItems);
            items.add(appsItem);

            if (hasNotifications) {
                this.addItem(notificationIcon, surfaceView.getResources().getString(R.string.T00090), itemCount - 3);
            }
        } else if (hasNotifications) {
            this.addItem(notificationIcon, surfaceView.getResources().getString(R.string.T00090), itemCount - 2);
        }
        // 创建子线程来等待 drawList 的更新
        Thread thread = new Thread(() -> {
            waitForDrawEnd();
        });
        // drawList is not updated when this method returns. It changes only when the thread finds
        // no draw running, so readers can still see the earlier list briefly.
        thread.start();
    }

    /**
     * Polls isDrawing every 10 ms and assigns drawList on the first check that finds no draw. A
     * later initState replaces items with a new list, so drawList keeps the old one until this
     * runs again.
     */
    private void waitForDrawEnd() {
        boolean isWaiting = true;

        while (isWaiting) {
            // isDrawing 为 false 时更新 drawList
            if (!isDrawing) {
                drawList = items;
                // 更新完成后退出循环
                isWaiting = false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When no app qualifies, the apps slot is given back: extraSlots drops by one and buildItems
     * skips the entry. The back entry sits at installAppCount-1 of installAppCount, just after the
     * app entries.
     */
    private void loadInstalledApps() {
        if (hasAppsEntry) {
            appItems = new ArrayList();
            addInstalledApps(appItems);
            if (appItems.size() > 0) {
                AppTouchData appBackItem = new AppTouchData();
                appBackItem.icon = backIcon;
                appBackItem.setName(surfaceView.getResources().getString(R.string.T00120));
                appBackItem.setPosition(installAppCount - 1, installAppCount);
                appItems.add(appBackItem);
            } else {
                extraSlots--;
                hasAppsEntry = false;
            }
        }
    }

    /**
     * The list is stored now but is drawn only after the collapse ends and showingSubMenu is set.
     */
    private void showSubMenu(List subItems) {
        subMenuItems = subItems;
        // 开始折叠动画
        startAnimation(ANIM_SUB_COLLAPSE, 300);
    }

    /**
     * Every animation clears the selection and stamps a System.currentTimeMillis start, so
     * onAnimationFrame must be given times from that same clock.
     */
    private void startAnimation(int state, int duration) {
        transitioning = true;
        animDuration = duration;
        clearSelection();
        animState = state;
        animStartTime = System.currentTimeMillis();
        animating = true;
    }

    /**
     * Hit-tests the sub ring while it is shown, otherwise the main ring. A move over an entry
     * selects it and returns at once, and a release clicks the first entry hit. Any release, or a
     * move that hits nothing, clears transitioning and the selection.
     */
    final void dispatchTouch(int x, int y, boolean isClick) {
        List items = this.showingSubMenu ? subMenuItems : drawList;

        for (Iterator byTag = items.iterator(); byTag.hasNext(); ) {
            AppTouchData item = (AppTouchData) byTag.next();
            if (!item.contains(x, y)) {
                continue;
            }
            if (!isClick) {
                selectItem(item);
                return;
            }
            // 点击状态
            clickItem(item);
            break;
        }
        transitioning = false;
        clearSelection();
    }

    /**
     * Re-entering the selected entry does nothing. Right after an animation starts, selectedIndex
     * is -1 and transitioning is true, so the first entry crossed is only highlighted. A later
     * entry can then open a sub-menu or go back. Back is recognised by its display name.
     */
    private void selectItem(AppTouchData item) {
        int newIndex = item.getId();
        if (newIndex == this.selectedIndex) return;
        // 未处于切换状态或已有选中项时，展开子菜单或返回主菜单
        if (!transitioning || selectedIndex != -1) {
            if (item.isSubMenu()) {
                showSubMenu(item.subItems);
            } else if (item.getName().equals(surfaceView.getResources().getString(R.string.T00120))) {// 返回
                startHideAnimation();
            }
        }
        VibratorManager.getInstance(getHomeActivity()).vibrateTouch();
        surfaceView.getHomeActivity();
        this.selectedIndex = newIndex;
        surfaceView.sendHomeMessage(item.getName());
    }

    /**
     * -1 means nothing is selected, and resetHome runs only on an actual change.
     */
    private void clearSelection() {
        if (selectedIndex == -1) return;
        selectedIndex = -1;
        surfaceView.resetHome();
    }

    /**
     * Actions are chosen by matching the display name against localized strings, so entries with
     * equal titles act alike. Home and messages return early, and every other branch ends with
     * setInvalidVisibility (when configured) and reloadWebView.
     */
    private void clickItem(AppTouchData item) {
        if (transitioning) {
            //处于展开折叠动画的时候，不响应二级，以及后退弹起动画
            if (item.isSubMenu() || item.getName().equals(surfaceView.getHomeActivity().getResources().getString(R.string.T00120))) {
                return;
            }
        }
        String name = item.getName();
        Logger.logVerbose("TouchPoint_clickMenu", "name=>" + name);
        HomeActivity homeActivity = surfaceView.getHomeActivity();

        if (name.equals(surfaceView.getResources().getString(R.string.T00325))) { // home
            boolean visible = homeActivity.isFragmentShown(MidHomeFragment.class);
            if (!visible)
                homeActivity.showFragment(new MidHomeFragment());
            homeActivity.setInvalidVisibility(View.GONE);
            return;
        }
        if (name.equals(surfaceView.getResources().getString(R.string.T00090))) { // message
            ShortcutNavigator.openMessagesWindow(homeActivity);
            return;
        }
        // The first four MidHomeFragment titles map in order to settings, main, profile and
        // support.
        if (name.equals(surfaceView.getResources().getString
                (MidHomeFragment.titleIds[0]))) {
            ShortcutNavigator.openSettingsWindow(homeActivity);
        } else if (name.equals(surfaceView.getResources().getString(
                MidHomeFragment.titleIds[1]))) {
            ShortcutNavigator.openMainWindow(homeActivity);
        } else if (name.equals(surfaceView.getResources().getString(
                MidHomeFragment.titleIds[2]))) {
            ShortcutNavigator.openProfileWindow(homeActivity);
        } else if (name.equals(surfaceView.getResources().getString(
                MidHomeFragment.titleIds[3]))) {
            AppUtil.contactSupport(homeActivity);
        } else if (showingSubMenu && surfaceView.getResources().getString(R.string.T00315).equalsIgnoreCase(item.getTag())) {// 安装应用
            surfaceView.installApp(item.getInstallPackage());
        } else {
            // 触点子item跳转
            String packageName = item.getPackageName();
            surfaceView.forwardToHome(name, packageName);
        }
        if (homeActivity.isConfigured()) {
            homeActivity.setInvalidVisibility(View.VISIBLE);
        }
        homeActivity.reloadWebView();
    }

    /**
     * The stroke is half of outerRadius wide and centred at 3/4 of it, so it covers from
     * outerRadius/2 out to outerRadius. For example, 200 gives a 100-px stroke on a 150-px circle.
     * ringAlpha*2 doubles the alpha byte, so 0x33000000 becomes 0x66000000.
     */
    private void drawRing(Canvas canvas) {
        paint.setColor(ringAlpha * 2);
        paint.setStrokeWidth(outerRadius / 2);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(touchX, touchY, outerRadius * 3 / 4, paint);
    }

    /**
     * isDrawing is the flag waitForDrawEnd polls before it replaces drawList. Entries sit on the
     * ring's centre line in boxes of maxRadius/8, so 300 px gives 37.
     */
    private void drawItems(Canvas canvas) {
        if (!showingSubMenu) {
            isDrawing = true;
            paint.setAlpha(menuAlpha);
            int boxSize = Float.valueOf(maxRadius / 2.0F / 2.0F / 2.0F).intValue();
            try {
                for (Iterator byTag = drawList.iterator(); byTag.hasNext(); ) {
                    ((AppTouchData) byTag.next()).draw(canvas, paint, touchX, touchY, outerRadius * 3 / 4, boxSize);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            isDrawing = false;
        }
    }

    /**
     * Nothing is drawn at full alpha with zero radius. That is the state the end of
     * ANIM_SUB_COLLAPSE can leave before the first expand frame.
     */
    private void drawSubItems(Canvas canvas) {
        if (showingSubMenu) {
            int boxSize = Float.valueOf(maxRadius / 2.0F / 2.0F / 2.0F).intValue();
            paint.setAlpha(subMenuAlpha);
            if (subMenuAlpha == 255 && subRadius == 0) return;
            try {
                for (Iterator byTag = subMenuItems.iterator(); byTag.hasNext(); ) {
                    ((AppTouchData) byTag.next()).draw(canvas, paint, touchX, touchY, subRadius * 3 / 4, boxSize);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Custom entries, or entries with a non-zero icon index, take a bundled default icon by that
     * index. Index 0 on a non-custom entry loads the named image for the app id stored under
     * MID_APP_ID.
     */
    private Bitmap loadIcon(AppTouchData item) {
        Bitmap bitmap = null;
        boolean isCustom = item.isCustom();
        int iconIndex = item.getIconIndex();
        if (isCustom || iconIndex != 0) {
            bitmap = BitmapUtil.drawableToBitmap(
                    surfaceView.getContext(), TouchPointUtil.defaultIconIds[iconIndex]);
        } else {
            String imageName = item.getImageName();
            int appId = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
            bitmap = TouchPointBitmaps.loadBitmap(appId, imageName);
        }
        return bitmap;
    }

    /**
     * An empty list adds one to installAppCount and returns null. Otherwise it adds the app count
     * plus one back slot, capped at 8. For example, 10 apps gives 11, capped to 8, so
     * addInstalledApps shows 7 apps and back takes slot 7.
     */
    private List queryInstalledApps() {
        int appId = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
        int pkId = ConfigPreferences.getInstance().getInt2("APP_PACKAGE");
        List apps = LoginAppManager.getShowInstallApps(appId, pkId);
        if (apps.size() == 0) {
            installAppCount++;
            return null;
        }
        installAppCount = installAppCount + apps.size() + 1;
        if (installAppCount > 8) installAppCount = 8;
        return apps;
    }

    /**
     * Only the home and back icons are recycled here. Entries built earlier still point at them,
     * so initState must rebuild the menu before it is drawn again.
     */
    public void releaseBitmaps() {
        if (homeIcon != null && !homeIcon.isRecycled()) {
            homeIcon.recycle();
            homeIcon = null;
        }

        if (backIcon != null && !backIcon.isRecycled()) {
            backIcon.recycle();
            backIcon = null;
        }

        if (controller != null) {
            controller.recycle();
        }
    }

    public boolean hasHomeActivity() {
        return this.surfaceView.isDrawing();
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Hover move selects as a finger move does. Hover exit schedules a HoverOpenTask with delay 50
     * under the key OPEN_MENU_BY_HOVER, which ends in a click at the exit point. The controller's
     * verdict is what this method returns.
     */
    public boolean onHover(MotionEvent event) {
        if (visible && !animating) {
            int x = Float.valueOf(event.getX()).intValue();
            int y = Float.valueOf(event.getY()).intValue();

            switch (event.getAction()) {
                case MotionEvent.ACTION_HOVER_MOVE:
                    dispatchTouch(x, y, false);
                    break;
                case MotionEvent.ACTION_HOVER_EXIT:
                    // 短暂延时后处理悬停离开
                    TimerScheduler.getInstance().scheduleOnceLong(new HoverOpenTask(this, x, y), 50, "OPEN_MENU_BY_HOVER");
                    break;
            }
        }
        return this.controller.onHoverEvent(event);
    }

    private void startHideAnimation() {
        this.transitioning = false;
        this.startAnimation(ANIM_SUB_RETURN, 300);
    }

    /**
     * ACTION_UP clicks and ACTION_MOVE selects. ACTION_DOWN reaches only the controller, so
     * nothing is selected until the finger moves.
     */
    public boolean onTouch(MotionEvent event) {
        if (visible && !animating) {
            int x = Float.valueOf(event.getX()).intValue();
            int y = Float.valueOf(event.getY()).intValue();
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    dispatchTouch(x, y, true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    dispatchTouch(x, y, false);
                    break;
            }
        }
        return this.controller.onTouchEvent(event);
    }

    public void reportEvent(String appId, String appName, String pagePath) {
        LoginManager.openAppByShortcut(getHomeActivity(), appId, appName, pagePath, false);
    }

    public void setCanDraw(boolean canDraw) {
        this.surfaceView.setCanDraw(canDraw);
    }

    public void setTouchPosition(float x, float y) {
        this.touchX = x;
        this.touchY = y;
    }

    public void setAppName(String appName) {
        this.controller.setColorHex(appName);
    }

    public void setControllerAlpha(int alpha) {
        this.controller.setAlphaPercent(alpha);
    }

    /**
     * Every radius and box size derives from this value. For example, 100 dp at density 3 gives
     * 300 px.
     */
    public void updateMaxRadius() {
        this.maxRadius = DensityUtils.dpToPxForActivity(surfaceView.getHomeActivity(), 100);
    }

    /**
     * Each call makes a new controller bound to this menu, so the previous button's state is
     * dropped.
     */
    public void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
        this.controller = new TouchPointButton(this);
    }

    private void init() {
        this.initState();
        visible = false;
        showingSubMenu = false;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    /**
     * Reads each app's saved config to find its touch-point icon. An app whose config does not
     * parse is skipped but keeps its index, so positions stay tied to list order. The loop bound
     * is installAppCount - 1, which equals the number of apps capped at 7.
     */
    private void addInstalledApps(List appItems) {
        List apps = queryInstalledApps();
        if (apps == null || apps.size() == 0) return;

        Logger.logVerbose("TouchPoint_initInstallApp", "install app count=>" + installAppCount);
        for (int i = 0; i < installAppCount - 1; i++) {
            AppInfo appInfo = (AppInfo) apps.get(i);
            int appId = appInfo.getId();
            String config = FileUtil.readBaseFile(AppPathProvider.getConfigPath(appId));
            ConfigInfo info = ResponseParser.parseConfig(config);
            AppTouchData item = new AppTouchData();
            if (info != null) {
                // The path is FileUtil.basePath, then the app's HTML root for index 0, then the
                // retina variant of the configured icon name.
                Bitmap icon = BitmapFactory.decodeFile(FileUtil.basePath +
                        AppPathProvider.getHtmlPath(appId, 0) + BitmapUtil.toRetinaPath(info.getTouchPointIcon()));
                item.icon = icon;
                item.setAppJson(appInfo.toJsonString());
                item.setName(appInfo.getName());
                item.setTag(surfaceView.getResources().getString(R.string.T00315));
                item.setPosition(i, installAppCount);
                appItems.add(item);
            }
        }
    }

    public void onVisibilityChanged(boolean visible) {
        if (this.controller != null) {
            this.controller.layout(this, visible);
        }
    }

    public void setSurfaceEnabled(boolean enabled) {
        this.surfaceView.setRenderRunning(enabled);
    }

    /**
     * The menu becomes visible at once, and onAnimationFrame then grows outerRadius to maxRadius
     * over 300 ms.
     */
    public void show() {
        this.visible = true;
        this.startAnimation(ANIM_EXPAND, 300);
    }

    /**
     * Reports hits only when a ring is fully open, so it returns false for every frame of a
     * growing or shrinking ring.
     */
    public boolean hitTest(int x, int y) {
        boolean isExpanded = this.visible && this.outerRadius == getMaxRadius();
        boolean isExpandedSub = this.showingSubMenu && this.subRadius == getMaxRadius();
        if (isExpanded || isExpandedSub) {
            Logger.logError("ttt__", "s=>" + this.visible + "||" + this.showingSubMenu + "||" + this.outerRadius + "||" + this.subRadius + "||" + getMaxRadius());
            List items = this.showingSubMenu ? subMenuItems : drawList;
            for (Iterator byTag = items.iterator(); byTag.hasNext(); ) {
                AppTouchData item = (AppTouchData) byTag.next();
                if (item.contains(x, y)) {
                    Logger.logError("ttt__", "meun=>" + item.getName());
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hitTestEvent(MotionEvent event) {
        int x = Float.valueOf(event.getX()).intValue();
        int y = Float.valueOf(event.getY()).intValue();
        return hitTest(x, y);
    }

    /**
     * progress is elapsed/animDuration, so 150 ms of 300 gives 0.5 and alpha 127. The frame past
     * animDuration pins both alphas at 255 and clears animating. Ending SUB_COLLAPSE or SUB_RETURN
     * starts the next phase from inside this call with a fresh start time.
     */
    public void onAnimationFrame(long now) {
        if (this.controller != null) {
            this.controller.updateFrame(now);
        }

        if (!animating) return;

        long elapsed = now - animStartTime;
        float progress = elapsed * 1.0f / (float) animDuration;

        menuAlpha = Float.valueOf(255 * progress).intValue();
        subMenuAlpha = Float.valueOf(255 * progress).intValue();

        float s;


        if (elapsed > animDuration) {
            menuAlpha = 255;
            subMenuAlpha = 255;
            animating = false;
        }

        switch (animState) {
            case ANIM_EXPAND:
                shadeColor = Float.valueOf(0x22 * progress).intValue() << 24;

                if (elapsed < animDuration) {
                    ringAlpha = Float.valueOf(0x66 * progress).intValue() << 24;
                    outerRadius = Float.valueOf(maxRadius * progress).intValue();
                } else {
                    ringAlpha = surfaceView.getResources().getColor(R.color.tp_bg);
                    outerRadius = maxRadius;
                }
                break;
            // Runs in reverse: radii shrink to 0 and the alphas computed above are inverted. The
            // last frame hides both the menu and the sub ring.
            case ANIM_COLLAPSE:
                s = 1 - progress;
                shadeColor = Float.valueOf(0x22 * s).intValue() << 24;

                if (elapsed < animDuration) {
                    ringAlpha = Float.valueOf(0x66 * s).intValue() << 24;

                    outerRadius = maxRadius - Float.valueOf(maxRadius * progress).intValue();
                    subRadius = maxRadius - Float.valueOf(maxRadius * progress).intValue();
                    menuAlpha = 255 - menuAlpha;
                    subMenuAlpha = 255 - subMenuAlpha;
                } else {
                    ringAlpha = 0;
                    menuAlpha = 0;
                    subMenuAlpha = 0;
                    outerRadius = 0;
                    subRadius = 0;
                    visible = false;
                    showingSubMenu = false;
                }
                break;
            // The main entries fade out. At the end, menuAlpha returns to 255 but showingSubMenu
            // stops drawItems from drawing them.
            case ANIM_SUB_COLLAPSE:
                if (elapsed < animDuration) {
                    menuAlpha = 255 - menuAlpha;
                } else {
                    menuAlpha = 255;
                    this.startAnimation(ANIM_SUB_EXPAND, 300);
                    showingSubMenu = true;
                }
                break;
            case ANIM_SUB_EXPAND:
                if (elapsed <= animDuration) {
                    subRadius = Float.valueOf(maxRadius * progress).intValue();
                } else {
                    subMenuAlpha = 255;
                    subRadius = maxRadius;
                }
                break;
            // The sub ring shrinks and fades. ANIM_MAIN_RETURN then fades the main entries in from
            // menuAlpha 0 using the progress set at the top.
            case ANIM_SUB_RETURN:
                if (elapsed < animDuration) {
                    subRadius = maxRadius - Float.valueOf(maxRadius * progress).intValue();
                    subMenuAlpha = 255 - subMenuAlpha;
                } else {
                    subMenuAlpha = 0;
                    subRadius = 0;
                    menuAlpha = 0;
                    this.startAnimation(ANIM_MAIN_RETURN, 300);
                    showingSubMenu = false;
                }
                break;
            case ANIM_MAIN_RETURN:
                if (elapsed >= animDuration) {
                    menuAlpha = 255;
                }
                break;
        }
    }

    /**
     * Hides the menu at once without animating. Radii, alphas and animState keep their last
     * values.
     */
    public void reset() {
        this.visible = false;
        this.showingSubMenu = false;
        this.transitioning = false;
        this.clearSelection();
    }


    /**
     * Layers go shade, ring, main entries, sub entries, then the controller button, which is drawn
     * even while the menu is hidden.
     */
    public void draw(Canvas canvas) {
        if (this.visible) {
            canvas.drawColor(this.shadeColor);
            drawRing(canvas);
            drawItems(canvas);
            drawSubItems(canvas);
        }
        if (this.controller != null) {
            this.controller.draw(canvas);
        }
    }


    public boolean canDraw() {
        return this.surfaceView.getCanDraw();
    }

    public HomeActivity getHomeActivity() {
        return surfaceView.getHomeActivity();
    }

    public int getMaxRadius() {
        return maxRadius;
    }

    public TouchPointButton getController() {
        return controller;
    }

    public void showInfo(String string, String string2) {
        surfaceView.forwardToHome(string, string2);
    }

    public void invalidateView(){
        surfaceView.refreshHomeActivity();
    }

    /**
     * The menu stays visible until the collapse's last frame sets visible to false.
     */
    public void startCollapseAnimation() {
    	this.transitioning = false;
        this.startAnimation(ANIM_COLLAPSE, 300);
    }
    
    public void selectTab(int index) {
        getHomeActivity().scheduleTouchPoint(index);
    }
}
