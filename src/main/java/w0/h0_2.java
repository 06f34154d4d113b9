/*
 * Kotlin's Result failure (kotlin.ResultKt.createFailure) and single-element listOf.
 */
package w0;

import java.util.List;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;

public final class h0_2 {
    public static Object f(Throwable exception) {
        return ResultKt.createFailure(exception);
    }

    public static List m(Object element) {
        return CollectionsKt.listOf(element);
    }
}
