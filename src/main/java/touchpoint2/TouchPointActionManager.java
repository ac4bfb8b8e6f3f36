/*
 * Drives the floating touch point: showing and hiding its menu, and turning gestures into actions.
 * Gesture settings are kept in base files located by AppPathProvider: an action number for each
 * gesture type, plus a tab index, shortcut JSON or app id for each type and option. performAction
 * reads the action number, or a per-gesture default, and runs the action built by
 * TouchPointActionFactory. performCustomAction either shows the stored shortcut or reports it.
 * initActions resets custom-action settings whose app is not signed in.
 */
package touchpoint2;

import android.content.Context;

import app.touchpoint2.TouchPointUtil;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;

import com.telteren.activity.HomeActivity;
import com.telteren.manager.AppPathProvider;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.LoginTypeManager;
import com.telteren.tp.TouchPointSurfaceView;

import gesture.TouchPointAction;
import labels.TypeLabels;
import factory.TouchPointActionFactory;

import org.json.JSONObject;

import app.touchpoint2.ShortcutEntry;

import app.touchpoint.TouchPointButton;
import app.touchpoint.TouchPointMenu;

/**
 * TouchPoint动作管理.
 *
 */
public abstract class TouchPointActionManager {

    /**
     * 显示菜单.
     *
     * @param touchPoint 触击点
     */
    public static void show(TouchPointMenu touchPoint) {
        // The menu is shown only when a controller exists and is active; otherwise the call does
        // nothing.
        TouchPointButton currentTouchPoint = touchPoint.getController();
        if (currentTouchPoint == null) {
            return;
        }
        boolean isActive = currentTouchPoint.isActive();
        if (!isActive) {
            return;
        }
        // The loading state is shown before the surface is enabled.
        currentTouchPoint.showLoading();
        touchPoint.setSurfaceEnabled(true);
    }

    /**
     *执行动作.
     *
     * @param touchPoint 触击点
     * @param type       手势类型
     */
    public static void performAction(TouchPointMenu touchPoint, int type) {
        //获取存储的动作
        String typeStr = FileUtil.readBaseFile(AppPathProvider
                .getGesturesPath(type));
        int option = 0;
        if (!StringUtil.isBlank(typeStr)) {
            // When stored text exists, it is parsed as the action number and takes precedence over
            // the defaults.
            option = Integer.parseInt(typeStr);
        } else {
            // 未存储时使用手势的默认动作
            if (type == 0) {
                // Defaults when nothing is stored: gesture 0 gives 3, gestures 1 and 4 give 1,
                // gesture 2 gives 4, and any other gesture keeps 0.
                option = 3;
            }else if (type == 1) {
                option = 1;
            } else if (type == 2) {
                option = 4;
            } else if (type == 4) {
                option = 1;
            }
        }
        // The factory result is null-checked, so an option with no action does nothing. The action
        // receives the menu, the gesture type and the chosen option.
        TouchPointAction action = TouchPointActionFactory.create(option);
        if (action != null) {
            action.perform(touchPoint, type, option);
        }
    }

    /**
     * 执行首页动作.
     *
     * @param activity 首页活动
     * @param type     手势类型
     */
    public static void performHomeAction(HomeActivity activity, int type) {
        TouchPointSurfaceView view = activity.getTouchPointView();
        // No action runs when the home activity has no touch point view.
        if (view!=null) {
            TouchPointMenu touchPoint = view.getTouchPoint();
            performAction(touchPoint, type );
        }
    }

    /**
     * 恢复手势选项对应的标签, 读取失败时写回默认值.
     */
    public static void restoreOption(TouchPointMenu m,int gesture,int option) {
        String tabStr = FileUtil.readBaseFile(AppPathProvider.getGesturePath(gesture, option));
        // The tab defaults to 1 when nothing is stored. When the stored text does not parse, 1 is
        // written back to the file and tab 1 is selected.
        int i = 1;
        if (!StringUtil.isBlank(tabStr)) {
            try {
                i = Integer.valueOf(tabStr);
            } catch (Exception e) {
                FileUtil.writeTextInBase(AppPathProvider.getGesturePath(gesture, option),String.valueOf(1));
            }
        }
        m.selectTab(i);
    }

