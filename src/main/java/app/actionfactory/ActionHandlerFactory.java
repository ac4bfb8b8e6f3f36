package app.actionfactory;

import app.action.ActionHandler;

import notificationaction.NotificationActionHandler1;
import notificationaction.NotificationActionHandler2;
import notificationaction.NotificationActionHandler3;

/**
 * The dialog buttons per opening page: 1 = notifications list (open / resend), 2 = snoozed list,
 * 3 = history (replace / update / remove). Any other type has no handler.
 */
public abstract class ActionHandlerFactory {

    public static ActionHandler getHandler(int type) {
        switch (type) {
            case 1:
                return new NotificationActionHandler3();
            case 2:
                return new NotificationActionHandler2();
            case 3:
                return new NotificationActionHandler1();
            default:
                return null;
        }
    }
}
