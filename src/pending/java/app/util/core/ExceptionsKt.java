package app.util.core;

import platform.SuppressionStrategies;
import kotlin.jvm.internal.Intrinsics;

abstract class ExceptionsKt {

    public static void addSuppressed(Throwable throwable, Throwable exception) {
        Intrinsics.checkNotNullParameter(throwable, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        // A throwable cannot suppress itself, and Throwable.addSuppressed rejects that, so the
        // same instance is skipped.
        if (throwable != exception) {
            SuppressionStrategies.current.addSuppressed(throwable, exception);
        }
    }

}