    /**
     * 初始化动作.
     *
     * @param context 上下文
     */
    public static void initActions(Context context) {
        for (int type : TypeLabels.types) {
            //获取存储的动作
            String typeStr = FileUtil.readBaseFile(AppPathProvider
                    .getGesturesPath(type));
            Logger.logVerbose("TouchPointActionManager", "initAction action & option=>"
                    + type + "||" + typeStr);
            if (!StringUtil.isBlank(typeStr)) {
                try {
                    int action = Integer.parseInt(typeStr);
                    // Only action 5 gets extra checks; its app id is read from the option-5 app id
                    // file.
                    if (action==5) {
                        String option = FileUtil.readBaseFile(AppPathProvider
                                .getGestureH5AppIdPath(type, 5));
                        Logger.logVerbose("TouchPointActionManager", "initAction custom option appId=>"
                                + option);
                        // A blank app id, or one the user is not signed in to (checked with 0 as
                        // the third argument), resets the gesture. The action file and the
                        // option-5 shortcut file are deleted, and the action is rewritten as 0.
                        if (StringUtil.isBlank(option)
                                || !LoginTypeManager.verifyIsSignIn(context,
                                Integer.valueOf(option), 0)) {
                            Logger.logVerbose("TouchPointActionManager", "initAction custom option appId " +
                                    "未登录");
                            FileUtil.deleteInBase(AppPathProvider
                                    .getGesturesPath(type));
                            FileUtil.deleteInBase(AppPathProvider
                                    .getGesturePath(type, 5));
                            FileUtil.writeTextInBase(AppPathProvider
                                            .getGesturesPath(type),
                                    String.valueOf(0));
                        }
                    }
                } catch (Exception e) {
                    // Parse failures, including a non-numeric app id, are printed and leave the
                    // files unchanged.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 设置触击.
     *
     * @param touchPoint 触击点
     */
    public static void setEnabled(TouchPointMenu touchPoint,boolean isDragging) {
        // A null menu is ignored; otherwise the controller cancels its touch, passing whether a
        // drag is in progress.
        if (touchPoint == null) {
            return;
        }
        TouchPointButton currentTouchPoint = touchPoint.getController();
        if (currentTouchPoint != null) {
            currentTouchPoint.cancelTouch(isDragging);
        }
    }

    /**
     *执行自定义动作.
     *
     * @param touchPoint 触击点
     * @param type       手势类型
     */
    public static void performCustomAction(final TouchPointMenu touchPoint,
                                           final int type, int option) {
        String touchPointStr = FileUtil
                .readBaseFile(AppPathProvider.getGesturePath(type,
                        option));
        if (!StringUtil.isBlank(touchPointStr)) {
            try {
                // The stored text must be a JSON object; a parse failure ends the method after
                // printing the stack trace.
                JSONObject touchPointJson = new JSONObject(touchPointStr);
                // 快捷动作快捷设置
                final ShortcutEntry shortcutEntry = TouchPointUtil.parseSimpleTouchPoint(touchPointJson);
                //判断appId
                String appId = FileUtil.readBaseFile(AppPathProvider.getGestureH5AppIdPath(type,
                        option));
                // Comparing the stored app id with the MID_APP_ID preference picks the path. A
                // match shows the shortcut's name and URL; any other id reports an event with the
                // id, the URL and the shortcut data as text.
                int midAppId = ConfigPreferences.getInstance().getInt2("MID_APP_ID");
                // When no app id is stored, the parsed shortcut is not used.
                if (!StringUtil.isBlank(appId)) {
                    try {
                        if (Integer.parseInt(appId)==midAppId) {
                            touchPoint.showInfo(shortcutEntry.getName(),
                                    shortcutEntry.getUrl());
                        } else {
                            touchPoint.reportEvent(appId, shortcutEntry.getUrl(),shortcutEntry.getData().toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏菜单.
     *
     * @param touchPoint 触击点
     */
    public static void hide(TouchPointMenu touchPoint) {
        // Unlike show, hide does not check whether the controller is active. A drag in progress is
        // cancelled first, then loading is hidden.
        TouchPointButton currentTouchPoint = touchPoint.getController();
        if (currentTouchPoint != null) {
            if(currentTouchPoint.isDragging()){
                TouchPointActionManager.setEnabled(touchPoint,true);
            }
            currentTouchPoint.hideLoading();
            touchPoint.setSurfaceEnabled(true);
        }
    }
}
