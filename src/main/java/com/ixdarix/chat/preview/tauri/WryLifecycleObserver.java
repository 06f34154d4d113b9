/*
 * A shared single observer whose b callback calls Rust.onFirstActivityCreate and then
 * Rust.onFirstActivityCreateWry, always in that order.
 */
package com.ixdarix.chat.preview.tauri;

public final class WryLifecycleObserver implements androidx.lifecycle.DefaultLifecycleObserver {
    public static final WryLifecycleObserver INSTANCE = new WryLifecycleObserver();

    @Override
    public final void onCreate(androidx.lifecycle.LifecycleOwner owner) {
        Rust.onFirstActivityCreate();
        Rust.onFirstActivityCreateWry();
    }
}
