/*
 * Told by AndroidUpdates each time the update status changes.
 */
package com.ixdarix.chat.preview.tauri;

public interface UpdateStatusListener {
    void onStatusChanged();
}
