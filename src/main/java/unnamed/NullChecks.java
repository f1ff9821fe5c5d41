/*
 * Exposes Kotlin's runtime null checks to Java. The first three throw NullPointerException on
 * null, naming the parameter or expression where one is given, and the last always throws
 * UninitializedPropertyAccessException for the named property.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

/** Kotlin's null checks, as the Java screens call them. */
public final class NullChecks {
    private NullChecks() {
    }

    public static void checkParameterNotNull(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkExpressionNotNull(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
