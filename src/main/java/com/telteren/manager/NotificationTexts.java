/*
 * Turns a NotificationInfo into display strings, each method reading one field and applying a
 * fallback when it is blank. Date fields go through RelativeDateFormatter, and a blank field gives
 * an empty string, so callers test for empty rather than null.
 */
package com.telteren.manager;

import android.content.Context;

import app.util.StringUtil;

import com.telteren.R;
import com.telteren.model.NotificationInfo;

/**
 * Notification body, date, schedule and title texts.
 */
public abstract class NotificationTexts {

    /**
     * A blank body is replaced by the R.string.T00293 resource text, so the blank value itself is
     * never returned.
     */
    public static String notificationBody(Context context, NotificationInfo info) {
        String body = info.getBody();
        if (StringUtil.isBlank(body)) {
            return context.getResources().getString(R.string.T00293);
        }
        return body;
    }

    public static String createdDateText(Context context, NotificationInfo info) {
        String createdDate = info.getCreatedDate();
        if (StringUtil.isBlank(createdDate)) return "";
        return RelativeDateFormatter.formatRelativeDate(context, createdDate, true);
    }

    public static String modifiedDateText(Context context, NotificationInfo info) {
        String modifiedDate = info.getModifiedDate();
        if (StringUtil.isBlank(modifiedDate)) return "";
        return RelativeDateFormatter.formatRelativeDate(context, modifiedDate, true);
    }

    /**
     * Goes through formatTimestamp rather than formatRelativeDate, so this date is formatted
     * differently from the other date fields.
     */
    public static String originalCreatedDateText(Context context, NotificationInfo info) {
        String originalCreatedDate = info.getOriginalCreatedDate();
        if (StringUtil.isBlank(originalCreatedDate)) return "";
        return RelativeDateFormatter.formatTimestamp(context, originalCreatedDate);
    }

    /**
     * A missing schedule and a blank scheduled time both give an empty string.
     */
    public static String scheduledTimeText(Context context, NotificationInfo info) {
        NotificationInfo.Schedule schedule = info.getSchedule();
        if (schedule == null) return "";
        String scheduledTime = schedule.getScheduledTime();
        if (StringUtil.isBlank(scheduledTime)) return "";
        return RelativeDateFormatter.formatRelativeDate(context, scheduledTime, true);
    }

    /**
     * Falls back to the title when the body title is blank; the title itself is returned without a
     * blank check.
     */
    public static String bodyTitleOrTitle(NotificationInfo info) {
        String bodyTitle = info.getBodyTitle();
        if (StringUtil.isBlank(bodyTitle)) {
            return info.getTitle();
        }
        return bodyTitle;
    }
}
