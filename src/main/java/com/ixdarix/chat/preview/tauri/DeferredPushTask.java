/*
 * Runs one of two deferred jobs chosen by kind. Kind 0 is the timed NativePush retry: it clears
 * the scheduled flag and last attempt time, then refreshes the token when a delete is pending, or
 * when push is enabled and no token has been requested yet. Any other kind tells a PushBridge to
 * dispatch its push events.
 */
package com.ixdarix.chat.preview.tauri;

public final class DeferredPushTask implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredPushTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.target;
        switch (kind) {
            case 0:
                NativePush nativePush = (NativePush) obj;
                // Locks the same NativePush as NativePushListener, so the retry flags and
                // refreshToken cannot interleave with a finishing fetch.
                synchronized (nativePush) {
                    nativePush.retryScheduled = false;
                    nativePush.lastAttemptTime = 0L;
                    PushStorage pushStorage = nativePush.storage;
                    if (pushStorage.deletePending || (pushStorage.binding.enabled && !nativePush.tokenRequested)) {
                        nativePush.refreshToken();
                    }
                }
                break;
            default:
                ((PushBridge) obj).dispatchPushEvents();
                break;
        }
    }
}
