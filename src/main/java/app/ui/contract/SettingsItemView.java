/*
 * Declares setters for one settings row: title and icon by resource id, a subtitle, a switch's
 * checked and enabled state along with its change listener, positive and negative click listeners,
 * and a visibility mode.
 */
package app.ui.contract;

import android.view.View;

import app.ui.page.TitleBarView;

import com.telteren.view.SwitchView;

public interface SettingsItemView extends TitleBarView {
    void setSwitchChecked(boolean checked);

    void setSubtitle(String subtitle);

    void setIconRes(int resId);

    void setPositiveClickListener(View.OnClickListener listener);

    void setNegativeClickListener(View.OnClickListener listener);

    /**
     * The switch listener type is SwitchView.OnStateChangedListener, not a standard Android
     * listener.
     */
    void setSwitchListener(SwitchView.OnStateChangedListener listener);

    void setSwitchEnabled(boolean enabled);

    void setVisibilityMode(int mode);

    void setTitleRes(int resId);
}
