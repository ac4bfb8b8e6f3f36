/*
 * Keeps keyboard action key codes in ConfigPreferences, one slot per index, behind a lazily
 * created singleton. Empty slots fall back to built-in defaults, and each write reloads the remote
 * keyboards.
 */
package app.navigation;

import com.telteren.manager.ConfigPreferences;
import com.telteren.presenter.factory.KeyboardFactory;

public class KeyboardActionStore {

    public static KeyboardActionStore instance;

    private KeyboardActionStore() {
    }

    /**
     * The lock is taken only while instance is still null, so later calls return without
     * synchronizing.
     */
    public static KeyboardActionStore getInstance() {
        if (instance == null) {
            synchronized (KeyboardActionStore.class) {
                if (instance == null) {
                    instance = new KeyboardActionStore();
                }
            }
        }
        return instance;
    }

    public int getKeyCode(int index) {
        int i = ConfigPreferences.getInstance().getInt2("KEYBOARD_ACTION_KEYCODE" + index);
        // A read of 0 counts as no value, so a stored 0 can't be told apart from an empty slot.
        // Indexes 0, 1 and 2 have their own defaults, and every other index, negatives included,
        // gets 75.
        if (i == 0) {
            if (index == 0) {
                return 66;
            } else if (index == 1) {
                return 76;
            } else if (index == 2) {
                return 55;
            } else {
                return 75;
            }
        }

        return i;
    }

    public void setKeyCode(int index, int keyCode) {
        ConfigPreferences.getInstance().putInt("KEYBOARD_ACTION_KEYCODE" + index, keyCode);

        // Runs after the put, so the reload sees the new code.
        KeyboardFactory.loadRemoteKeyboards();
    }
}
