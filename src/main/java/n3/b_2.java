/*
 * Kotlin's Closeable.use cleanup (kotlin.io.CloseableKt.closeFinally).
 */
package n3;

import java.io.Closeable;

import kotlin.io.CloseableKt;

public final class b_2 {
    public static void e(Closeable closeable, Throwable cause) {
        CloseableKt.closeFinally(closeable, cause);
    }
}
