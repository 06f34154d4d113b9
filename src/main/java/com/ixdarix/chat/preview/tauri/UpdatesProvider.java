/*
 * Acts as a two-way callback chosen by kind. Kind 0 asks the held InstallUpdates to prompt for an
 * update, also as the status listener. Any other kind returns the shared AndroidUpdates, building
 * it on first use.
 */
package com.ixdarix.chat.preview.tauri;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

public final class UpdatesProvider implements Function0<Object>, UpdateStatusListener {
    public final int kind;
    public final InstallUpdates updates;

    public UpdatesProvider(InstallUpdates updates, int kind) {
        this.kind = kind;
        this.updates = updates;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.updates.promptUpdate();
                return Unit.INSTANCE;
            default:
                Context activity = this.updates.activity;
                AndroidUpdates instance = AndroidUpdates.instance;
                // Lazily creates the shared AndroidUpdates instance.
                if (instance == null) {
                    // The instance is built from the application context rather than the activity,
                    // so the static field does not keep this activity reachable.
                    Context applicationContext = activity.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    CoroutineScope scope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(Dispatchers.getMain().getImmediate()));

                    // UnitProvider is passed as the third argument, and later calls reuse the
                    // stored instance.
                    instance = new AndroidUpdates(applicationContext, scope, new UnitProvider());
                    AndroidUpdates.instance = instance;
                }

                return instance;
        }
    }

    @Override
    public final void onStatusChanged() {
        invoke();
    }
}
