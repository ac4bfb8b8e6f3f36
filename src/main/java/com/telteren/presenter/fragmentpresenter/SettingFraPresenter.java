/*
 * Drives a settings screen through the LayoutMetricsView contract: initViews fills each row with
 * an icon and text, then sets row visibility, badges, title color and update counts from stored
 * preferences, login data and network calls. A native-app version check writes its outcome into
 * ConfigPreferences and broadcasts NATIVE_APP_UPDATE_ACTION inside the app package. The receiver
 * registered just before that check reads the preference back to show or hide the update row. A
 * second receiver refreshes the notification badge on a notification update action. Both receivers
 * are held in fields so unregisterReceivers can remove them, and every method reaches the view
 * through getView, so a view must be attached.
 */
package com.telteren.presenter.fragmentpresenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;

import base.BasePresenter;

import app.callback.StringResultCallback;

import com.telteren.R;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.LoginAppManager;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.NetworkApi;
import com.telteren.manager.NotificationHelper;
import com.telteren.model.ConfigInfo;
import com.telteren.model.UpgradeInfo;

import app.ui.contract.LayoutMetricsView;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import app.net.callback.NetCallback;

import okhttp3.Call;
import okhttp3.Response;
import okhttp3.ResponseBody;

import app.localconfig.ResponseParser;

import receiver.ReceiverRegistrar;

import app.util.AppUtil;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;
import app.util.ThreadUtils;

public final class SettingFraPresenter extends BasePresenter {
   /**
    * This and the next field stay null until initViews registers the receivers, and
    * unregisterReceivers skips whichever is still null.
    */
   private SettingFraPresenter.NotificationUpdateReceiver notificationReceiver;
   private SettingFraPresenter.NativeAppUpdateReceiver nativeAppReceiver;

   /**
    * Only the onRedirect callback parses the body into UpgradeInfo and stores a result; onFailure
    * and onResponse only log, so in those cases the stored flag and the row stay as they were.
    */
   private final Unit checkNativeAppVersion() {
      AppUtil.checkLatestVersion(new NetCallback() {
         @Override
         public void onFailure(Call call, IOException e) {
            Logger.logVerbose("SettingFraPre_getAppVersion", "error=>" + FileUtil.stackTraceToString(e));
         }

         @Override
         public void onResponse(Call call, Response response) throws IOException {
            ResponseBody body = response.body();
            Logger.logVerbose("SettingFraPre_getAppVersion", "failure=>" + body.string());
         }

         @Override
         public void onRedirect(Call call, Response response) throws IOException {
            ResponseBody body = response.body();
            String result = body.string();
            Logger.logVerbose("SettingFraPre_getAppVersion", "success=>" + result);
            // Parsing needs the activity from the view, so the view must still be attached when
            // this callback runs.
            UpgradeInfo info = ResponseParser.parseUpgradeInfo(((LayoutMetricsView)SettingFraPresenter.this.getView()).getActivityRes(), result);
            if (info.isNeedUpgrade()) {
               // Flag and URL are written together so they stay in step; when no upgrade is needed
               // the URL is cleared to null.
               ConfigPreferences.getInstance().putBoolean("HAVE_NEW_NATIVE_APP_VERSION", true);
               ConfigPreferences.getInstance().putString("NEW_NATIVE_APP_DOWNLOAD_URL", info.getIdeVersionUrl());
            } else {
               ConfigPreferences.getInstance().putBoolean("HAVE_NEW_NATIVE_APP_VERSION", false);
               ConfigPreferences.getInstance().putString("NEW_NATIVE_APP_DOWNLOAD_URL", null);
            }
            // The broadcast is sent after the preferences are written, so NativeAppUpdateReceiver
            // reads the new flag.
            SettingFraPresenter.this.sendNativeAppUpdateBroadcast();
         }
      });
      return Unit.INSTANCE;
   }

