/*
 * Kotlin's empty set (SetsKt.emptySet).
 */
package K2;

import java.util.Set;

import kotlin.collections.SetsKt;

public final class s_2 {
    public static final Set j = SetsKt.emptySet();
}
