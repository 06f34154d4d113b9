/*
 * Kind 0 returns the NativePush for the bridge's activity. Any other kind posts a kind-1
 * DeferredPushTask to the UI thread, so dispatchPushEvents runs there, and returns J2.g_2.a at
 * once.
 */
package com.ixdarix.chat.preview.tauri;

public final class PushTask implements V2.a_2, PushChangeListener {
    public final int kind;
    public final PushBridge bridge;

    public PushTask(PushBridge pushBridge, int kind) {
        this.kind = kind;
        this.bridge = pushBridge;
    }

    @Override // V2.a_2
    public final Object a() {
        switch (this.kind) {
            case 0:
                return NativePush.Companion.get(this.bridge.activity);
            default:
                this.bridge.activity.runOnUiThread(new DeferredPushTask(1, this.bridge));
                return J2.g_2.a;
        }
    }

    // Kind 1 is the NativePush listener: each change is dispatched to the page.
    @Override
    public final void onChanged() {
        a();
    }
}
