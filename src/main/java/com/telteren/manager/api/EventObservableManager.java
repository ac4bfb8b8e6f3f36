/*
 * Process-wide map from a string id to the EventObservable registered under it, reached through a
 * lazily created shared instance; registering the same id again replaces the earlier entry.
 */
package com.telteren.manager.api;

import java.util.HashMap;

public class EventObservableManager {
    private final HashMap observables = new HashMap();
    private static EventObservableManager instance;

    public EventObservableManager() {
    }

    public static EventObservableManager getInstance() {
        if (instance == null) {
            synchronized (EventObservableManager.class) {
                if (instance == null) {
                    instance = new EventObservableManager();
                }
            }
        }

        return instance;
    }

    public void register(String eventobservablesetId, EventObservable eventObservable) {
        observables.put(eventobservablesetId, eventObservable);
    }

    /**
     * An unknown id yields a new, empty EventObservable that is not stored, so subscriptions made
     * on it are not kept.
     */
    public EventObservable get(String contextId) {
        return this.observables.get(contextId) != null ? (EventObservable) this.observables.get(contextId) : EventObservable.create();
    }
}
