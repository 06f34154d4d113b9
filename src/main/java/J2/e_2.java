/*
 * A synchronized lazy value (kotlin.LazyKt.lazy): a() computes it once from the factory.
 */
package J2;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class e_2 {
    private final Lazy lazy;

    public e_2(V2.a_2 factory) {
        this.lazy = LazyKt.lazy(factory);
    }

    public final Object a() {
        return lazy.getValue();
    }
}
