/*
 * Kotlin's null and equality checks (kotlin.jvm.internal.Intrinsics), name first.
 */
package intrinsics;

import kotlin.jvm.internal.Intrinsics;

/**
 * Each method passes its arguments on to Kotlin's Intrinsics in reverse order, so callers give the
 * name or expression text first and the value second.
 */
public final class Checks {
    public static boolean areEqual(Object first, Object second) {
        // Two nulls count as equal; otherwise first.equals(second) decides.
        return Intrinsics.areEqual(first, second);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    public static void checkExpressionNotNull(String expression, Object value) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkParameterNotNull(String name, Object value) {
        Intrinsics.checkNotNullParameter(value, name);
    }
}
