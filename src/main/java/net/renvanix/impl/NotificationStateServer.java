/*
 * Sends notification state changes to the server for the notification id held by the base class.
 * Both calls cancel the request under the same tag, build form-style parameters from the current
 * token, and pass the request to NetworkApi. The anonymous callback logs the outcome and reduces
 * it to a boolean: true on success, false on a failure response or an exception. The
 * BooleanCallback is called without a null check, so it must not be null.
 */
package net.renvanix.impl;

import android.content.Context;

import app.callback.BooleanCallback;
import app.callback.StringResultCallback;

import com.telteren.manager.NetworkApi;
import com.telteren.manager.TokenManager;
import handler.NotificationServer;
import app.util.FileUtil;
import app.util.HttpUtil;
import app.util.Logger;

public class NotificationStateServer extends NotificationServer {

  public NotificationStateServer(int notificationId) {
    super(notificationId);
  }

  public void changeState(final Context context, boolean active, final BooleanCallback callback, Object tag) {
    // Runs before the new request is issued, so the new request is the one left under this tag.
    HttpUtil.cancelRequest(tag);

    String token = TokenManager.getToken();
    // For example, token "abc" with active true gives "token=abc&active=1"; the token is
    // concatenated without encoding.
    String params = active
        ? "token=" + token + "&active=1"
        : "token=" + token + "&active=0";

    NetworkApi.putNotification(context, this.notificationId, params, new StringResultCallback() {
      @Override
      public void onSuccess(String result) {
        Logger.logVerbose("NotificationStateServer_stateChanged", "success=>" + result);
        callback.onResult(true);
      }

      @Override
      public void onFailure(String result) {
        Logger.logVerbose("NotificationStateServer_stateChanged", "failure=>" + result);
        callback.onResult(false);
      }

      @Override
      public void onError(Exception e) {
        Logger.logVerbose("NotificationStateServer_stateChanged", "error=>" + FileUtil.errorMessage(e));
        callback.onResult(false);
      }
    }, tag);
  }

  public void unSubscribeNotification(Context context, final BooleanCallback callback, Object tag) {
    HttpUtil.cancelRequest(tag);

    String token = TokenManager.getToken();
    String params = "token=" + token;

    // Unsubscribing sends only the token; the same true/false mapping applies.
    NetworkApi.deleteNotification(context, this.notificationId, params, new StringResultCallback() {
      @Override
      public void onSuccess(String result) {
        Logger.logVerbose("NotificationStateServer_unSubscribeNotification", "success=>" + result);
        callback.onResult(true);
      }

      @Override
      public void onFailure(String result) {
        Logger.logVerbose("NotificationStateServer_unSubscribeNotification", "failure=>" + result);
        callback.onResult(false);
      }

      @Override
      public void onError(Exception e) {
        Logger.logVerbose("NotificationStateServer_unSubscribeNotification", "error=>" + FileUtil.errorMessage(e));
        callback.onResult(false);
      }
    }, tag);
  }
}
