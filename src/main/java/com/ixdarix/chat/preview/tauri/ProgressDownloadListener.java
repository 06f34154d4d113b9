/*
 * Forwards each download progress value to AndroidUpdates by launching a task in its scope,
 * tagged with requestId.
 */
package com.ixdarix.chat.preview.tauri;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class ProgressDownloadListener {
    public final AndroidUpdates updates;
    public final int requestId;

    public ProgressDownloadListener(AndroidUpdates AndroidUpdates, int downloadId) {
        this.updates = AndroidUpdates;
        this.requestId = downloadId;
    }

    public final void onProgress(int progress) {
        BuildersKt.launch(this.updates.bridge, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
            // progress only counts for the request that is still current
            if (this.requestId == this.updates.requestId) {
                this.updates.percent = progress;
                this.updates.notifyListener();
            }
            return Unit.INSTANCE;
        });
    }
}
