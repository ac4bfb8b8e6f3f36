package event;

/**
 * Picks, for one event or result, between the current (V2) JS API and the legacy (V1) one. Each
 * caller implements the pair of callback methods that its dispatch method calls; the other
 * methods do nothing.
 */
public abstract class EventBus {

    /**
     * post calls onSuccess or onFailure, dispatch onFallback or onObserved, runTask onPrimary or
     * onFallback.
     */
    public interface EventCallback {
        /** post: the page has no subscriber for the event; it gets the legacy global call. */
        default void onSuccess() {
        }

        /** post: the page subscribed to the event. */
        default void onFailure() {
        }

        /** dispatch: the page has no subscriber for the event. runTask: the V2 API. */
        default void onFallback() {
        }

        /** dispatch: the page subscribed to the event. */
        default void onObserved() {
        }

        /** runTask: the request came through the V1 API. */
        default void onPrimary() {
        }
    }

    /**
     * onFailure when the page subscribed to the event (EventObservable.hasSubscribers), otherwise
     * onSuccess.
     */
    public static void post(boolean subscribed, EventCallback callback) {
        if (subscribed) {
            callback.onFailure();
        } else {
            callback.onSuccess();
        }
    }

    /**
     * onObserved when the page subscribed to the event, otherwise onFallback.
     */
    public static void dispatch(boolean subscribed, EventCallback callback) {
        if (subscribed) {
            callback.onObserved();
        } else {
            callback.onFallback();
        }
    }

    /**
     * onPrimary for the V1 API ("V1"), onFallback for the V2 API.
     */
    public static void runTask(String apiVersion, EventCallback callback) {
        if ("V1".equals(apiVersion)) {
            callback.onPrimary();
        } else {
            callback.onFallback();
        }
    }
}
