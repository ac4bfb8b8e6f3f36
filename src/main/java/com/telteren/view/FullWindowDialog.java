/*
 * Shows one notification in a full-width dialog with its title, creation time and body, plus up to
 * three action buttons. onCreate inflates the layout, findViews binds the widgets, and
 * setupContent fills the text, wires a double tap on the title that opens the notification's
 * target, and caps the body height. Last, setupContent hands the dialog to an ActionHandler picked
 * by actionType, which can configure the buttons. Every button click and the title double tap end
 * in dismiss, which also fires the optional DismissCallback supplied by the caller.
 */
package com.telteren.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.fragment.BaseFragment;
import com.telteren.manager.NotificationHelper;
import com.telteren.manager.NotificationTexts;
import com.telteren.model.NotificationInfo;

import app.dialog.DialogSizer;
import app.util.TextViewUtil;
import app.util.ViewUtil;

import app.action.ActionHandler;
import app.actionfactory.ActionHandlerFactory;

import app.text.LineHeights;

public class FullWindowDialog extends Dialog {

    /**
     * Lets the creator react to every dismissal, whichever path closed the dialog.
     */
    public interface DismissCallback {
        void dismiss();
    }

    private HomeActivity activity;
    private TextView contentView;
    private int actionType;
    private TextView titleView;
    private TextView timeView;
    private Button firstButton;
    private Button secondButton;
    private Button thirdButton;
    private NotificationInfo notification;
    /**
     * fragment and position are not read in this class; they are passed through to the
     * ActionHandler together with the notification.
     */
    private BaseFragment fragment;
    private int position;
    private View secondDivider ;
    private View thirdDivider ;
    private DismissCallback dismissCallback ;

    public FullWindowDialog(HomeActivity activity, NotificationInfo notification, int actionType, BaseFragment fragment,
                            int position, DismissCallback dismissCallback) {
        super(activity, R.style.dialog);
        this.activity = activity;
        this.notification = notification;
        this.actionType = actionType;
        this.fragment = fragment;
        this.position = position;
        this.dismissCallback = dismissCallback ;
    }

    /**
     * An actionType with no handler yields null, and then no button listeners are attached by this
     * class. The handler receives this dialog, so it can call the button setters below.
     */
    private void dispatchAction() {
        ActionHandler handler = ActionHandlerFactory.getHandler(actionType);
        if (handler != null) {
            handler.handle(this, this.fragment, this.position, this.notification);
        }
    }

    private void setupContent() {
        DialogSizer.setDialogWidth(activity, this);
        TextViewUtil.setEllipsizedText(titleView, 3, NotificationTexts.bodyTitleOrTitle(notification));
        timeView.setText(NotificationTexts.originalCreatedDateText(getContext(), notification));
        contentView.setText(NotificationTexts.notificationBody(getContext(), notification));

        //title 设置
        ViewUtil.setDoubleTapClickListener(titleView, getContext(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is opened before the notification is marked opened. The dialog is
                // dismissed last, which also runs the DismissCallback.
                NotificationHelper.openNotificationTarget(activity, notification);
                NotificationHelper.markNotificationOpened(activity, notification.getAppId(), notification.getMessageId());
                FullWindowDialog.this.dismiss();
            }});
        //contentView 设置maxHeight，超过maxHeight部分用...表示
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //获取实际高度
                int realHeight = contentView.getMeasuredHeight();
                //获取当前行高
                float lineHeight = LineHeights.getLineHeight(contentView);
                //获取maxheight
                int maxHeight = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_content_maxHeight);
                // The listener runs on every layout pass and detaches itself only once the body is
                // taller than the limit, so a short body keeps it attached and rechecked. A zero
                // height means the view is not measured yet. Example: a maxHeight of 300 px and a
                // lineHeight of 40 px give 7.5, cast down to 7 lines, so the ellipsized text stays
                // under the limit.
                if (realHeight!=0&&realHeight>maxHeight) {
                    contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int maxLines = (int) (maxHeight / lineHeight);
                    contentView.setMaxLines(maxLines);
                    contentView.setEllipsize(TextUtils.TruncateAt.END);
                }
            }
        });
        // Runs last because the handler may call the button setters, which need the fields that
        // findViews assigns.
        dispatchAction();
    }

    private void findViews() {
        contentView = (TextView) findViewById(R.id.dialog_full_window_content);
        titleView = (TextView) findViewById(R.id.dialog_full_window_title);
        timeView = (TextView) findViewById(R.id.dialog_full_window_time);
        firstButton = (Button) findViewById(R.id.dialog_first_button);
        secondButton = (Button) findViewById(R.id.dialog_second_button);
        thirdButton = (Button) findViewById(R.id.dialog_third_button);
        secondDivider = (View) findViewById(R.id.dialog_second_button_divider) ;
        thirdDivider = (View) findViewById(R.id.dialog_third_button_divider) ;
    }

    /**
     * super runs first, so the callback fires after the dialog's own dismissal.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if(dismissCallback!=null){
            dismissCallback.dismiss();
        }
    }

    /**
     * Call each button setter only after onCreate, since the button fields stay null until
     * findViews runs. The wrapper always dismisses after the caller's listener, so passing null
     * makes the button a plain close button.
     */
    public void setFirstButtonListener(final View.OnClickListener listener) {
        firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public void setFirstButtonText(int resId) {
        firstButton.setText(resId);
    }

    public void setFirstButtonVisibility(int visibility) {
        firstButton.setVisibility(visibility);
    }

    public void setSecondButtonListener(final View.OnClickListener listener) {
        secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public void setSecondButtonText(int resId) {
        secondButton.setText(resId);
    }

    /**
     * The divider is shown or hidden together with its button; setFirstButtonVisibility changes no
     * divider.
     */
    public void setSecondButtonVisibility(int visibility) {
        secondDivider.setVisibility(visibility);
        secondButton.setVisibility(visibility);
    }

    public void setThirdButtonListener(final View.OnClickListener listener) {
        thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
    }

    public void setThirdButtonText(int resId) {
        thirdButton.setText(resId);
    }

    public void setThirdButtonVisibility(int visibility) {
        thirdDivider.setVisibility(visibility);
        thirdButton.setVisibility(visibility);
    }

    /**
     * The order matters: the layout must be set before findViews, and setupContent reads the
     * fields that findViews assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_full_window);
        findViews();
        setupContent();
    }

}
