/*
 * Kind 0 returns the NativePush for the bridge's activity. Any other kind posts a kind-1
 * DeferredPushTask to the UI thread, so dispatchPushEvents runs there, and returns Unit.INSTANCE at
 * once.
 */
package com.ixdarix.chat.preview.tauri;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PushTask implements Function0<Object>, PushChangeListener {
    public final int kind;
    public final PushBridge bridge;

    public PushTask(PushBridge pushBridge, int kind) {
        this.kind = kind;
        this.bridge = pushBridge;
    }

    @Override // Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NativePush.Companion.get(this.bridge.activity);
            default:
                this.bridge.activity.runOnUiThread(new DeferredPushTask(1, this.bridge));
                return Unit.INSTANCE;
        }
    }

    // Kind 1 is the NativePush listener: each change is dispatched to the page.
    @Override
    public final void onChanged() {
        invoke();
    }
}
