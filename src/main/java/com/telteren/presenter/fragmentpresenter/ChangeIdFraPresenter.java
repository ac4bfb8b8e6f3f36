/*
 * Presents a two-field name editor. setupView fills the view from the cached MID info in AppConfig
 * and shows the stored names' initials. save reads both fields back, builds an encoded form body
 * and sends it through NetworkApi.updateAccount. The name fields are shared with the anonymous
 * result callback, which reads them through the static access methods. On success the names are
 * persisted; on error or failure the view is reset and an error is shown.
 */
package com.telteren.presenter.fragmentpresenter;

import android.net.Uri;
import app.callback.StringResultCallback;

import android.app.Activity;

import com.telteren.R;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.NetworkApi;
import com.telteren.manager.NetworkErrorMessages;
import com.telteren.manager.AppConfig;

import java.util.Locale;

import app.localconfig.ResponseParser;

import app.ui.contract.TextInputView;

import app.util.StringUtil;
import app.util.FileUtil;
import app.util.Logger;

import base.BasePresenter;

public final class ChangeIdFraPresenter extends BasePresenter {
    /**
     * Holds the cached names after populateFields and the typed names after validateInput; the
     * callback reads whichever was set last.
     */
    private String firstName = "";
    private String lastName = "";
    private String requestBody = "";

    /**
     * accessFirstName, accessLastName and accessResetView give the callback in submitNameChange
     * access to private state.
     */
    public static final String accessFirstName(ChangeIdFraPresenter presenter) {
        return presenter.firstName;
    }

    public static final String accessLastName(ChangeIdFraPresenter presenter) {
        return presenter.lastName;
    }

    public static final void accessResetView(ChangeIdFraPresenter presenter) {
        presenter.resetView();
    }

    /**
     * Reads both names from AppConfig's MID info and sets their uppercase initials, in the default
     * locale, as the input text.
     */
    private final void loadNames() {
        this.firstName = AppConfig.getInstance().getMidInfo2().getFirstName();
        this.lastName = AppConfig.getInstance().getMidInfo2().getLastName();

        // An empty cached name contributes no initial; e.g.
        // "ada" and "lovelace" give "AL".
        String firstInitial = this.firstName.isEmpty() ? "" : this.firstName.substring(0, 1);
        Locale firstLocale = Locale.getDefault();
        String upperCase = firstInitial.toUpperCase(firstLocale);

        String lastInitial = this.lastName.isEmpty() ? "" : this.lastName.substring(0, 1);
        Locale lastLocale = Locale.getDefault();
        String upperCase2 = lastInitial.toUpperCase(lastLocale);

        ((TextInputView) getView()).setInputText(upperCase + upperCase2);
    }

    /**
     * loadNames must run first so the fields are set. Then the view's placeholder gets the first
     * name, its hint the last name, and its error text the username.
     */
    private final void populateFields() {
        loadNames();

        ((TextInputView) getView()).setPlaceholder(this.firstName);
        ((TextInputView) getView()).setHint(this.lastName);
        TextInputView mainView = (TextInputView) getView();
        String username = AppConfig.getInstance().getMidInfo2().getUsername();
        mainView.setErrorText(username);
    }

    /**
     * Calls submit, turns loading on and shows the keyboard; used by cancelEdit and by both error
     * paths of the update callback.
     */
    private final void resetView() {
        ((TextInputView) getView()).submit();
        ((TextInputView) getView()).setLoading(true);
        ((TextInputView) getView()).showKeyboard();
    }

    /**
     * Each view value is stored before it is checked, so a rejected input still replaces the
     * field. A blank input text focuses the input and returns before the hint text is read. A
     * blank hint text hides the keyboard. Returns true only when both pass.
     */
    private final boolean validateInput() {
        String inputText = ((TextInputView) getView()).getInputText();
        this.firstName = inputText;
        if (StringUtil.isBlank(inputText)) {
            ((TextInputView) getView()).focusInput();
            return false;
        }
        String hintText = ((TextInputView) getView()).getHintText();
        this.lastName = hintText;
        if (StringUtil.isBlank(hintText)) {
            ((TextInputView) getView()).hideKeyboard();
            return false;
        }
        return true;
    }

