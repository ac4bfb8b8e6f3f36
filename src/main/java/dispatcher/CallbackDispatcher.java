package dispatcher;

import com.telteren.listener.OnCallBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the listeners waiting for one shared request (the notification fetch); dispatch hands
 * its result to every one of them once and forgets them.
 */
public class CallbackDispatcher {
    private static final CallbackDispatcher instance = new CallbackDispatcher();
    private final List<OnCallBackListener> listeners = new ArrayList<>();

    public static CallbackDispatcher getInstance() {
        return instance;
    }

    public synchronized void addListener(OnCallBackListener listener) {
        listeners.add(listener);
    }

    public void dispatch(String message, boolean success) {
        List<OnCallBackListener> waiting;
        synchronized (this) {
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (OnCallBackListener listener : waiting) {
            listener.onCallBack(message, success);
        }
    }
}
