/*
 * Builds the account settings screen that a presenter drives through the MidView callbacks.
 * onCreateView binds the account, security, password and logout rows, lets the presenter fill them
 * through the set*Item calls, then attaches click handling. The first three rows open replacement
 * fragments in the hosting HomeActivity. Logout is handed to the presenter, which can answer by
 * showing the choice or sign-out dialog. refreshView reads the current user from LoginInfo and
 * rewrites the header and logout row directly.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.activity.BackMidActivity;
import com.telteren.activity.HomeActivity;
import com.telteren.activity.RegisterIdActivity;
import com.telteren.util.Logger;
import com.telteren.contract.view.MidView;
import com.telteren.manager.LoginInfo;
import com.telteren.presenter.common.view.actions.ChangePwActions;
import com.telteren.presenter.fragmentpresenter.MidPresenter;
import com.telteren.view.ChoiceDialog;
import com.telteren.view.ConfirmDialog;

@SuppressLint("ValidFragment")
public class MidFragment extends TelterenPresenterFragment<MidPresenter>
        implements View.OnClickListener,MidView,ChangePwActions {

    private RelativeLayout titleLayout;
    /**
     * Applies one row's icon as a background resource and its label from a string resource id;
     * every row's set*Item callback routes through here.
     */
    private void setItem(ImageView v, int logoRes, TextView t, int nameRes){
        v.setBackgroundResource(logoRes);
        t.setText(nameRes);
    }
    /**
     * Each row routes its clicks to onClick below, which tells them apart by view id.
     */
    private void bindClickListeners() {
        accountLayout.setOnClickListener(this);
        securityLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        logoutLayout.setOnClickListener(this);
    }
    @Override
    public void showChoiceDialog() {
        ChoiceDialog dialog = new ChoiceDialog(activity);
        dialog.show();
        dialog.setButtonListeners(v -> dialog.dismiss(), v -> {
            activity.runOnUiThread(() -> {
                presenter.confirmChoice();
                dialog.dismiss();
            });
        });
        // The two extra links start separate activities and leave the dialog open.
        dialog.setOnBackMidClickListener(v -> {
            Intent intent = new Intent(activity, BackMidActivity.class);
            activity.startActivity(intent);
        });

        dialog.setOnRegisterIdClickListener(v -> {
            Intent intent = new Intent(activity, RegisterIdActivity.class);
            activity.startActivity(intent);
        });
    }
    @Override
    public void showSignOutDialog() {
        // The confirm action hands off to presenter.signOut(); the cancel action is an empty
        // lambda.
        ConfirmDialog dialog = new ConfirmDialog(activity,
                getString(R.string.SIGN_OUT_APP),
                getString(R.string.CONFIRM), getString(R.string.CANCEL),
                v -> presenter.signOut(), v -> {
        });
        // Outside touches are ignored, so only the two buttons or back can leave the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private LinearLayout loginStateLayout;
    private LinearLayout accountLayout;
    private ImageView accountIcon;
    private TextView accountName;
    private LinearLayout securityLayout;
    private ImageView securityIcon;
    private TextView securityName;
    private LinearLayout passwordLayout;
    private ImageView passwordIcon;
    private TextView passwordName;
    private LinearLayout logoutLayout;
    private TextView logoutName;
    private ImageView logoutIcon;
    private ImageView logoutNext;
    private TextView idText;
    private TextView nameText;


    /**
     * Row widgets are looked up inside their own row layout, because every row reuses the ids
     * setting_icon and setting_name. A lookup from root would return the first row's widgets each
     * time.
     */
    private void bindViews() {
        titleLayout = (RelativeLayout) root.findViewById(R.id.fragment_mid_title);
        loginStateLayout = (LinearLayout) root.findViewById(R.id.fragment_mid_loginState);
        accountLayout = (LinearLayout) root.findViewById(R.id.fragment_mid_account);
        accountIcon = (ImageView)accountLayout.findViewById(R.id.setting_icon);
        accountName = (TextView)accountLayout.findViewById(R.id.setting_name);
        securityLayout = (LinearLayout) root.findViewById(R.id.fragment_mid_security);
        securityIcon = (ImageView)securityLayout.findViewById(R.id.setting_icon);
        securityName = (TextView)securityLayout.findViewById(R.id.setting_name);
        passwordLayout = (LinearLayout) root.findViewById(R.id.fragment_mid_password);
        passwordIcon = (ImageView)passwordLayout.findViewById(R.id.setting_icon);
        passwordName = (TextView)passwordLayout.findViewById(R.id.setting_name);

        logoutLayout = (LinearLayout) root.findViewById(R.id.fragment_mid_logout);
        logoutIcon = (ImageView)logoutLayout.findViewById(R.id.setting_icon);
        logoutName = (TextView)logoutLayout.findViewById(R.id.setting_name);
        // Only the logout row keeps a handle on its trailing setting_next image, so that
        // setLogoutItem can hide it.
        logoutNext = (ImageView)logoutLayout.findViewById(R.id.setting_next);

        idText = (TextView) root.findViewById(R.id.fragment_mid_id);
        nameText = (TextView) root.findViewById(R.id.fragment_mid_name);
    }

    @Override
    public void setLoginStateVisibility(int visibility) {
        loginStateLayout.setVisibility(visibility);
    }
    @Override
    public void setAccountItem(int iconRes, int nameRes) {
        setItem(accountIcon,iconRes,accountName,nameRes);
    }
    @Override
    public void setSecurityItem(int iconRes, int nameRes) {
        setItem(securityIcon,iconRes,securityName, nameRes);
    }
    @Override
    public void setPasswordItem(int iconRes, int nameRes) {
        setItem(passwordIcon,iconRes,passwordName,nameRes);
    }
    @Override
    public void setLogoutItem(int iconRes, int nameRes) {
        setItem(logoutIcon,iconRes,logoutName,nameRes);
        // Logout is an action, not a navigation row, so its forward indicator is removed.
        logoutNext.setVisibility(View.GONE); //hide
    }
    @Override
    public void setLogoutText(String name) {
        // Vertical centring is reapplied here and in refreshView so that the replaced label sits
        // in line with the icon.
        logoutName.setGravity(Gravity.CENTER_VERTICAL);
        logoutName.setText(name);
    }
    @Override
    public void setIdText(String name){
        idText.setText(name);
    }
    @Override
    public void setupTitle() {
        // titleLayout must already be bound, so this only works after bindViews().
        initTitle(titleLayout);
    }
    /**
     * Requires the host to be a HomeActivity; any other activity makes the cast throw
     * ClassCastException.
     */
    @Override
    public void goHome() {
        ((HomeActivity)activity).refreshLoginState();
    }

    @Override
    public void setLogoutIconVisibility(int visibility) {
        logoutIcon.setVisibility(visibility);
    }
    @Override
    public void setNameText(String name) {
        nameText.setText(name);
    }

    @Override
    public Class<MidPresenter> getPresenterClass() {
        return MidPresenter.class;
    }




    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindViews must run before presenter.init(), because the presenter's callbacks write
        // straight into the bound fields. Listeners are attached last.
        root = inflater.inflate(R.layout.fragment_mid, null);
        bindViews();
        presenter.init();
        bindClickListeners();
        return root;
    }
    @Override
    public void onClick(View v) {
        // The local is only a holder for the fragment that HomeActivity shows. Ids that match no
        // case are ignored.
        TelterenFragment telterenFragment = null;
        switch (v.getId()) {
            case R.id.fragment_mid_account:
                telterenFragment = new ChangeIdFragment();
                ((HomeActivity)activity).showFragment(telterenFragment);
                break;
            case R.id.fragment_mid_security:
                // The null argument is cast to String so that a single newInstance overload is
                // selected.
                telterenFragment = SecurityQuestionFragment.newInstance((String) null);
                ((HomeActivity)activity).showFragment(telterenFragment);
                break;
            case R.id.fragment_mid_password:
                telterenFragment = new ChangePwFragment();
                ((HomeActivity)activity).showFragment(telterenFragment);
                break;
            case R.id.fragment_mid_logout:
                // The presenter decides what logout does, for example by calling showChoiceDialog
                // or showSignOutDialog.
                presenter.onLogoutClicked();
                break;
        }

    }
   
    @Override
    @SuppressLint("SetTextI18n")
    public void refreshView() {
        // Redraws the logged-in header from LoginInfo without going through the presenter, and
        // also asks HomeActivity to refresh its own login state.
        Logger.log("MidFragment_update","back to MidFragment");
        ((HomeActivity) activity).refreshLoginState();

        String username = LoginInfo.getInstance().getMidInfo().getUsername();
        String firstName = LoginInfo.getInstance().getMidInfo().getFirstName();
        String lastName = LoginInfo.getInstance().getMidInfo().getLastName();
        // Shows the upper-cased first letters of the first and last name. For "anna" and "berg"
        // this gives "AB". Both names must be non-empty, because substring(0,1) on an empty string
        // throws StringIndexOutOfBoundsException.
        nameText.setText(firstName.substring(0,1).toUpperCase() + lastName.substring(0,1).toUpperCase());//set login info
        idText.setText(username);

        logoutName.setGravity(Gravity.CENTER_VERTICAL);
        logoutName.setText(R.string.SIGN_OUT);
        logoutIcon.setVisibility(View.VISIBLE); //show

        loginStateLayout.setVisibility(View.VISIBLE);//show
    }
    /**
     * Public entry point for other classes to make the presenter reload this screen.
     */
    public void reloadData(){
        presenter.reload();
    }
}
