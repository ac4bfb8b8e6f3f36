/*
 * Maps key codes to shared Keyboard actions in two static tables. One is a fixed table of seven
 * key codes; the other is a remote table whose four codes come from KeyboardActionStore slots 0 to
 * 3. Both tables are filled when the class is initialised. loadRemoteKeyboards can be called again
 * to rebuild the remote table after the stored codes change. Lookups return null for any code that
 * is not mapped.
 */
package com.telteren.presenter.factory;

import android.view.KeyEvent;

import com.telteren.presenter.baseInterface.Keyboard;
import com.telteren.presenter.interfaces.DefaultKeyboard;
import com.telteren.presenter.interfaces.DoubleTapKeyboard;
import com.telteren.presenter.interfaces.GoBackKeyboard;
import com.telteren.presenter.interfaces.OpenNotificationsKeyboard;
import com.telteren.presenter.interfaces.OpenSettingsKeyboard;
import com.telteren.presenter.interfaces.QuadrupleTapKeyboard;
import com.telteren.presenter.interfaces.SingleTapKeyboard;
import com.telteren.presenter.interfaces.TripleTapKeyboard;

import java.util.HashMap;
import java.util.Map;

import app.navigation.KeyboardActionStore;

public final class KeyboardFactory {

    public static final KeyboardFactory instance = new KeyboardFactory();
    private KeyboardFactory() {}

    private final static Map remoteKeyboards = new HashMap();
    private final static Map keyboardsByKeyCode = new HashMap();

    static {
        // This block must stay below the two map fields, because static initialisers run in
        // textual order and the maps would still be null above them.
        keyboardsByKeyCode.put(KeyEvent.KEYCODE_ENTER, new DefaultKeyboard());
        keyboardsByKeyCode.put(KeyEvent.KEYCODE_SLASH, new GoBackKeyboard());
        keyboardsByKeyCode.put(KeyEvent.KEYCODE_APOSTROPHE, new OpenNotificationsKeyboard());
        keyboardsByKeyCode.put(KeyEvent.KEYCODE_BACKSLASH, new SingleTapKeyboard());
        keyboardsByKeyCode.put(KeyEvent.KEYCODE_LEFT_BRACKET, new DoubleTapKeyboard());
        keyboardsByKeyCode.put(KeyEvent.KEYCODE_RIGHT_BRACKET, new TripleTapKeyboard());
        keyboardsByKeyCode.put(KeyEvent.KEYCODE_SEMICOLON, new QuadrupleTapKeyboard());

        loadRemoteKeyboards();
    }

    public final static Keyboard getRemoteKeyboard(int option) {
        return (Keyboard) remoteKeyboards.get(option);
    }

    public final static Keyboard getKeyboardByKeyCode(int keyCode) {
        return (Keyboard) keyboardsByKeyCode.get(keyCode);
    }

    public final static void loadRemoteKeyboards() {
        // Clearing first drops codes left from an earlier load. If two slots hold the same code,
        // the later put wins; for example, slot 2's OpenSettingsKeyboard would replace slot 0's
        // DefaultKeyboard.
        remoteKeyboards.clear();
        remoteKeyboards.put(KeyboardActionStore.getInstance().getKeyCode(0), new DefaultKeyboard());
        remoteKeyboards.put(KeyboardActionStore.getInstance().getKeyCode(1), new GoBackKeyboard());
        remoteKeyboards.put(KeyboardActionStore.getInstance().getKeyCode(2), new OpenSettingsKeyboard());
        remoteKeyboards.put(KeyboardActionStore.getInstance().getKeyCode(3), new OpenNotificationsKeyboard());
    }
}
