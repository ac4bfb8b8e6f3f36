package com.telteren.manager;

/**
 * Holds only a static no-op method and has no state.
 */
public abstract class EmptyHelper {

    // Intentionally does nothing.
    public static void noop() {
    }
}
