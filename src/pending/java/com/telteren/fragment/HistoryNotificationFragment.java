/*
 * Hosts a searchable list of past notifications for one app, identified by an appId passed in the
 * fragment arguments. The fragment only finds and exposes views, while
 * HistoryNotificationPresenter builds the list and search behaviour, reacts to the title bar's
 * right button and calls back into the setters here. During view creation the views are found and
 * the title is set up. The presenter's list and search setup then run, and presenter.init is
 * called only after them.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.telteren.R;
import com.telteren.mvp.view.HistoryNotificationView;
import com.telteren.presenter.fragmentpresenter.HistoryNotificationPresenter;
import com.telteren.view.ConfirmDialog;

public class HistoryNotificationFragment extends TelterenPresenterFragment<HistoryNotificationPresenter> implements HistoryNotificationView {
    private RecyclerView list;

    private RelativeLayout titleLayout;

    private EditText searchInput;
    private Button cancelButton;

    private int appId;

    /**
     * Stores the id in the arguments bundle rather than a field, so the framework restores it when
     * the fragment is recreated.
     */
    public static HistoryNotificationFragment newInstance2(int id) {
        HistoryNotificationFragment f = new HistoryNotificationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("appId", id);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, or without the key, appId stays 0.
        if(bundle != null) {
            appId = bundle.getInt("appId");
        }
    }

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_last_days_notification, null);
        findViews();
        setupViews();
        presenter.init();
        return root;
    }

    @Override
    public Class<HistoryNotificationPresenter> getPresenterClass() {
        return HistoryNotificationPresenter.class;
    }

    private void setupViews(){
        initTitle(titleLayout);
        setTitle(getString(R.string.History));
        presenter.setupList();
        presenter.setupSearch();
        // Clicks on the right button are forwarded to the presenter, which changes the button's
        // text and visibility through setRightSaveText and setRightSaveVisibility.
        right_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onRightButtonClick();
            }
        });
    }

    @Override
    public void setRightSaveText(String text) {
        // Posted to the UI thread, so the presenter may call it from a background thread.
        activity.runOnUiThread(() -> right_save.setText(text));
    }

    @Override
    public void showDialog(String title, String hint, String text, View.OnClickListener listener) {
        new ConfirmDialog(activity, title, hint, text, listener, null).show();
    }

    @Override
    public int getAppId() {
        return appId;
    }

    @Override
    public void setRightSaveVisibility(int visibility) {
        activity.runOnUiThread(() -> right_save.setVisibility(visibility));
    }

    @Override
    public EditText getSearchInput() {
        return searchInput;
    }

    @Override
    public void setCancelVisibility(int visibility) {
        // Only 1 shows the button, and only 3 hides it without reserving space. Any other value
        // leaves its visibility unchanged. Unlike the other setters, this one runs on the calling
        // thread.
        if(visibility == 1){
            cancelButton.setVisibility(View.VISIBLE);
        }else if(visibility == 3){
            cancelButton.setVisibility(View.GONE);
        }
    }

    @Override
    public Button getCancelButton() {
        return cancelButton;
    }

    @Override
    public RecyclerView getList() {
        return list;
    }

    private void findViews(){
        titleLayout = (RelativeLayout) root.findViewById(R.id.fragment_last_days_notification_title);
        list = (RecyclerView) root.findViewById(R.id.fragment_last_days_notification_list);
        searchInput = (EditText) root.findViewById(R.id.fragment_last_days_search);
        cancelButton = (Button) root.findViewById(R.id.fragment_last_days_search_cancel);
    }
}
