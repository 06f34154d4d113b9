/*
 * Supplies Unit from every call to invoke.
 */
package com.ixdarix.chat.preview.tauri;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class UnitProvider implements Function0<Object> {
    @Override
    public final Object invoke() {
        return Unit.INSTANCE;
    }
}
