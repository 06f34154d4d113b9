/*
 * Kotlin's Unit.
 */
package J2;

public final class g_2 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;
}
