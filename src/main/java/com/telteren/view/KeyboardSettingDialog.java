/*
 * Lets the user pick a replacement key for one keyboard setting. It shows the key currently stored
 * for keyCode and replaces it with the next Ctrl-combination key that has a readable name. Back
 * and outside taps do not close it. It ends by Cancel, by Done, which passes the chosen key to
 * resultListener, or by a Ctrl key that maps to a remote keyboard action, which runs that action
 * instead of recording the key.
 */
package com.telteren.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.activity.HomeActivity;
import com.telteren.presenter.baseInterface.Keyboard;
import com.telteren.presenter.factory.KeyboardFactory;

import app.callback.IntResultCallback;
import app.jsbridge.KeyCodeNames;
import app.navigation.KeyboardActionStore;
import app.util.StringUtil;

public class KeyboardSettingDialog extends Dialog {
    private HomeActivity activity ;
    private int titleResId ;
    private int selectedKey ;
    /**
     * Identifies which setting is being edited; it is the lookup key into KeyboardActionStore, not
     * a pressed key.
     */
    private int keyCode ;
    private TextView keyView ;
    private TextView titleView ;
    private Button cancelButton ;
    private Button doneButton  ;
    private IntResultCallback resultListener ;


    public KeyboardSettingDialog(HomeActivity activity, int titleResId, int keyCode, IntResultCallback resultListener) {
        super(activity, R.style.dialog);
        this.activity = activity ;
        this.titleResId = titleResId ;
        this.keyCode = keyCode ;
        this.resultListener = resultListener ;
    }

    private void bindValues() {
        titleView.setText(titleResId);
        // load setting
        selectedKey = KeyboardActionStore.getInstance().getKeyCode(keyCode);
        keyView.setText(KeyCodeNames.getKeyName(selectedKey));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before reporting, so the listener runs after the dialog has closed;
                // Cancel reports nothing.
                dismiss();
                if (resultListener != null)
                    resultListener.onResult(selectedKey);
            }
        });
    }

    private void findViews() {
        cancelButton = (Button) findViewById(R.id.dialog_keyboard_setting_cancel) ;
        doneButton = (Button)findViewById(R.id.dialog_keyboard_setting_done) ;
        keyView = (TextView)findViewById(R.id.dialog_keyboard_setting_key) ;
        titleView = (TextView)findViewById(R.id.dialog_keyboard_setting_title) ;
    }

    /**
     * The width is the screen width minus a size_15 margin on each side, capped at the maxWidth
     * dimension. Example: a 1080 px screen with a 45 px margin gives 990, and a 900 px cap makes
     * the dialog 900 px wide.
     */
    private void fitWidth() {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int ww = metrics.widthPixels - activity.getResources().getDimensionPixelOffset(R.dimen.size_15) * 2;
        int wwf = activity.getResources().getDimensionPixelOffset(R.dimen.dialog_keyboard_setting_maxWidth);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = Math.min(ww, wwf);
        getWindow().setAttributes(params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_keyboard_setting);
        fitWidth();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        findViews();
        bindValues();
    }

    /**
     * Here the parameter keyCode shadows the field and is the pressed key. Only key-ups with Ctrl
     * held are handled, and the key is normalized before any lookup. Keys whose name is blank are
     * ignored. The event is always passed on to super.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.isCtrlPressed()) {
            int normalizedKeyCode = KeyCodeNames.normalizeKeyCode(keyCode);
            Keyboard remoteKeyboard = KeyboardFactory.getRemoteKeyboard(normalizedKeyCode);
            if (remoteKeyboard != null) {
                dismiss();
                remoteKeyboard.perform(activity);
            } else {
                String name = KeyCodeNames.getKeyName(normalizedKeyCode);
                if (!StringUtil.isBlank(name)) {
                    selectedKey = normalizedKeyCode;
                    keyView.setText(name);
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

}
