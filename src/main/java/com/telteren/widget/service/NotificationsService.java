/*
 * Supplies the rows of the notifications widget's collection view. onGetViewFactory creates a
 * NotificationsViewsFactory bound to the widget id carried in the intent. getCount reloads every
 * notification from NotificationHelper. getViewAt turns one notification into a row with a title,
 * a body, an optional relative date, an app icon drawn as a silhouette, and a click fill-in
 * intent. Both methods lock on the NotificationsService class, so a row is never built while the
 * list is being replaced.
 */
package com.telteren.widget.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.telteren.R;
import com.telteren.manager.AppPathProvider;
import com.telteren.manager.NotificationHelper;
import com.telteren.manager.RelativeDateFormatter;
import com.telteren.model.ConfigInfo;
import com.telteren.model.NotificationInfo;

import java.util.List;

import app.localconfig.ResponseParser;
import app.util.BitmapUtil;
import app.util.DensityUtils;
import app.util.FileUtil;
import app.util.Logger;
import app.util.StringUtil;
import app.widget.WidgetSizeHelper;

public class NotificationsService extends RemoteViewsService {
    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new NotificationsService.NotificationsViewsFactory(this, intent);
    }

    public class NotificationsViewsFactory implements RemoteViewsService.RemoteViewsFactory {
        /**
         * Replaced on every getCount call. getViewAt reads it, so it depends on getCount having
         * run first.
         */
        private List notifications;
        /**
         * Taken from the intent's appWidgetId extra, or -1 when it is absent; used to look up this
         * widget's current width.
         */
        private int appWidgetId;
        /**
         * Minimum widget width, in pixels, at which rows show their date.
         */
        private int showDateWidth;
        private boolean showDate;
        private final Context context;

        /**
         * Every value is stored as a string, including the app id and the message id. The redirect
         * flag becomes "true" only when getIsRedirect returns 1.
         */
        private Bundle buildExtras(NotificationInfo notification) {
            Bundle bundle = new Bundle();
            bundle.putString("telteren_app_id", String.valueOf(notification.getAppId()));
            bundle.putString("redirecturl", notification.getRedirectURL());
            String redirect = String.valueOf(notification.getIsRedirect() == 1);
            bundle.putString("telteren_redirect_app", redirect);
            bundle.putString("message_id", String.valueOf(notification.getMessageId()));
            return bundle;
        }

        @Override
        public int getCount() {
            // The list is fetched fresh under the class lock, so the size reported here and the
            // list that getViewAt indexes come from the same load.
            synchronized (NotificationsService.class) {
                this.notifications = NotificationHelper.getAllNotifications(this.context);
                int count = this.notifications.size();
                Logger.logError("NotificationRemoteViewsFactory", "getCount size=>" + count);
                return count;
            }
        }

        @Override
        public RemoteViews getLoadingView() {
            return null;
        }

        @Override
        public RemoteViews getViewAt(int position) {
            synchronized (NotificationsService.class) {
                if (!this.notifications.isEmpty()) {
                    Object entry;
                    // Positions past the end fall back to the last notification
                    if (position >= this.notifications.size()) {
                        List list = this.notifications;
                        // For example, with 3 notifications, position 5 shows index 2.
                        entry = list.get(list.size() - 1);
                    } else {
                        entry = this.notifications.get(position);
                    }

                    NotificationInfo notification = (NotificationInfo) entry;
                    if (notification == null) {
                        return null;
                    }

                    RemoteViews item = com.telteren.widget.utils.RemoteViewsFactory.notificationItemViews(this.context);
                    String title = notification.getBodyTitle();
                    // The body title takes priority; the plain title is used only when the body
                    // title is blank.
                    if (StringUtil.isBlank(title)) {
                        item.setTextViewText(R.id.item_widget_notification_title, notification.getTitle());
                    } else {
                        item.setTextViewText(R.id.item_widget_notification_title, title);
                    }

                    String body = notification.getBody();
                    if (StringUtil.isBlank(body)) {
                        // A blank body is replaced by the text of a string resource.
                        String emptyBody = this.context.getResources().getString(R.string.T00293);
                        item.setTextViewText(R.id.item_widget_notification_body, emptyBody);
                    } else {
                        item.setTextViewText(R.id.item_widget_notification_body, body);
                    }

                    // The width is read again for every row, so after a resize the next redraw
                    // shows or hides the time to match.
                    this.showDate = WidgetSizeHelper.getInstance().getWidgetWidth(this.context, this.appWidgetId) >= this.showDateWidth;
                    if (this.showDate) {
                        item.setViewVisibility(R.id.item_widget_notification_time, 0);
                        String dateString = notification.getCreatedDate();
                        String dateText = RelativeDateFormatter.formatRelativeDate(NotificationsService.this.getApplicationContext(), dateString, true);
                        item.setTextViewText(R.id.item_widget_notification_time, dateText);
                        // The snooze icon appears only for snoozed notifications. Their time text
                        // is moved up by 2dp when the formatted date contains Chinese characters,
                        // and gets no top padding otherwise.
                        if (notification.isSnoozed()) {
                            item.setViewVisibility(R.id.item_widget_notification_icon_time, 0);
                            if (StringUtil.containsChinese(dateText)) {
                                item.setViewPadding(R.id.item_widget_notification_time, 0, DensityUtils.dpToPx(-2.0F), 0, 0);
                            } else {
                                item.setViewPadding(R.id.item_widget_notification_time, 0, 0, 0, 0);
                            }
                        } else {
                            item.setViewVisibility(R.id.item_widget_notification_icon_time, 8);
                        }
                    } else {
                        item.setViewVisibility(R.id.item_widget_notification_time, 8);
                    }

                    // When the app's config file has content, its touch-point icon name is turned
                    // into a retina path under the app's HTML folder, then decoded and recolored
                    // to the widget text color. Without config content, the icon is cleared.
                    String content = FileUtil.readBaseFile(AppPathProvider.getConfigPath(notification.getAppId()));
                    if (!StringUtil.isBlank(content)) {
                        ConfigInfo config = ResponseParser.parseConfig(content);
                        String iconPath = FileUtil.basePath + AppPathProvider.getHtmlPath(notification.getAppId(), 0)
                                + BitmapUtil.toRetinaPath(config.getTouchPointIcon());
                        Bitmap source = BitmapFactory.decodeFile(iconPath);
                        Bitmap icon = BitmapUtil.makeSilhouette(source, NotificationsService.this.getResources().getColor(R.color.widget_text_color));
                        item.setImageViewBitmap(R.id.widget_notification_icon, icon);
                    } else {
                        item.setImageViewBitmap(R.id.widget_notification_icon, null);
                    }

                    // Body and time share the widget text color; the title is not recolored here.
                    item.setTextColor(R.id.item_widget_notification_body, NotificationsService.this.getResources().getColor(R.color.widget_text_color));
                    item.setTextColor(R.id.item_widget_notification_time, NotificationsService.this.getResources().getColor(R.color.widget_text_color));
                    Intent intent = new Intent();
                    Bundle extras = this.buildExtras(notification);
                    // The fill-in intent carries the extras from buildExtras and is merged into
                    // the collection's click template when the row is tapped.
                    intent.addFlags(335544320);
                    intent.putExtras(extras);
                    int layoutId = R.id.item_widget_notification_layout;
                    item.setOnClickFillInIntent(layoutId, intent);
                    return item;
                }
            }

            // Reached only when the list is empty, in which case no row is built.
            return null;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public boolean hasStableIds() {
            // Ids equal positions (see getItemId), so they identify slots, not particular
            // notifications.
            return true;
        }

        @Override
        public void onCreate() {
            Logger.logVerbose("NotificationRemoteViewsFactory", "onCreate done");
        }

        @Override
        public void onDataSetChanged() {
            Logger.logVerbose("NotificationRemoteViewsFactory", "onDataSetChanged done");
        }

        @Override
        public void onDestroy() {
            Logger.logVerbose("NotificationRemoteViewsFactory", "onDestroy done");
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        public NotificationsViewsFactory(
                Context context,
                Intent intent) {
            super();
            this.context = context;
            this.appWidgetId = intent.getIntExtra("appWidgetId", -1);
            // Both values are fixed when the factory is created; only the widget width is read
            // again for each row.
            this.showDateWidth = context.getResources().getDimensionPixelSize(R.dimen.widget_notification_showDateWidth);
        }
    }
}
