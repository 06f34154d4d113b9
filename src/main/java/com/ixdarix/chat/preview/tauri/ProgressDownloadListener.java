/*
 * Forwards each download progress value to AndroidUpdates by launching an
 * AndroidUpdates$download$3$1$1$1$1 task in its scope, tagged with requestId.
 */
package com.ixdarix.chat.preview.tauri;

public final class ProgressDownloadListener implements V2.l_2 {
    public final AndroidUpdates updates;
    public final int requestId;

    public ProgressDownloadListener(AndroidUpdates AndroidUpdates, int downloadId) {
        this.updates = AndroidUpdates;
        this.requestId = downloadId;
    }

    @Override
    public final Object g(Object percentage) {
        // The argument must be an Integer, or this cast throws.
        int progress = (Integer) percentage;
        e3.u_2.h(this.updates.scope, null, new AndroidUpdates$download$3$1$1$1$1(this.requestId, this.updates, progress, null), 3);
        return J2.g_2.a;
    }
}