    private final void submitNameChange() {
        // The body goes through StringUtil.parseEncodedQueryString before sending, and each
        // outcome reaches the view through getView when the callback runs.
        NetworkApi.updateAccount(((TextInputView) getView()).getActivityRes(), StringUtil.parseEncodedQueryString(this.requestBody), new StringResultCallback() {
            @Override
            public void onError(Exception e) {
                Logger.logVerbose("ChangeIdFraPre_updateMid", "error");
                ChangeIdFraPresenter.accessResetView(ChangeIdFraPresenter.this);
                TextInputView mainView = (TextInputView) ChangeIdFraPresenter.this.getView();
                Activity activityRes = ((TextInputView) ChangeIdFraPresenter.this.getView()).getActivityRes();
                mainView.showErrorMessage(NetworkErrorMessages.getNetworkErrorText(e, activityRes), null);
            }

            @Override
            public void onFailure(String response) {
                Logger.logVerbose("ChangeIdFraPre_updateMid", "failure=>" + response);
                // On a server failure, the response text is parsed for the MID error message shown
                // to the user.
                ChangeIdFraPresenter.accessResetView(ChangeIdFraPresenter.this);
                ((TextInputView) ChangeIdFraPresenter.this.getView()).showErrorMessage(ResponseParser.parseMidErrorMessage(response), null);
            }

            @Override
            public void onSuccess(String response) {
                Logger.logVerbose("ChangeIdFraPre_updateMid", "success=>" + response);
                ((TextInputView) ChangeIdFraPresenter.this.getView()).setInputEnabled(true);
                TextInputView mainView = (TextInputView) ChangeIdFraPresenter.this.getView();
                // Unlike loadNames, this takes the first character with no empty check, so it
                // relies on both names having passed validateInput in save.
                String firstInitial = ChangeIdFraPresenter.accessFirstName(ChangeIdFraPresenter.this).substring(0, 1);
                Locale firstLocale = Locale.getDefault();
                String upperCase = firstInitial.toUpperCase(firstLocale);
                String lastInitial = ChangeIdFraPresenter.accessLastName(ChangeIdFraPresenter.this).substring(0, 1);
                Locale lastLocale = Locale.getDefault();
                String upperCase2 = lastInitial.toUpperCase(lastLocale);
                mainView.setInputText(upperCase + upperCase2);
                ((TextInputView) ChangeIdFraPresenter.this.getView()).submit();
                // Persists the new names both to the MID files and to LoginInfo's MID info.
                FileUtil.writeTextInBase("MID/firstname", ChangeIdFraPresenter.accessFirstName(ChangeIdFraPresenter.this));
                FileUtil.writeTextInBase("MID/lastname", ChangeIdFraPresenter.accessLastName(ChangeIdFraPresenter.this));
                LoginInfo.getInstance().getMidInfo().setFirstName(ChangeIdFraPresenter.accessFirstName(ChangeIdFraPresenter.this));
                LoginInfo.getInstance().getMidInfo().setLastName(ChangeIdFraPresenter.accessLastName(ChangeIdFraPresenter.this));
            }
        });
    }

    /**
     * Disables input before resetView; no request is sent.
     */
    public final void cancelEdit() {
        ((TextInputView) getView()).setInputEnabled(false);
        resetView();
    }

    /**
     * init runs first, then the title and reset. populateFields fills the fields before input is
     * enabled and the right-hand save action is set.
     */
    public void setupView() {
        ((TextInputView) getView()).init();
        ((TextInputView) getView()).setTitle(((TextInputView) getView()).getActivityRes().getResources().getString(R.string.T00181));
        ((TextInputView) getView()).reset();
        populateFields();
        ((TextInputView) getView()).setInputEnabled(true);
        ((TextInputView) getView()).setRightImage(R.drawable.icon_edit);
        ((TextInputView) getView()).setRightText(R.string.save);
    }

    public final void save() {
        // Nothing is sent when validation fails. Otherwise the view is cleared, dismissed and
        // taken out of loading before the request starts.
        if (validateInput()) {
            ((TextInputView) getView()).clearInput();
            ((TextInputView) getView()).dismiss();
            ((TextInputView) getView()).setLoading(false);
            // Built as form fields with encoded values, e.g. Ada and Lovelace give "firstName=Ada&lastName=Lovelace".
            this.requestBody = "firstName=" + Uri.encode(this.firstName) + "&lastName=" + Uri.encode(this.lastName);
            submitNameChange();
        }
    }
}
