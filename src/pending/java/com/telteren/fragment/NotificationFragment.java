/*
 * Shows three per-user notification toggles (notifications, alert sound, vibrate) and keeps each
 * one stored in ConfigPreferences. onCreateView binds the views first, and setupSettings then
 * reads the stored flags into those views, so it needs them to be non-null. Each key is the
 * logged-in user id with a fixed suffix, so every user keeps separate values. Turning the main
 * toggle on or off also registers or unregisters push through PushSubscriptionManager; the other
 * two toggles only store their flag.
 */
package com.telteren.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telteren.R;
import com.telteren.activity.TelterenFragmentActivity;
import com.telteren.util.StringUtils;
import com.telteren.manager.LoginInfo;
import com.telteren.manager.ConfigPreferences;
import com.telteren.manager.PushSubscriptionManager;
import com.telteren.view.SwitchView;

@SuppressLint("ValidFragment")
public class NotificationFragment extends TelterenFragment {
    private SwitchView notificationsSwitch;
    private SwitchView alertSoundSwitch;
    private SwitchView vibrateSwitch;
    private RelativeLayout titleLayout;
    private TextView warningText;
    /**
     * Set when settings load and read later by every listener to build its preference key, so it
     * must be assigned before any toggle can fire, as it is here.
     */
    private String userId;

    public NotificationFragment(TelterenFragmentActivity activity) {
        super(activity);
    }

    private void setupSettings() {
        titleView.setText(R.string.NOTIFICATIONS);

        // Settings are only available with Google services and a registered push token
        boolean noSupportGoogleService = ConfigPreferences.getInstance().getBoolean2("NoSupportGoogleService");
        // An empty stored token counts as not registered; RegistrationIntentService writes this
        // key only after fetching a token and subscribing it.
        boolean needToken = StringUtils.isEmpty(ConfigPreferences.getInstance().getString2("GCMToken"));
        if(!noSupportGoogleService && !needToken) {
            userId = LoginInfo.getInstance().getUserId();
            // The key is the user id plus a suffix, e.g. user id "42" gives "42notifications";
            // whatever getBoolean2 returns for that key sets the first state.
            boolean status = ConfigPreferences.getInstance().getBoolean2(userId + "notifications");
            boolean alertSound = ConfigPreferences.getInstance().getBoolean2(userId + "alertSound");
            boolean vibrate = ConfigPreferences.getInstance().getBoolean2(userId + "vibrate");
            notificationsSwitch.setStatus(status);
            alertSoundSwitch.setStatus(alertSound);
            vibrateSwitch.setStatus(vibrate);
            // Registers again on each view creation while the stored flag is on, so the
            // subscription follows the saved choice.
            if(status) {
                PushSubscriptionManager.getInstance().register(activity, userId);
            }
            // Tap and swipe arrive through separate SwitchView callbacks, so each toggle gets the
            // same handler twice; changing only one would make tap and swipe behave differently.
            notificationsSwitch.setOnClick(new SwitchView.SwitchClickListener() {
                @Override
                public void onSwitchClick(boolean isCheck) {
                    ConfigPreferences.getInstance().putBoolean(userId + "notifications", isCheck);
                    if(isCheck) {
                        PushSubscriptionManager.getInstance().register(activity, userId);
                    } else {
                        PushSubscriptionManager.getInstance().unregister(activity);
                    }
                }
            });
            notificationsSwitch.setOnSwipeChangeStateListener(new SwitchView.SwipeChangeStateListener() {
                @Override
                public void onStateChanged(boolean isCheck) {
                    ConfigPreferences.getInstance().putBoolean(userId + "notifications", isCheck);
                    if(isCheck) {
                        PushSubscriptionManager.getInstance().register(activity, userId);
                    } else {
                        PushSubscriptionManager.getInstance().unregister(activity);
                    }
                }
            });
            // Alert sound and vibrate only persist their flags here; nothing in this fragment acts
            // on them further.
            alertSoundSwitch.setOnClick(new SwitchView.SwitchClickListener() {
                @Override
                public void onSwitchClick(boolean isCheck) {
                    ConfigPreferences.getInstance().putBoolean(userId + "alertSound", isCheck);
                }
            });
            alertSoundSwitch.setOnSwipeChangeStateListener(new SwitchView.SwipeChangeStateListener() {
                @Override
                public void onStateChanged(boolean isCheck) {
                    ConfigPreferences.getInstance().putBoolean(userId + "alertSound", isCheck);
                }
            });
            vibrateSwitch.setOnClick(new SwitchView.SwitchClickListener() {
                @Override
                public void onSwitchClick(boolean isCheck) {
                    ConfigPreferences.getInstance().putBoolean(userId + "vibrate", isCheck);
                }
            });
            vibrateSwitch.setOnSwipeChangeStateListener(new SwitchView.SwipeChangeStateListener() {
                @Override
                public void onStateChanged(boolean isCheck) {
                    ConfigPreferences.getInstance().putBoolean(userId + "vibrate", isCheck);
                }
            });
        } else {
            // In this branch the toggles get no initial state and no listeners; only the warning
            // becomes visible.
            warningText.setVisibility(View.VISIBLE);
        }
    }

    private void inflateViews(LayoutInflater inflater){
        // Inflated with a null parent, so the root element's layout params are not resolved
        // against a container.
        rootView = inflater.inflate(R.layout.fragment_notification, null);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.notification_title);
        initTitleBar(titleLayout);
        notificationsSwitch = (SwitchView) rootView.findViewById(R.id.notifications);
        alertSoundSwitch = (SwitchView) rootView.findViewById(R.id.alert_sound);
        vibrateSwitch = (SwitchView) rootView.findViewById(R.id.vibrate);
        warningText = (TextView) rootView.findViewById(R.id.notification_warning);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: setupSettings uses the views that inflateViews binds.
        inflateViews(inflater);
        setupSettings();
        return rootView;
    }
}
