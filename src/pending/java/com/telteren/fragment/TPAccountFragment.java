/*
 * Shows a settings screen with three rows (apps, left mode and notifications), a draggable list
 * and a content area, and sends every user action to TPAccountPresenter. The presenter fills the
 * screen back in through the TPAccountView setters. onCreateView fixes the order: it inflates the
 * layout, resolves all views, lets the presenter initialise, and only then binds listeners. That
 * order matters because the presenter's setter calls during initData need the fields that
 * findViews has already set. Picking a list item can push a TPSettingFragment onto the hosting
 * HomeActivity.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.mvp.view.TPAccountView;
import com.telteren.presenter.fragmentpresenter.TPAccountPresenter;
import com.telteren.view.SwitchView;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class TPAccountFragment extends TelterenPresenterFragment<TPAccountPresenter> implements TPAccountView
{
    private RelativeLayout titleLayout;
    private DragSortListView listView;

    private ImageView appsIcon;
    private TextView appsText;
    private SwitchView appsSwitch;

    private ImageView leftModeIcon;
    private TextView leftModeText;
    private SwitchView leftModeSwitch;

    private ImageView notifyIcon;
    private TextView notifyText;
    private SwitchView notifySwitch;

    private RelativeLayout contentLayout;

    /**
     * Each switch gets both a click handler and a swipe-state handler, so a tap and a swipe reach
     * different presenter methods and the presenter can treat them separately.
     */
    private void bindListeners()
    {
        // 点击按钮
        {
            appsSwitch.setOnClick(presenter::onAppsSwitchClicked);
            appsSwitch.setOnSwipeChangeStateListener(presenter::onAppSwipeStateChanged);

            leftModeSwitch.setOnSwipeChangeStateListener(presenter::onLeftModeSwipeChanged);
            leftModeSwitch.setOnClick(presenter::onLeftModeClicked);

            notifySwitch.setOnSwipeChangeStateListener(presenter::onNotifySwipeChanged);
            notifySwitch.setOnClick(presenter::onNotifyClicked);

            // Only the adapter view and position go to the presenter; the clicked row view and the
            // row id are dropped.
            listView.setOnItemClickListener((parent, view, position, id) -> presenter.onItemClick(parent, position));
        }
    }

    /**
     * All three rows reuse the child ids iv, tv and sv, so each lookup is scoped to its row's
     * RelativeLayout. Searching from root would return the first match every time and wire all
     * three fields to the apps row.
     */
    private void findViews()
    {
        {
            titleLayout = root.findViewById(R.id.fragment_tp_account_title);

            RelativeLayout appLayout = root.findViewById(R.id.fragment_tp_account_apps);
            appsIcon = appLayout.findViewById(R.id.iv);
            appsText = appLayout.findViewById(R.id.tv);
            appsSwitch = appLayout.findViewById(R.id.sv);

            RelativeLayout leftModeLayout = root.findViewById(R.id.fragment_tp_account_left_mode);
            leftModeIcon = leftModeLayout.findViewById(R.id.iv);
            leftModeText = leftModeLayout.findViewById(R.id.tv);
            leftModeSwitch = leftModeLayout.findViewById(R.id.sv);

            RelativeLayout noticeLayout = root.findViewById(R.id.fragment_tp_notification);
            notifyIcon = noticeLayout.findViewById(R.id.iv);
            notifyText = noticeLayout.findViewById(R.id.tv);
            notifySwitch = noticeLayout.findViewById(R.id.sv);

            // The list and content layout are looked up from root, so their ids must be unique in
            // the inflated layout.
            listView = root.findViewById(R.id.fragment_tp_account_lv);
            contentLayout = root.findViewById(R.id.fragment_tp_account_layout);
        }
    }

    @Override
    public DragSortListView getListView()
    {
        return listView;
    }

    /**
     * The visibility value is passed straight to the view, so it must be one of View.VISIBLE,
     * INVISIBLE or GONE.
     */
    @Override
    public void setContentVisibility(int visibility)
    {
        contentLayout.setVisibility(visibility);
    }

    @Override
    public void setAppsItem(int res, int textRes)
    {
        appsIcon.setBackgroundResource(res);
        appsText.setText(textRes);
    }

    /**
     * The cast means this fragment must be hosted by HomeActivity, or opening a setting page
     * throws ClassCastException.
     */
    @Override
    public void openSettingPage(int accountIndex, String title, String tp, ArrayList id)
    {
        ((HomeActivity) activity).showFragment(TPSettingFragment.newInstance(accountIndex, title, tp, id));
    }

    @Override
    public void setAppsSwitch(boolean isSelected)
    {
        appsSwitch.setStatus(isSelected);
    }

    @Override
    public void goBack()
    {
        ((HomeActivity) activity).goBack();
    }

    @Override
    public void setLeftModeItem(int res, int textRes)
    {
        leftModeIcon.setBackgroundResource(res);
        leftModeText.setText(textRes);
    }

    @Override
    public void setLeftModeSwitch(boolean isSelected)
    {
        leftModeSwitch.setStatus(isSelected);
    }

    @Override
    public void initTitleBar()
    {
        initTitle(titleLayout);
    }

    @Override
    public void setNotifyItem(int res, int textRes)
    {
        notifyIcon.setBackgroundResource(res);
        notifyText.setText(textRes);
    }

    @Override
    public void setNotifySwitch(boolean isSelected)
    {
        notifySwitch.setStatus(isSelected);
    }

    @Override
    public Class<TPAccountPresenter> getPresenterClass()
    {
        return TPAccountPresenter.class;
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates with a null parent, so the view is not attached to container and its root
        // layout params are not resolved against it; the lint warning for that is suppressed
        // above.
        root = inflater.inflate(R.layout.fragment_tp_account, null);

        findViews();

        // Runs after findViews so the presenter's calls to setAppsItem, setLeftModeSwitch and the
        // others find non-null views, and before bindListeners so no click reaches the presenter
        // before it has its data.
        presenter.initData();

        bindListeners();

        return root;
    }
}