   /**
    * Asks the server how many of the given installed apps have updates and shows that count
    * through setIndent, replacing the local count set in loadInstallAppsCount.
    */
   private final void fetchNeedToUpdateCount(String installApps) {
      NetworkApi.getReleaseNotes(installApps, new StringResultCallback() {
         @Override
         public void onSuccess(String response) {
            Logger.logVerbose("SettingFraPre", "getNeedToUpdateCount success=>" + response);
            int count = ResponseParser.parseNeedUpdateCount(response);
            ((LayoutMetricsView)SettingFraPresenter.this.getView()).setIndent(count);
         }

         @Override
         public void onFailure(String response) {
            Logger.logVerbose("SettingFraPre", "getNeedToUpdateCount failure=>" + response);
            String message = ResponseParser.parseMidErrorMessage(response);
            ((LayoutMetricsView)SettingFraPresenter.this.getView()).showErrorMessage(message, null);
         }

         @Override
         public void onError(Exception e) {
            // Each error schedules another call with the same installApps string, and the shown
            // code keeps no attempt count.
            Logger.logVerbose("SettingFraPre", "getNeedToUpdateCount error");
            // Retry the request after a short delay
            ThreadUtils.scheduleDelayedTask(() -> SettingFraPresenter.this.fetchNeedToUpdateCount(installApps));
         }
      });
   }

   private final void registerNotificationReceiver() {
      IntentFilter filter = new IntentFilter();
      // On receipt of this action the badge is recounted by NotificationUpdateReceiver.
      filter.addAction("com.telteren.fragment.notification.update");
      this.notificationReceiver = new SettingFraPresenter.NotificationUpdateReceiver();
      ReceiverRegistrar.register(((LayoutMetricsView)this.getView()).getActivityRes(), this.notificationReceiver, filter);
   }

   private final void registerNativeAppReceiver() {
      IntentFilter filter = new IntentFilter();
      // This is the same action string that sendNativeAppUpdateBroadcast sets, so the version
      // check's result reaches this receiver.
      filter.addAction("NATIVE_APP_UPDATE_ACTION");
      this.nativeAppReceiver = new SettingFraPresenter.NativeAppUpdateReceiver();
      ReceiverRegistrar.register(((LayoutMetricsView)this.getView()).getActivityRes(), this.nativeAppReceiver, filter);
   }

   private final void sendNativeAppUpdateBroadcast() {
      Intent intent = new Intent();
      intent.setAction("NATIVE_APP_UPDATE_ACTION");
      // Setting the package limits delivery of the broadcast to this app.
      intent.setPackage(AppUtil.getPackageName(((LayoutMetricsView)this.getView()).getActivityRes()));
      ((LayoutMetricsView)this.getView()).getActivityRes().sendBroadcast(intent);
   }

   // Visibility values: 0 = View.VISIBLE, 8 = View.GONE
   private final void updateNativeAppRowVisibility() {
      // On a compatible device the row is always hidden (8) whatever the stored flag; otherwise it
      // shows (0) only when the version check stored true.
      if (AppUtil.isCompatibleDevice(((LayoutMetricsView)this.getView()).getActivityRes())) {
         ((LayoutMetricsView)this.getView()).setMaxWidth(8);
      } else {
         LayoutMetricsView view = (LayoutMetricsView)this.getView();
         boolean hasNewVersion = ConfigPreferences.getInstance().getBoolean2("HAVE_NEW_NATIVE_APP_VERSION");
         int visibility = hasNewVersion ? 0 : 8;
         view.setMaxWidth(visibility);
      }
   }

   private final void updateDeveloperRowVisibility() {
      // A true developer-mode preference passes 0 (shown) and false passes 8 (hidden), the same
      // values used for the native-app row.
      if (ConfigPreferences.getInstance().getBoolean2("DEVELOPER_MODE")) {
         ((LayoutMetricsView)this.getView()).setHeaderColor(0);
      } else {
         ((LayoutMetricsView)this.getView()).setHeaderColor(8);
      }
   }

   private final void placeholder() {
   }

   private final void applyMainColorTitle() {
      ConfigInfo configInfo = LoginInfo.getInstance().getConfigInfo();
      // A null config or a blank color leaves the title color unchanged; otherwise a value like
      // 1E88E5 becomes #1E88E5, and Color.parseColor throws IllegalArgumentException if the stored
      // text is not a valid color.
      String mainColor = configInfo != null ? configInfo.getMainColor() : null;
      if (!StringUtil.isBlank(mainColor)) {
         ((LayoutMetricsView)this.getView()).setTitleColor(Color.parseColor("#" + mainColor));
      }
   }

