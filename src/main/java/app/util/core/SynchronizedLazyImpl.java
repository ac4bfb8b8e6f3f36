/*
 * Holds a value that the producer computes once, on the first getValue call. The code uses
 * double-checked locking: a volatile read returns a computed value without locking, and otherwise
 * the value is checked again under the lock before the producer runs. A shared UNINITIALIZED_VALUE
 * sentinel marks the value as not yet computed, so null can be a real computed result. After a
 * successful computation the producer reference is dropped.
 */
package app.util.core;

import java.io.Serializable;

import callbacks.Producer;
import kotlin.UNINITIALIZED_VALUE;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * An initializer function that is being consumed
 * on the first access to the [value] property.
 */
final class SynchronizedLazyImpl implements Lazy, Serializable {

    private Producer initializer;
    /**
     * volatile makes a value written inside the lock visible to threads that read it on the
     * unlocked fast path.
     */
    private volatile Object value;
    private final Object lock;

    public SynchronizedLazyImpl(Producer initializer, Object lock) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");

        this.initializer = initializer;
        this.value = UNINITIALIZED_VALUE.INSTANCE;
        // With no lock given, the instance synchronizes on itself.
        this.lock = lock == null ? this : lock;
    }

    public boolean isInitialized() {
        return this.value != UNINITIALIZED_VALUE.INSTANCE;
    }

    public Object getValue() {
        Object _v1 = this.value;
        if (_v1 != UNINITIALIZED_VALUE.INSTANCE) {
            return _v1;
        }
        synchronized (this.lock) {
            Object _v2 = this.value;
            // Another thread may have finished the computation between the first check and
            // acquiring the lock, so the value is read again here and the producer runs at most
            // once.
            if (_v2 == UNINITIALIZED_VALUE.INSTANCE) {
                Producer init = this.initializer;
                Intrinsics.checkNotNull(init);
                // If produce throws, value stays at the sentinel and the initializer is kept, so a
                // later call tries again.
                _v2 = init.produce();
                this.value = _v2;
                // Releasing the producer lets anything it captured be garbage-collected once the
                // value exists.
                this.initializer = null;
            }
            return _v2;
        }
    }

    public String toString() {
        // Checks isInitialized first, so printing never triggers the computation.
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    /**
     * Default-argument bridge: bit 2 of the mask means no lock was given.
     */
    public SynchronizedLazyImpl(Producer initializer, Object lock, int mask, DefaultConstructorMarker marker) {
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

}
