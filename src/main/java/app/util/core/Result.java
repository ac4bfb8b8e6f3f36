/*
 * Represents results without a wrapper for success. A success is the value object itself, and a
 * failure is a Failure holding a non-null throwable. The static helpers tell the two apart only
 * with an instanceof Failure check, and ResultKt builds failures and rethrows them. Result itself
 * is abstract and is never instantiated; only its static members and nested classes are used.
 */
package app.util.core;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Result implements Serializable {

    /**
     * Companion object for [Result]
     */
    public static final Companion Companion = new Companion(null);

    /**
     * Instance representing an [Exception]
     */
    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            // The null check guarantees a throwable, so hashCode and toString can use it directly.
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        public boolean equals(Object other) {
            return other instanceof Failure && Intrinsics.areEqual(this.exception, ((Failure) other).exception);
        }

        public int hashCode() {
            return this.exception.hashCode();
        }

        public String toString() {
            return "Failure(" + this.exception + ")";
        }
    }

    /**
     * Results are kept unboxed, so creating one returns the value itself.
     */
    public static Object create(Object value) {
        // The value comes back unchanged. A value that is itself a Failure would therefore count
        // as a failure in isFailure and exceptionOrNull.
        return value;
    }

    public static final boolean isFailure(Object receiver) {
        return receiver instanceof Failure;
    }

    public static final Throwable exceptionOrNull(Object result) {
        // A success such as the string "ok" yields null; only a Failure yields its stored
        // throwable.
        return result instanceof Failure ? ((Failure) result).exception : null;
    }

    /**
     * Companion object for [Result]
     */
    public static final class Companion {

        /**
         * Used only by the Companion field initializer, which passes null for the marker.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }
}
