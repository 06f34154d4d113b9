/*
 * A shared single observer whose b callback calls Rust.onFirstActivityCreate and then
 * Rust.onFirstActivityCreateWry, always in that order.
 */
package com.ixdarix.chat.preview.tauri;

public final class WryLifecycleObserver implements androidx.lifecycle.f {
    public static final WryLifecycleObserver INSTANCE = new WryLifecycleObserver();

    @Override
    public final void b(androidx.lifecycle.w_2 owner) {
        Rust.onFirstActivityCreate();
        Rust.onFirstActivityCreateWry();
    }
}
