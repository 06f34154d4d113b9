/*
 * Builds a component chosen by kind. Kind 0 returns whether the activity is resumed with no call
 * active, kind 1 builds InstallUpdates gated by a kind-0 supplier, kind 2 fetches the
 * AudioManager, and any other kind returns the activity's NotificationManagerCompat. Each call
 * computes its result again.
 */
package com.ixdarix.chat.preview.tauri;

import android.media.AudioManager;

import androidx.core.app.NotificationManagerCompat;

import kotlin.jvm.functions.Function0;

public final class ComponentSupplier implements Function0<Object> {
    public final int kind;
    public final MainActivity activity;

    public ComponentSupplier(MainActivity mainActivity, int kind) {
        this.kind = kind;
        this.activity = mainActivity;
    }

    @Override // Function0
    public final Object invoke() {
        MainActivity mainActivity = this.activity;
        switch (kind) {
            case 0:
                return mainActivity.resumed && !mainActivity.callActive;
            case 1:
                return new InstallUpdates(mainActivity, new ComponentSupplier(mainActivity, 0));
            case 2:
                return mainActivity.getSystemService(AudioManager.class);
            default:
                return NotificationManagerCompat.from(mainActivity);
        }
    }
}
