/*
 * Kotlin's CollectionsKt.toSet.
 */
package K2;

import java.util.Set;

import kotlin.collections.CollectionsKt;

public final class i {
    public static Set N(Iterable elements) {
        return CollectionsKt.toSet(elements);
    }
}
