/*
 * Shows a screen of four choice buttons whose clicks are passed to ChoicePresenter, which drives
 * the screen back through the ChoiceView methods. onCreate inflates the layout, looks up the
 * views, runs presenter.init, and only then attaches the click listeners. Because of that order,
 * the presenter is set up before any click reaches it. The text-setting callbacks post their work
 * with runOnUiThread, so the presenter may call them from any thread. Permission results go back
 * to the presenter with the request code and grant results.
 */
package com.telteren.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.contract.view.ChoiceView;
import com.telteren.presenter.impl.ChoicePresenter;
import com.telteren.view.DivisionLineView;

public class ChoiceWayActivity extends PresenterActivity<ChoicePresenter> implements View.OnClickListener, ChoiceView {
    private DivisionLineView divisionLine;
    private TextView descriptionText;
    private Button emailButton;
    private Button phoneButton;
    private Button qrButton;
    private Button introduceButton;


    private void initViews() {
        initBaseViews();
        divisionLine = (DivisionLineView) findViewById(R.id.activity_choice_division_line);
        descriptionText = (TextView) findViewById(R.id.activity_choice_description);
        emailButton = (Button) findViewById(R.id.activity_choice_email);
        phoneButton = (Button) findViewById(R.id.activity_choice_phone);
        qrButton = (Button) findViewById(R.id.activity_choice_qr);
        introduceButton = (Button) findViewById(R.id.activity_choice_introduce);
    }

    private void setClickListeners() {
        emailButton.setOnClickListener(this);
        phoneButton.setOnClickListener(this);
        qrButton.setOnClickListener(this);
        introduceButton.setOnClickListener(this);
    }

    @Override
    public Class<ChoicePresenter> getPresenterClass() {
        // Names ChoicePresenter as the presenter type for this screen; the inherited presenter
        // field used below is of that type.
        return ChoicePresenter.class;
    }

    @Override
    public void setInputsFocusable(boolean focusable) {

    }

    @Override
    public void showDivisionText(int textId) {
        // The string id is resolved and applied on the UI thread.
        runOnUiThread(() -> divisionLine.setDivisionText(getString(textId)));
    }

    @Override
    public void showButtonTexts(int... resIds) {
        // Needs at least two ids. Index 0 labels the phone button, index 1 the email button, and a
        // third id, if given, the QR button. Further ids are ignored and the introduce button is
        // never relabelled. For example, showButtonTexts(a, b) changes phone and email and leaves
        // the QR text as laid out, while a single id changes nothing.
        if (resIds.length > 1) {
            runOnUiThread(() -> {
                phoneButton.setText(getString(resIds[0]));
                emailButton.setText(getString(resIds[1]));
                if (resIds.length > 2) {
                    qrButton.setText(getString(resIds[2]));
                }
            });
        }
    }

    @Override
    public void showDescription(int resId) {
        runOnUiThread(() -> descriptionText.setText(resId));
    }

    @Override
    public void submitForm() {

    }

    @Override
    public void showFieldErrors() {

    }

    @Override
    public void onConfigChanged() {

    }

    @Override
    public void resetFocus() {

    }

    @Override
    public void showOptions() {
        // Opens the activity held in the inherited targetClass, passing one extra: extraKey mapped
        // to extraValue.
        openActivity(targetClass, extraKey, extraValue);
    }

    @Override
    public void focusFirstName() {

    }

    @Override
    public void resetSubmitButton() {

    }

    @Override
    public void onClick(View v) {
        // Ids other than the four buttons fall through the switch and do nothing.
        int id = v.getId();
        switch (id) {
            case R.id.activity_choice_email:
                presenter.onEmailClick();
                break;
            case R.id.activity_choice_introduce:
                presenter.onIntroduceClick();
                break;
            case R.id.activity_choice_phone:
                presenter.onPhoneClick();
                break;
            case R.id.activity_choice_qr:
                presenter.onQrClick();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById lookups would
        // otherwise return null. presenter.init runs before setClickListeners, so no click reaches
        // a presenter that has not been initialised.
        setContentView(R.layout.activity_choice);
        initViews();
        presenter.init();
        setClickListeners();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results are passed on; the permission names are dropped.
        presenter.handlePermissionsResult(requestCode, grantResults);
    }
}
