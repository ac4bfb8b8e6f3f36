/*
 * Shows and dismisses the app's modal dialogs from one shared DialogManager, which keeps at most
 * one tracked dialog in each of five fields: choice, intro, message, notification and tip. Except
 * for the intro dialog, each show method that stores its dialog first runs the matching dismiss
 * method, then builds the new dialog, stores it and calls show, so a new request replaces the
 * earlier one of the same kind. Methods taking an Activity return without doing anything when it
 * is null or finishing. The shared instance is built lazily by the nested holder under a lock on
 * the class, and dismissAll closes every tracked field.
 */
package com.telteren.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.telteren.activity.HomeActivity;
import com.telteren.fragment.BaseFragment;
import com.telteren.model.NotificationInfo;
import com.telteren.view.ConfirmDialog;
import com.telteren.view.FullWindowDialog;
import com.telteren.view.NoPreviewDialog;
import com.telteren.view.SingleButtonDialog;
import com.telteren.view.ToastDialog;
import com.telteren.view.ToastDialog2;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DialogManager {
    /**
     * Holder through which getInstance creates the shared instance; companion.getInstance and
     * companion.setInstance reach the same static field.
     */
    public static final DialogManagerHolder companion = new DialogManagerHolder(null);
    /**
     * Null until getInstance first runs or setInstance is called; peekInstance reads it without
     * creating one.
     */
    private static DialogManager instance;

    private ConfirmDialog choiceDialog;
    private NoPreviewDialog introDialog;

    private ToastDialog messageDialog;
    private FullWindowDialog notificationDialog;
    private SingleButtonDialog tipDialog;

    public DialogManager() {
    }

    /**
     * Never returns null, because it creates the instance on first use through the holder.
     */
    public static final DialogManager getInstance() {
        return companion.getOrCreateInstance();
    }

    public static final DialogManager peekInstance() {
        return instance;
    }

    /**
     * Replaces the shared instance outright, so dialogs tracked by the old instance are no longer
     * reachable through getInstance.
     */
    public static final void setInstance(DialogManager dialogManager) {
        instance = dialogManager;
    }

    /**
     * Each step closes its field only if that dialog is currently showing.
     */
    public final void dismissAll() {
        dismissMessageDialog();
        dismissTipDialog();
        dismissChoiceDialog();
        dismissNotificationDialog();
        dismissIntroDialog();
    }

    public final void dismissChoiceDialog() {
        // A dialog that exists but is not showing stays in the field; the next show call for this
        // kind replaces it anyway.
        if (choiceDialog != null) {
            Intrinsics.checkNotNull(choiceDialog);
            if (((Dialog) choiceDialog).isShowing()) {
                Intrinsics.checkNotNull(choiceDialog);
                ((Dialog) choiceDialog).dismiss();
                choiceDialog = null;
            }
        }
    }

    public final void dismissNotificationDialog() {
        if (notificationDialog != null) {
            Intrinsics.checkNotNull(notificationDialog);
            if (((Dialog) notificationDialog).isShowing()) {
                Intrinsics.checkNotNull(notificationDialog);
                ((Dialog) notificationDialog).dismiss();
                notificationDialog = null;
            }
        }
    }

    public final void dismissIntroDialog() {
        if (introDialog != null) {
            Intrinsics.checkNotNull(introDialog);
            if (((Dialog) introDialog).isShowing()) {
                Intrinsics.checkNotNull(introDialog);
                ((Dialog) introDialog).dismiss();
                introDialog = null;
            }
        }
    }

    public final void dismissMessageDialog() {
        if (messageDialog != null) {
            Intrinsics.checkNotNull(messageDialog);
            if (((Dialog) messageDialog).isShowing()) {
                Intrinsics.checkNotNull(messageDialog);
                ((Dialog) messageDialog).dismiss();
                messageDialog = null;
            }
        }
    }

    public final void dismissTipDialog() {
        if (tipDialog != null) {
            Intrinsics.checkNotNull(tipDialog);
            if (((Dialog) tipDialog).isShowing()) {
                Intrinsics.checkNotNull(tipDialog);
                ((Dialog) tipDialog).dismiss();
                tipDialog = null;
            }
        }
    }

    /**
     * True only when a message dialog is stored and currently visible; a stored but closed dialog
     * gives false.
     */
    public final boolean isMessageDialogShowing() {
        return (messageDialog == null || !((Dialog) messageDialog).isShowing()) ? false : true;
    }

    /**
     * All six methods that build a ToastDialog share the messageDialog field, so any of them
     * replaces a message dialog opened by any other.
     */
    public final void showActionDialog(Activity activity, int messageRes, View.OnClickListener onClickListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissMessageDialog();
        messageDialog = new ToastDialog(activity, messageRes, onClickListener);
        Intrinsics.checkNotNull(messageDialog);
        ((Dialog) messageDialog).show();
    }

    public final void showActionDialogWithText(Activity activity, String message, View.OnClickListener onClickListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissMessageDialog();
        messageDialog = new ToastDialog(activity, message, onClickListener);
        Intrinsics.checkNotNull(messageDialog);
        ((Dialog) messageDialog).show();
    }

    public final void showChoiceDialog(Activity activity, int messageRes, int confirmRes, int cancelRes, View.OnClickListener onClickListener, View.OnClickListener onClickListener2) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissChoiceDialog();
        choiceDialog = new ConfirmDialog(activity, messageRes, confirmRes, cancelRes, onClickListener, onClickListener2);
        Intrinsics.checkNotNull(choiceDialog);
        ((Dialog) choiceDialog).show();
    }

    public final void showChoiceDialogWithText(Activity activity, String message, String confirm, String cancel, View.OnClickListener confirmStr, View.OnClickListener cancelStr) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissChoiceDialog();
        choiceDialog = new ConfirmDialog(activity, message, confirm, cancel, confirmStr, cancelStr);
        Intrinsics.checkNotNull(choiceDialog);
        ((Dialog) choiceDialog).show();
    }

    public final void showIntroDialog(HomeActivity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        introDialog = new NoPreviewDialog(activity);
        Intrinsics.checkNotNull(introDialog);
        ((Dialog) introDialog).show();
    }

    /**
     * There is no null or finishing check here: context must be non-null, and because the button
     * handler casts it to Activity, a Context that is not an Activity makes that click throw
     * ClassCastException.
     */
    public final void showMessageDialog(Context context, int messageRes) {
        Intrinsics.checkNotNullParameter(context, "context");
        dismissMessageDialog();
        messageDialog = new ToastDialog(context, messageRes, view -> {
            // The captured context is checked again inside the lambda; the click then clears the
            // user cache through AppConfig with that Activity.
            Intrinsics.checkNotNullParameter(context, "$context");
            AppConfig.getInstance().clearUserCache((Activity) context);
        });
        Intrinsics.checkNotNull(messageDialog);
        ((Dialog) messageDialog).show();
    }

    public final void showMessageDialogWithText(Context context, String message) {
        Intrinsics.checkNotNullParameter(context, "context");
        dismissMessageDialog();
        messageDialog = new ToastDialog(context, message, view -> {
            Intrinsics.checkNotNullParameter(context, "$context");
            AppConfig.getInstance().clearUserCache((Activity) context);
        });
        Intrinsics.checkNotNull(messageDialog);
        ((Dialog) messageDialog).show();
    }

    /**
     * Button text is applied only after show, so the dialog is already visible when
     * setButtonTextRes runs.
     */
    public final void showMessageDialogWithProgress(Activity activity, int messageRes, int buttonRes, View.OnClickListener onClickListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissMessageDialog();
        messageDialog = new ToastDialog(activity, messageRes, onClickListener);
        Intrinsics.checkNotNull(messageDialog);
        ((Dialog) messageDialog).show();
        Intrinsics.checkNotNull(messageDialog);
        ((ToastDialog) messageDialog).setButtonTextRes(buttonRes);
    }

    /**
     * Same flow as the progress variant, but the button label comes from a plain string instead of
     * an int.
     */
    public final void showMessageDialogWithSubtitle(Activity activity, String message, String buttonStr, View.OnClickListener onClickListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissMessageDialog();
        messageDialog = new ToastDialog(activity, message, onClickListener);
        Intrinsics.checkNotNull(messageDialog);
        ((Dialog) messageDialog).show();
        Intrinsics.checkNotNull(messageDialog);
        ((ToastDialog) messageDialog).setButtonText(buttonStr);
    }

    /**
     * Every argument after the activity goes straight to FullWindowDialog; the previous
     * notification dialog is closed first, so only the newest one is tracked.
     */
    public final void showNotificationDialog(HomeActivity activity, NotificationInfo notificationInfo, int buttonIndex, BaseFragment fragment, int orderView, FullWindowDialog.DismissCallback dismissCallback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissNotificationDialog();
        notificationDialog = new FullWindowDialog(activity, notificationInfo, buttonIndex, fragment, orderView, dismissCallback);
        Intrinsics.checkNotNull(notificationDialog);
        ((Dialog) notificationDialog).show();
    }

    /**
     * Uses the tip field, so it replaces only an earlier tip dialog and leaves message and choice
     * dialogs open.
     */
    public final void showOptionDialog(Activity activity, int messageRes, View.OnClickListener onClickListener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dismissTipDialog();
        tipDialog = new SingleButtonDialog(activity, messageRes, onClickListener);
        Intrinsics.checkNotNull(tipDialog);
        ((Dialog) tipDialog).show();
    }

    /**
     * The ToastDialog2 is not stored in any field, so neither dismissAll nor any dismiss method
     * can close it; the activity must also be non-null here, while the other Activity methods
     * return quietly on null.
     */
    public final void showProgressDialog(Activity activity, int messageRes) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        new ToastDialog2(activity, messageRes).show();
    }

    public static final class DialogManagerHolder {
        private DialogManagerHolder() {
        }

        public DialogManagerHolder(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final DialogManager getInstance() {
            return DialogManager.peekInstance();
        }

        /**
         * Double-checked creation: the unlocked check skips the lock once an instance exists, and
         * the second check inside the lock stops two threads that both saw null from each building
         * one.
         */
        public final DialogManager getOrCreateInstance() {
            if (getInstance() == null) {
                synchronized (DialogManager.class) {
                    if (DialogManager.companion.getInstance() == null) {
                        DialogManager.companion.setInstance(new DialogManager());
                    }
                    Unit unit = Unit.INSTANCE;
                }
            }

            DialogManager result = DialogManager.companion.getInstance();
            Intrinsics.checkNotNull(result);
            return result;
        }

        public final void setInstance(DialogManager dialogManager) {
            DialogManager.setInstance(dialogManager);
        }
    }
}
