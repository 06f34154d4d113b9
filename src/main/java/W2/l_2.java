/*
 * A shared boolean cell, as kotlin.jvm.internal.Ref.BooleanRef: j is its value.
 */
package W2;

public final class l_2 {
    public boolean j;
}
