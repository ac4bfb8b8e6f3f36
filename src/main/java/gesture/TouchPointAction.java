package gesture;

import com.telteren.activity.HomeActivity;
import com.telteren.presenter.baseInterface.Keyboard;
import com.telteren.presenter.factory.TelterenOptionFactoryKt;

import app.touchpoint.TouchPointMenu;
import touchpoint2.TouchPointActionManager;

/**
 * What a touch-point gesture does. In the gestures settings list an entry holds a gesture (id), the
 * option chosen for it (type) and the option's stored value; TouchPointActionFactory makes one for
 * an option, and perform runs that option on the touch point.
 *
 * Options (labels.StatusLabels): 1 notifications, 3 hide the touch point for value seconds, 4 move
 * the touch point, 5 a page of an app chosen in the settings, 7 the quick (default) action, 8 go
 * back. 7 and 8 are the launcher-shortcut options 2 and 3 (TelterenOptionFactoryKt).
 */
public class TouchPointAction {

    private int id;
    private int type;
    private String value;
    private boolean selected;

    public TouchPointAction() {
    }

    public TouchPointAction(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Runs option on the touch point menu for the given gesture.
     */
    public void perform(TouchPointMenu menu, int gesture, int option) {
        final HomeActivity activity = menu.getHomeActivity();
        switch (option) {
            case 1:
                runKeyboard(activity, 1);
                break;
            case 3:
                TouchPointActionManager.restoreOption(menu, gesture, option);
                break;
            case 4:
                if (menu.getController() != null) {
                    menu.getController().reveal();
                }
                break;
            case 5:
                TouchPointActionManager.performCustomAction(menu, gesture, option);
                break;
            case 7:
                runKeyboard(activity, 2);
                break;
            case 8:
                runKeyboard(activity, 3);
                break;
            default:
                break;
        }
    }

    private static void runKeyboard(final HomeActivity activity, int shortcutOption) {
        final Keyboard keyboard = TelterenOptionFactoryKt.getKeyboard(shortcutOption);
        if (activity != null && keyboard != null) {
            // Gestures arrive on the touch point's handler; the keyboards touch fragments and views.
            activity.runOnUiThread(() -> keyboard.perform(activity));
        }
    }
}