   public void initViews() {
      ((LayoutMetricsView)this.getView()).init();
      ((LayoutMetricsView)this.getView()).setTitle(R.string.T00089);
      ((LayoutMetricsView)this.getView()).setDimensions(R.drawable.moblorid, R.string.T00219);
      ((LayoutMetricsView)this.getView()).setInsets(R.drawable.icon_app_store, R.string.T00282);
      ((LayoutMetricsView)this.getView()).setSpan(R.drawable.touchpoint, R.string.T00175);
      ((LayoutMetricsView)this.getView()).setPaddings(R.drawable.notifications, R.string.T00090);
      ((LayoutMetricsView)this.getView()).setBounds(R.drawable.security, R.string.T00093);
      ((LayoutMetricsView)this.getView()).setCorners(R.drawable.ic_share, R.string.T00449);
      ((LayoutMetricsView)this.getView()).setMargins(R.drawable.developer, R.string.T00179);
      ((LayoutMetricsView)this.getView()).setExtent(R.drawable.shortcuts, R.string.T00176);
      ((LayoutMetricsView)this.getView()).setSpacing(R.drawable.ic_more, R.string.T00456);
      ((LayoutMetricsView)this.getView()).setOffsets(R.drawable.ic_keyboard, R.string.T00460);
      // Row content is set first, and these steps then adjust visibility, badges and color on top
      // of it.
      this.updateNativeAppRowVisibility();
      this.updateUpdateBadge();
      this.applyMainColorTitle();
      this.loadInstallAppsCount();
      this.updateDeveloperRowVisibility();
      this.placeholder();
      // Receivers are registered before checkNativeAppVersion, so the broadcast sent from its
      // callback cannot arrive before nativeAppReceiver exists.
      this.registerNotificationReceiver();
      this.registerNativeAppReceiver();
      this.checkNativeAppVersion();
   }

   /**
    * Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
    * registered; the fields are not reset here, so each call must follow exactly one initViews.
    */
   public final void unregisterReceivers() {
      if (this.notificationReceiver != null) {
         ((LayoutMetricsView)this.getView()).getActivityRes().unregisterReceiver((BroadcastReceiver)this.notificationReceiver);
      }

      if (this.nativeAppReceiver != null) {
         ((LayoutMetricsView)this.getView()).getActivityRes().unregisterReceiver((BroadcastReceiver)this.nativeAppReceiver);
      }
   }

   public final void clearCachedData() {
      // Starts a notifications request with a null callback, so this presenter handles no result
      // from it.
      NetworkApi.getNotifications(((LayoutMetricsView)this.getView()).getActivityRes(), null);
   }

   public final void updateUpdateBadge() {
      int count = NotificationHelper.countAllNotifications(((LayoutMetricsView)this.getView()).getActivityRes());
      // A zero count hides the badge (8); any other count shows it (0) and sets its text as
      // formatted by StringUtil.formatWithCommas.
      if (count == 0) {
         ((LayoutMetricsView)this.getView()).setElevation(8);
      } else {
         ((LayoutMetricsView)this.getView()).setElevation(0);
         String badgeText = StringUtil.formatWithCommas(String.valueOf(count));
         ((LayoutMetricsView)this.getView()).setHeaderTitle(badgeText);
      }
   }

   public final void loadInstallAppsCount() {
      // Shows the locally known count at once; when account IDs with apps exist, the network count
      // from fetchNeedToUpdateCount later overwrites it.
      int count = LoginAppManager.getCanUpdateAppCount();
      ((LayoutMetricsView)this.getView()).setIndent(count);
      String installApps = LoginAppManager.getAccountIDsWithApp();
      if (!StringUtil.isBlank(installApps)) {
         Intrinsics.checkNotNull(installApps);
         this.fetchNeedToUpdateCount(installApps);
      }
   }

   /**
    * Registered for NATIVE_APP_UPDATE_ACTION; it re-reads the stored version flag so the row
    * matches the latest check.
    */
   public final class NativeAppUpdateReceiver extends BroadcastReceiver {
      public void onReceive(Context context, Intent intent) {
         Logger.logVerbose("SettingFraPr", "NativeAppUpdateReceiver done");
         SettingFraPresenter.this.updateNativeAppRowVisibility();
      }
   }

   /**
    * Registered for the notification update action; it recounts notifications and redraws the
    * badge.
    */
   public final class NotificationUpdateReceiver extends BroadcastReceiver {
      public void onReceive(Context context, Intent intent) {
         Logger.logVerbose("SettingFraPre", "NotificationUpdateReceiver done");
         SettingFraPresenter.this.updateUpdateBadge();
      }
   }
}
