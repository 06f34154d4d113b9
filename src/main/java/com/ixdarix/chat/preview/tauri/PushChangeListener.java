/*
 * Told when NativePush's binding or token state changes, so the page can get a new status.
 */
package com.ixdarix.chat.preview.tauri;

public interface PushChangeListener {
    void onChanged();
}
