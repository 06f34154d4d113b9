/*
 * Kotlin's listOf over an array (ArraysKt.asList).
 */
package K2;

import java.util.List;

import kotlin.collections.ArraysKt;

public final class j {
    public static <T> List<T> G(T[] elements) {
        return ArraysKt.asList(elements);
    }
}
