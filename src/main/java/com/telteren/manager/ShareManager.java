/*
 * Holds the pending share list in a singleton and turns a share request into a ShareCallback
 * outcome or a login into another app. setShareList marks sharing as active only for a non-empty
 * array. share then checks the installed apps from LoginAppManager and the app id in AppIdStore,
 * and reset clears the state on the paths that end the share. showDialog dismisses any dialog that
 * is still showing before it opens a new one.
 */
package com.telteren.manager;

import android.app.Activity;
import android.view.View;

import com.telteren.view.ShareCustomDialog;

import java.util.List;

import org.json.JSONArray;

import app.util.Logger;
import swipe.AppIdStore;

/**
 * 负责分享列表生成
 */

public class ShareManager {
    private static ShareManager instance = null;//单例对象
    private JSONArray shareList = null;
    /**
     * True only after setShareList received a non-empty array. reset, or a null or empty array,
     * sets it back to false.
     */
    private boolean hasShare = false;
    private String shareText;

    private ShareManager() {

    }

    public static ShareManager getInstance() {
        if (instance == null) {
            synchronized (ShareManager.class) {
                if (instance == null) {
                    instance = new ShareManager();
                }
            }
        }
        return instance;
    }

    public void reset() {
        this.shareList = null;
        this.shareText = null;
        this.hasShare = false;
    }

    public JSONArray getShareList() {
        return this.shareList;
    }

    private ShareCustomDialog dialog;

    public void dismissDialog() {
        // The reference is dropped only when the dialog was showing. A dialog that is no longer
        // showing stays referenced until the next showDialog replaces it.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
            this.dialog = null;
        }
    }

    public boolean isSharing() {
        return this.hasShare;
    }

    public void setShareList(JSONArray array) {
        if (array != null && array.length() > 0) {
            this.shareList = array;
            this.hasShare = true;
        } else {
            reset();
        }
    }

    /**
     * 打开分享对话框
     *
     * @param activity Activity
     * @param callback ShareCallback
     */
    public void share(Activity activity, final ShareCallback callback) {
        // Decision order: not sharing gives onNotSharing, and sharing with no installed apps gives
        // onEmpty. Otherwise, an id equal to the mid app id gives onSelfTarget, and an id that
        // verifyLoginById accepts logs in at once. Any other id opens the picker dialog.
        boolean shareSelf = getInstance().isSharing();

        List list = LoginAppManager.getInstalledAppOrder();

        Logger.logError("ShareManager", "share isSharing=>" + shareSelf + "||" + list.size());

        if (shareSelf) {
            if (list.size() > 0) {
                int appId = AppIdStore.getAppId();

                if (appId == AppConfig.getInstance().getMidAppId()) {
                    // 分享自身
                    Logger.logError("ShareManager", "share");
                    callback.onSelfTarget();
                } else {
                    boolean isShareAppInstalled = LoginTypeManager.verifyLoginById(appId);
                    if (isShareAppInstalled) {
                        Logger.logError("ShareManager", "share download");
                        LoginManager.loginById(activity, appId);
                        // Returns before the dialog is built, so the login replaces the picker.
                        // hasShare stays set on this path.
                        return;
                    }

                    getInstance().showDialog(
                            activity,
                            list,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Cancel ends the share by clearing the list before reporting
                                    // onCancel.
                                    getInstance().reset();
                                    callback.onCancel();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Reads the id again when confirm is pressed rather than
                                    // reusing the value read before the dialog opened.
                                    int appId = AppIdStore.getAppId();
                                    if (AppConfig.getInstance().getMidAppId() == appId) {
                                        callback.onSelfTarget();
                                    } else {
                                        LoginManager.loginById(activity, appId);
                                    }
                                }
                            }
                    );
                }
            } else {
                Logger.logError("ShareManager", "share error");
                getInstance().reset();
                callback.onEmpty();
            }
        } else {
            Logger.logError("ShareManager", "no share");
            getInstance().reset();
            callback.onNotSharing();
        }
    }

    public void showDialog(final Activity activity, final List list, View.OnClickListener cancelListener, View.OnClickListener confirmListener) {
        dismissDialog();

        this.dialog = new ShareCustomDialog(activity, list, cancelListener, confirmListener);
        this.dialog.show();
    }

    public interface ShareCallback {
        void onEmpty();

        void onSelfTarget();

        void onCancel();

        void onNotSharing();
    }
}
