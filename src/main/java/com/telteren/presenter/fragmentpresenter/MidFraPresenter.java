/*
 * Drives the account tab of a tabbed screen. setupMenuItems fills the title and the menu entries,
 * then initState picks the logged-in or logged-out path from AppConfig. The logged-in path shows
 * the user's initials and username, stores the log button text and selects the first tab. The
 * logged-out path hands the activity to MidManager.openWelcomeAndClean. Deleting the account goes
 * from a dialog to a progress dialog and a network request; on success the app is cleared and the
 * logged-out path runs. logButtonText is the only field, and onButtonClicked reads it.
 */
package com.telteren.presenter.fragmentpresenter;

import android.view.View;

import app.callback.StringResultCallback;
import app.dialog.DialogController;
import app.localconfig.ResponseParser;
import app.ui.contract.TabbedView;
import app.util.Logger;

import com.telteren.R;
import com.telteren.manager.AppConfig;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.MidManager;
import com.telteren.manager.NetworkApi;
import com.telteren.manager.NetworkErrorMessages;
import com.telteren.view.DeleteAccountDialog;

import java.util.Locale;

import base.BasePresenter;

/**
 * Presenter for MidFra UI state and navigation.
 */
public final class MidFraPresenter extends BasePresenter<TabbedView> {
    /**
     * Empty until showLoggedInState sets it. onButtonClicked shows the login dialog only when this
     * equals the T00107 string, and the logout dialog otherwise, including while it is still
     * empty.
     */
    private String logButtonText = "";

    /**
     * Shows progress and requests account deletion once the dialog is confirmed.
     */
    private static void onDeleteAccountClicked(final MidFraPresenter presenter, final View view) {
        // The progress dialog is dismissed first in each of the three callbacks, so it closes on
        // success, on a server failure and on an exception.
        DialogController.getInstance().showProgressDialog(presenter.getView().getActivityRes());
        NetworkApi.deleteAccount(presenter.getView().getActivityRes(), new StringResultCallback() {
            @Override
            public void onSuccess(String success) {
                DialogController.getInstance().dismissProgressDialog();
                // The app is cleared before onDeleteAccountConfirmed moves the UI to the
                // logged-out state.
                MidManager.getInstance().clearTelterenApp(presenter.getView().getActivityRes());
                onDeleteAccountConfirmed(presenter);
            }

            @Override
            public void onFailure(String failure) {
                DialogController.getInstance().dismissProgressDialog();
                // A failure carries a server response string that ResponseParser turns into
                // display text. onError instead maps the exception to a network message.
                String errorMessage = ResponseParser.parseMidErrorMessage(failure);
                presenter.getView().showErrorMessage(errorMessage, null);
            }

            @Override
            public void onError(Exception e) {
                DialogController.getInstance().dismissProgressDialog();
                String errorMessage = NetworkErrorMessages.getNetworkErrorMessage(e, presenter.getView().getActivityRes());
                presenter.getView().showErrorMessage(errorMessage, null);

            }
        });
    }

    /**
     * Moves the UI to logged-out state.
     */
    private void applyNoLoginState() {
        Logger.logVerbose("MidFraPre_midNoLoginState", "done");
        MidManager.getInstance().openWelcomeAndClean(getView().getActivityRes());
    }

    /**
     * Shows delete account dialog.
     */
    public void showDeleteAccountDialog() {
        MidFraPresenter presenter = this;
        // The dialog's confirm listener calls the static handler with the presenter captured on
        // the line above.
        DeleteAccountDialog deleteAccountDialog = new DeleteAccountDialog(getView().getActivityRes(), v -> onDeleteAccountClicked(presenter, v));
        deleteAccountDialog.show();
    }

    /**
     * Sets up the title and menu items, then applies the login state.
     */
    public void setupMenuItems() {
        getView().setTitle(getView().getActivityRes().getResources().getString(R.string.T00219));
        getView().setSize(R.drawable.moblorid, R.string.T00181);
        getView().scrollBy(R.drawable.mid_security_questions, R.string.T00182);
        getView().setRange(R.drawable.mid_change_password, R.string.T00183);
        getView().setOffsets(R.drawable.ic_delete, R.string.T00443);//Delete Account
        getView().setMargins(R.drawable.log_out, R.string.T00092);
        // The login state is applied last, after every menu entry has been set.
        initState();
    }

    /**
     * Moves the UI to logged-in state.
     */
    public void showLoggedInState() {
        getView().onBack();
        String userduisplayname = LoginInfo.getInstance().getMidInfo().getUsername();
        String firstName = LoginInfo.getInstance().getMidInfo().getFirstName();
        String lastname = LoginInfo.getInstance().getMidInfo().getLastName();

        // The subtitle is the initials. For example, "ada" and "lovelace" give "AL", upper-cased
        // in the device locale. An empty name contributes no initial.
        getView().setSubtitleText((firstName.isEmpty() ? "" : firstName.substring(0, 1)).toUpperCase(Locale.getDefault()) +
                (lastname.isEmpty() ? "" : lastname.substring(0, 1)).toUpperCase(Locale.getDefault()));
        getView().setTabTitle(userduisplayname);
        Logger.logVerbose("MidFraPresenter_midLoginState", "info=>" + firstName + "||" + lastname + "||" + userduisplayname);
        // This stores the T00092 string, which is the same text set on the log-out menu entry in
        // setupMenuItems.
        logButtonText = getView().getActivityRes().getResources().getString(R.string.T00092);
        getView().showToast(logButtonText);
        getView().setTabIndex(0);
        getView().selectTab(0);
    }

    /**
     * Applies state based on current login.
     */
    public void initState() {
        // The login flag in AppConfig alone decides the path. The logged-out path opens the
        // welcome screen rather than filling in this tab.
        if (AppConfig.getInstance().isTelterenIdLogin()) {
            Logger.logVerbose("MidFraPre_midStateInit", "TelterenID Login");
            showLoggedInState();
        } else {
            Logger.logVerbose("MidFraPre_midStateInit", "TelterenID No Login");
            applyNoLoginState();
        }
    }

    /**
     * Handles a click on the log button.
     */
    public void onButtonClicked() {
        if (logButtonText.equals(getView().getActivityRes().getResources().getString(R.string.T00107))) {
            getView().showLoginDialog();
        } else {
            getView().showLogoutDialog();

        }
    }

    /**
     * Returns from delete-account flow.
     */
    private static void onDeleteAccountConfirmed(MidFraPresenter presenter) {
        presenter.applyNoLoginState();
    }

    /**
     * Logs out and moves the UI to logged-out state.
     */
    public void logout() {
        // MidManager logs out first, and only then does the logged-out path open the welcome
        // screen.
        MidManager.getInstance().logOutTelterenApp(getView().getActivityRes());
        applyNoLoginState();
    }
}
