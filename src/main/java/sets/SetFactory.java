/*
 * Kotlin's setOf.
 */
package sets;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class SetFactory {
    public static Set<String> of(String... elements) {
        // Keeps the elements in first-seen order and drops duplicates.
        return SetsKt.setOf(elements);
    }
}
