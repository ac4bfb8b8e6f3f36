/*
 * Picks a status string resource for one account from the app info saved in a local file named by
 * the account id. It combines a login check with a comparison between the saved version and the
 * current app version.
 */
package com.telteren.presenter;

import com.telteren.R;
import com.telteren.manager.LoginTypeManager;
import com.telteren.model.AppInfo;

import app.localconfig.ResponseParser;

import app.util.FileUtil;
import app.util.StringUtil;

public final class AppState {
    private final int accountId;
    private final String appVersion;

    public AppState(int accountId, String appVersion) {
        this.accountId = accountId;
        this.appVersion = appVersion;
    }

    /**
     * 根据本地保存的应用信息返回对应的状态文字
     */
    public final int getStatusResId() {
        String content = FileUtil.readBaseFile("MID/accounts/formal/" + accountId);
        boolean empty = StringUtil.isBlank(content);
        // This value is kept when the file is blank or its content parses to null.
        int resId = R.string.T00197;
        if (!empty) {
            AppInfo info = ResponseParser.parseAppInfo(content);
            if (info != null) {
                // T00187 needs both a passing login check and a saved version that differs from
                // appVersion; for example, saved "1.2" against "1.3" gives T00187, while equal
                // versions or a failed check give T00198.
                resId = LoginTypeManager.verifyLoginByType(info.getType(), info.getId(), 0)
                        && info.getVersion().compareTo(appVersion) != 0 ? R.string.T00187
                        : R.string.T00198;
            }
        }
        return resId;
    }
}
