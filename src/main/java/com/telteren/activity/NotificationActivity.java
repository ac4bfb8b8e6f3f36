/*
 * Entry point opened from a push notification that carries a data URI; it always finishes inside
 * onCreate. The inner NotificationInfo2 reads the custom_content query parameter as JSON, copies
 * its fields and stores the redirect URL, redirect flag, message id and app id in
 * ConfigPreferences. onCreate then sends a first run to LaunchActivity and drops a failed parse.
 * For a notification with valid ids that targets an app other than the current MID app, it opens
 * that app from its saved account file if logged in, or starts login otherwise.
 * NOTIFICATION_SHOW_ERROR records which of those two paths was taken.
 */
package com.telteren.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.telteren.R;
import com.telteren.manager.AppPathProvider;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.LoginManager;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

import app.localconfig.ResponseParser;
import app.util.FileUtil;

import static app.util.Logger.logVerbose;

/**
 * 消息推送的接收Activity 用来解析推送信息 解析后直接验证登录 失败后转到登录界面 成功则进入应用
 * 
 */
public class NotificationActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        logVerbose("NotificationActivity_onCreate", "done");
        // Parsing comes before the first-run check, so the notification's preference values are
        // written even when the user goes to LaunchActivity.
        NotificationInfo2 info = new NotificationInfo2().parseIntent();
        boolean isFirstRun = ConfigPreferences.getInstance().getBoolean2("IS_FIRST_RUN");
        logVerbose("NotificationActivity_onCreate", "isFirstRun=>" + isFirstRun);

        // 第一次启动为登录界面
        if (isFirstRun)
        {
            Intent intent = new Intent(this, LaunchActivity.class);
            startActivity(intent);
            finish();
            return;
        }

        // A missing URI or empty custom_content also counts as failed, because parseFailed starts
        // true and those paths return early.
        if (info.isFailed())
        {
            logVerbose("NotificationActivity_onCreate", "notification解析失败");
            finish();
            return;
        }

        // 通知内容
        String messageTitle = info.getMessageTitle();
        // These strings are read, but only the two ids below decide what happens.
        String messageBodyTitle = info.getMessageBodyTitle();
        String messageBody = info.getMessageBody();
        String createDate = info.getCreatedDate();
        String modifiedDate = info.getModifiedDate();
        String reidectUrl = info.getRedirectUrl();
        String redirectApp = info.getRedirectApp();
        int id = info.getAppId(); // id为为AppId
        int messageId = info.getMessageId(); // id为为MessageId

        // 传入的消息中有效处理
        if (id > 0 && messageId > 0)
        {
            // If MID is logged in, or the notification targets the current MID app, nothing is
            // opened and the activity just finishes; for example, midAppId 5 with id 5 only
            // finishes.
            boolean isMidLogin = ConfigPreferences.getInstance().getBoolean2("MID");
            int midAppId = ConfigPreferences.getInstance().getInt2("MID_APP_ID");

            logVerbose("NotificationActivity_onCreate", "isMidLogin & now appId & notificationAppId=>" + isMidLogin + "||" + midAppId + "||" + id);

            // 当MID不登录且推送的appId不和当前Id相同时
            if ((!isMidLogin) && id != midAppId)
            {
                // The account file is read before the login check, so it is read even on the login
                // path, which does not use it.
                String baseFile = FileUtil.readBaseFile(AppPathProvider.getAccountPath(id, 0));
                if (LoginManager.hasLogin(id, 0))
                {
                    // Set to false when the app opens directly and to true when the user is sent
                    // to login.
                    ConfigPreferences.getInstance().putBoolean("NOTIFICATION_SHOW_ERROR", false);
                    LoginManager.openApp(NotificationActivity.this, ResponseParser.parseAppInfo(baseFile), null);
                }
                else
                {
                    ConfigPreferences.getInstance().putBoolean("NOTIFICATION_SHOW_ERROR", true);
                    LoginManager.login(this);
                }
            }
        }
        else
        {
            // Reached when either id is zero or negative, which includes a key that optInt could
            // not find.
            logVerbose("NotificationActivity_onCreate", "notification appId and messageId 小于0");
        }
        // Every path past the first-run check ends here, so the activity does not stay on screen.
        finish();

    }

    /**
     * Inner rather than static because parseIntent calls the enclosing activity's getIntent.
     */
    private class NotificationInfo2
    {
        private int appId;
        private int projectId;
        private int messageId;
        private String redirectUrl;
        private String redirectApp;
        private String messageTitle;
        private String messageBodyTitle;
        private String messageBody;
        private String createdDate;
        private String modifiedDate;

        /**
         * Starts true and is cleared only after every field has been read and stored, so any early
         * return or exception leaves the result marked failed.
         */
        private boolean parseFailed = true;

        public String getMessageBody()
        {
            return messageBody;
        }

        String getMessageBodyTitle()
        {
            return messageBodyTitle;
        }

        String getCreatedDate()
        {
            return createdDate;
        }

        String getRedirectApp()
        {
            return redirectApp;
        }

        public int getMessageId()
        {
            return messageId;
        }

        public String getModifiedDate()
        {
            return modifiedDate;
        }

        public int getAppId()
        {
            return appId;
        }

        public String getRedirectUrl()
        {
            return redirectUrl;
        }

        public String getMessageTitle()
        {
            return messageTitle;
        }

        private NotificationInfo2()
        {
            super();
        }

        NotificationInfo2 parseIntent()
        {
            Uri uri = getIntent().getData();
            if (uri == null)
            {
                logVerbose("NotificationAct_NotificationInfoByXGPush", "uri is null");
                return this;
            }

            try
            {
                String content = uri.toString();
                // Only this decoded parameter is used; the rest of the URI is only logged.
                String customContent = uri.getQueryParameter("custom_content");

                logVerbose("NotificationAct_NotificationInfoByXGPush", "uri =>" + content + "||" + customContent);

                if (customContent == null || customContent.length() == 0)
                {
                    return this;
                }

                try
                {
                    JSONObject json = new JSONObject(customContent);
                    // Missing keys fall back to defaults instead of throwing, so only malformed
                    // JSON reaches the JSONException catch.
                    appId = json.optInt("telteren_app_id");
                    projectId = json.optInt("project_id");
                    messageId = json.optInt("message_id");
                    redirectUrl = json.optString("redirecturl");
                    redirectApp = json.optString("telteren_redirect_app");
                    messageTitle = json.optString("message_title");
                    messageBodyTitle = json.optString("message_body_title");
                    messageBody = json.optString("message_body");
                    createdDate = json.optString("message_created_date");
                    modifiedDate = json.optString("message_modified_date");

                    ConfigPreferences.getInstance().putString("NOTIFICATION_URL", redirectUrl);
                    // True only when the redirect value equals "true" ignoring case, so "TRUE"
                    // counts and "1" does not.
                    ConfigPreferences.getInstance().putBoolean("NOTIFICATION_IS_REDIRECT", "true".equalsIgnoreCase(redirectApp));
                    ConfigPreferences.getInstance().putInt("NOTIFICATION_MESSAGE_ID", messageId);
                    ConfigPreferences.getInstance().putInt("NOTIFICATION_APP_ID", appId);

                    logVerbose("NotificationAct_NotificationInfoByXGPush", "notificationAppId & notificationPackageId & messageId & redirectUrl & reidrectUrl=>" + appId + "||" + projectId + "||" + messageId + "||" + redirectUrl + "||"
                            + redirectApp);
                    logVerbose("NotificationAct_NotificationInfoByXGPush", "createDate & modifiedDate=>" + createdDate + "||" + modifiedDate);

                    parseFailed = false;

                }
                catch (JSONException e)
                {
                    logVerbose("NotificationAct_NotificationInfoByXGPush", "XGPush json error=>" + FileUtil.stackTraceToString(e));
                    e.printStackTrace();
                }
            }
            catch (Exception e)
            {
                // Catches failures outside JSON parsing, such as reading the URI or writing
                // preferences; JSON errors are handled by the inner catch.
                logVerbose("NotificationAct_NotificationInfoByXGPush", "XGPush json error=>" + FileUtil.stackTraceToString(e));
            }
            return this;
        }

        boolean isFailed()
        {
            return parseFailed;
        }
    }

}
