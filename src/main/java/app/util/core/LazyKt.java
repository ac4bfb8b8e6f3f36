/*
 * Public entry point that delegates to the synchronized lazy factory.
 */
package app.util.core;

import callbacks.Producer;

public abstract class LazyKt {

    public static Lazy lazy(Producer initializer) {
        return LazyInitKt.newSynchronizedLazy(initializer);
    }

}
