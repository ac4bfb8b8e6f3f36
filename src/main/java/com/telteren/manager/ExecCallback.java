/*
 * Carries the result of a two-part HTTP or SQLite call made by ExecTask back to the web page.
 * Errors become a network error payload, and successes go through the version-dependent callback
 * path.
 */
package com.telteren.manager;

import app.callback.ErrorStringCallback;
import app.util.Logger;

class ExecCallback implements ErrorStringCallback {
    final ExecTask execTask;

    ExecCallback(ExecTask execTask) {
        this.execTask = execTask;
    }

    @Override
    public void onError(Exception e) {
        execTask.jsApi.errorResult(execTask.callback, e);
    }

    @Override
    public void onSuccess(String result) {
        Logger.logDebug("execManager", "success=>" + result);
        execTask.jsApi.getDataByIosVer(execTask.callback, result);
    }
}
