/*
 * Connects up to three home-screen buttons to hooks that subclasses supply. bind stores the
 * buttons and then attaches listeners. For each button that is not null, the subclass setup hook
 * runs first and a click listener is attached after it; clicks pass the activity given at bind
 * time to the matching click hook. The storage file and name are plain values that setStorage sets
 * for subclasses to use; this class never reads them.
 */
package app.ui.home;

import android.view.View;
import android.widget.Button;

import com.telteren.activity.HomeActivity;

import java.io.File;

public abstract class HomeButtonBinder {

    public Button firstButton;
    public Button secondButton;
    public Button thirdButton;
    public File storageFile;
    public String storageName;

    /**
     * 绑定按钮
     */
    public void bind(HomeActivity activity, Button firstButton, Button secondButton, Button thirdButton) {
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        // The fields must be assigned first, because setupListeners reads them rather than the
        // parameters.
        setupListeners(activity);
    }

    /**
     * A null button is skipped entirely, so neither its setup hook nor its click hook ever runs.
     * Calling this again reruns the setup hooks and replaces the earlier listeners.
     */
    public void setupListeners(HomeActivity activity) {
        if (firstButton != null) {
            setupFirst();
            // The lambda captures the activity, so the button keeps a reference to it while this
            // listener stays attached.
            firstButton.setOnClickListener(v -> onFirstClick(activity));
        }

        if (secondButton != null) {
            setupSecond();
            secondButton.setOnClickListener(v -> onSecondClick(activity));
        }

        if (thirdButton != null) {
            setupThird();
            thirdButton.setOnClickListener(v -> onThirdClick(activity));
        }
    }

    /**
     * 设置存储参数
     */
    public void setStorage(File file, String name) {
        // Stored as given, with no check for null; subclasses decide how these are used.
        this.storageFile = file;
        this.storageName = name;
    }

    // ========================
    // 子类实现
    // ========================

    public abstract void setupFirst();
    public abstract void setupSecond();
    public abstract void setupThird();

    public abstract void onFirstClick(HomeActivity activity);
    public abstract void onSecondClick(HomeActivity activity);
    public abstract void onThirdClick(HomeActivity activity);
}
