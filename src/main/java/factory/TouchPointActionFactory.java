package factory;

import gesture.TouchPointAction;

/**
 * Makes the action of a touch-point option (see TouchPointAction); option 0 (none) and unknown
 * options have no action.
 */
public abstract class TouchPointActionFactory {

    public static TouchPointAction create(int option) {
        switch (option) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
                return new TouchPointAction(option);
            default:
                return null;
        }
    }
}
