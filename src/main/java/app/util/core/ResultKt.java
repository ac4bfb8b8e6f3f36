/*
 * Creates failure results and rethrows the throwable a failure holds; success values pass through
 * unchanged.
 */
package app.util.core;

import kotlin.jvm.internal.Intrinsics;

public abstract class ResultKt {

    public static final Object createFailure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    public static final void throwOnFailure(Object result) {
        if (!(result instanceof Result.Failure)) {
            return;
        }
        // sneakyThrow always throws, so this throw is never reached and only satisfies the
        // compiler. The throwable is rethrown as-is, even when it is a checked exception.
        throw sneakyThrow(((Result.Failure) result).exception);
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased at runtime, so this cast checks nothing and any throwable leaves undeclared.
        throw (T) thrown;
    }
}
