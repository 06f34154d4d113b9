/*
 * Acts as a two-way callback chosen by kind. Kind 0 asks the held InstallUpdates to prompt for an
 * update. Any other kind returns the shared AndroidUpdates, building it on first use.
 */
package com.ixdarix.chat.preview.tauri;

import android.content.Context;

import e3.B_2;
import e3.U;
import e3.h0_2;

public final class UpdatesProvider implements V2.a_2 {
    public final int kind;
    public final InstallUpdates updates;

    public UpdatesProvider(InstallUpdates updates, int kind) {
        this.kind = kind;
        this.updates = updates;
    }

    @Override
    public final Object a() {
        switch (this.kind) {
            case 0:
                this.updates.promptUpdate();
                return J2.g_2.a;
            default:
                Context activity = this.updates.activity;
                AndroidUpdates instance = AndroidUpdates.instance;
                // Lazily creates the shared AndroidUpdates instance.
                if (instance == null) {
                    // The instance is built from the application context rather than the activity,
                    // so the static field does not keep this activity reachable.
                    Context applicationContext = activity.getApplicationContext();
                    W2.g_2.d("getApplicationContext(...)", applicationContext);
                    h0_2 job = new h0_2();
                    l3.e_2 dispatcher = B_2.a;
                    M2.i context = j2.b_2.y(job, j3.o_2.a.n);
                    if (context.c(e3.r_2.k) == null) {
                        context = context.d(new U());
                    }

                    // UnitProvider is passed as the third argument, and later calls reuse the
                    // stored instance.
                    instance = new AndroidUpdates(applicationContext, new j3.d_2(context), new UnitProvider());
                    AndroidUpdates.instance = instance;
                }

                return instance;
        }
    }
}
