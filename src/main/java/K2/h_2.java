/*
 * Kotlin's ArraysKt.joinToString for bytes; mask 30 leaves prefix, postfix, limit and truncated
 * at their defaults.
 */
package K2;

import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

public final class h_2 {
    public static String E(byte[] array, CharSequence separator, Function1<Byte, CharSequence> transform, int mask) {
        return ArraysKt.joinToString(array, separator, "", "", -1, "...", transform);
    }
}
