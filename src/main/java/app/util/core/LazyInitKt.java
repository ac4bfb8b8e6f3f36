/*
 * Builds a thread-safe lazy value from a non-null producer.
 */
package app.util.core;

import callbacks.Producer;
import kotlin.jvm.internal.Intrinsics;

abstract class LazyInitKt {
    public static Lazy newSynchronizedLazy(Producer initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        // Mask bit 2 discards the lock argument, so the instance locks on itself.
        return new SynchronizedLazyImpl(initializer, null, 2, null);
    }

}
