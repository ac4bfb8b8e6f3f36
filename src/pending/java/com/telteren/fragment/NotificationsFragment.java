/*
 * Shows a notification list as a passive view for NotificationsFraPresenter, which owns the
 * RecyclerView's contents. The presenter also owns the title's right-hand save button, and it
 * receives resume, destroy and save-click events. Several setters post to the UI thread so that
 * the presenter can call them from background work.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.fragment.helper.InstallAppHelper;
import com.telteren.contract.view.NotificationsView;
import com.telteren.presenter.fragmentpresenter.NotificationsFraPresenter;
import com.telteren.view.ConfirmDialog;

@SuppressLint("ValidFragment")
public class NotificationsFragment extends TelterenPresenterFragment<NotificationsFraPresenter> implements NotificationsView{


	private RelativeLayout titleLayout;
	// View manage
	private LinearLayout rootLayout;
	/**
	 * Handed to the presenter through getNotificationList, which fills it.
	 */
	private RecyclerView notificationList;
	private TextView noText;

	private void bindViews() {
		titleLayout = (RelativeLayout)root.findViewById(R.id.fragment_notifications_title);
		notificationList = (RecyclerView) root.findViewById(R.id.fragment_notifications_list);
		noText = (TextView) root.findViewById(R.id.fragment_notifications_no);
		rootLayout = (LinearLayout) root.findViewById(R.id.fragment_notifications_root);

	}
	// UI Get
	@Override
	public RecyclerView getNotificationList() {
		return notificationList;
	}
	@Override
	public void setListVisibility(int visibility){
		// Posted with runOnUiThread so that callers on worker threads can toggle the list.
		activity.runOnUiThread(() -> notificationList.setVisibility(visibility));
	}
	@Override
	public void openHistoryNotification(int id){
		((HomeActivity) activity).showFragment(HistoryNotificationFragment.newInstance(id));
	}
	// Action
	@Override
	public void showDialog(String message, String sure, String cancel,
                           View.OnClickListener listener) {
		// The cancel action is null, so only the confirm button carries behaviour supplied by the
		// caller.
		ConfirmDialog dialog = new ConfirmDialog(activity, message, sure, cancel, listener, null);
		dialog.show();
	}
	@Override
	public void setupTitle() {
		initTitle(titleLayout);
	}
	@Override
	public void setRightSaveEnabled(boolean enabled) {
			activity.runOnUiThread(() -> {
				if(enabled) {
					right_save.setTextColor(Color.WHITE);
					right_save.setEnabled(true);
				} else {
					// The disabled state uses the line_gray resource colour and the enabled state
					// uses white, so the text colour tracks whether the button is enabled.
					right_save.setTextColor(getActivity().getResources().getColor(R.color.line_gray));
					right_save.setEnabled(false);
				}
			});
	}
	@Override
	public void setRightSaveText(String text) {
		activity.runOnUiThread(() -> right_save.setText(text));
	}
	@Override
	public void setRightSaveVisibility(int visibility) {
			activity.runOnUiThread(() -> right_save.setVisibility(visibility));
	}
	@Override
	public void setNoTextVisibility(boolean visible){
		// Unlike the setters around it, this one is not posted, so it must be called on the UI
		// thread.
		noText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public Class<NotificationsFraPresenter> getPresenterClass() {
		return NotificationsFraPresenter.class;
	}


	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_notifications, null);
		bindViews();
		presenter.init();
		// right_save is assigned only in initTitle, which this class reaches through setupTitle.
		// That call must happen during presenter.init(), or this line throws NullPointerException.
		right_save.setOnClickListener(v -> presenter.onRightSaveClicked());
		// A tap on the background passes the list to InstallAppHelper.reset.
		rootLayout.setOnClickListener((v) -> InstallAppHelper.reset(notificationList));
		return root;
	}	
	@Override
	public void onResume() {
		super.onResume();
		presenter.onResume();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.onDestroy();
	}

}
