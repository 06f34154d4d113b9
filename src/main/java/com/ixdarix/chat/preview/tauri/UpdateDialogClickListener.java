/*
 * Handles a button press in an update dialog. Nothing happens while the enabled supplier returns
 * false. If the update is not ready, the press checks the dialog's version against the checked
 * update spec and starts a download coroutine. If it is ready, the press starts the install
 * coroutine on the activity's lifecycle scope. The ready flag and versionCode are fixed when the
 * listener is built, so each dialog commits to one version. It shares the updates object's state,
 * attempt, progress and error fields, and the installing flag, with InstallUpdates.
 */
package com.ixdarix.chat.preview.tauri;

import android.content.DialogInterface;
import android.widget.Toast;

import androidx.lifecycle.W_2;

import e3.B_2;
import e3.h0_2;

import java.util.concurrent.atomic.AtomicReference;

public final class UpdateDialogClickListener implements DialogInterface.OnClickListener {
    public final boolean ready;
    public final InstallUpdates installUpdates;
    public final long versionCode;

    public UpdateDialogClickListener(InstallUpdates installUpdates, boolean ready, long versionCode) {
        this.installUpdates = installUpdates;
        this.ready = ready;
        this.versionCode = versionCode;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        InstallUpdates installUpdates = this.installUpdates;
        ComponentSupplier componentSupplier = installUpdates.enabled;
        z.i activity = this.installUpdates.activity;

        // When InstallUpdates is built by ComponentSupplier kind 1, this supplier is kind 0, which
        // returns false while the activity is not resumed or a call is active.
        if (!((Boolean) componentSupplier.a()).booleanValue()) return;

        if (!this.ready) {
            AndroidUpdates updates = installUpdates.getUpdates();
            UpdateSpec updateSpec = updates.spec;
            // A spec exists only after an update check, so a press before any check throws instead
            // of downloading.
            if (updateSpec == null) {
                throw new IllegalStateException("Сначала проверьте обновления");
            }
            long offeredVersion = this.versionCode;
            // The dialog's version must still equal the checked spec and be above 18003. For
            // example, a dialog offering 18010 throws after a recheck returns 18012.
            if (offeredVersion != updateSpec.versionCode || offeredVersion <= 18003) {
                throw new IllegalStateException("Список обновлений изменился. Проверьте его ещё раз.");
            }

            // Only "available" or "error" may start a download, so a retry after a failure works,
            // but a press during "downloading" throws.
            if (K2.j.G(new String[]{"available", "error"}).contains(updates.state)) {
                int newAttempt = updates.attempt + 1;
                updates.attempt = newAttempt;
                updates.state = "downloading";
                updates.progress = 0;
                updates.error = null;
                // The reset state is published before the coroutine starts, so observers see
                // "downloading" at progress 0 and no stale error.
                updates.publish();
                e3.u_2.h(updates.scope, null, new AndroidUpdates$download$3(updates, updateSpec, newAttempt, null), 3);
                Toast.makeText(activity, "Скачиваем и проверяем APK", 0).show();
                return;
            }
            throw new IllegalStateException("Дождитесь завершения текущего действия");
        }

        // The installing flag blocks a second install from a repeated tap. It is set before the
        // coroutine launches and is never cleared here.
        if (this.installUpdates.installing) {
            return;
        }

        this.installUpdates.installing = true;
        androidx.lifecycle.y_2 lifecycle = activity.j_2;
        W2.g_2.e("<this>", lifecycle);
        W_2 scopeRef = lifecycle.a;
        androidx.lifecycle.r_2 scope;
        // Reuses the lifecycle's coroutine scope, creating and registering it on first use.
        lookup:
        while (true) {
            scope = (androidx.lifecycle.r_2) ((AtomicReference) scopeRef.a).get();
            if (scope != null) {
                break;
            }
            h0_2 parentJob = new h0_2();
            l3.e_2 dispatcher = B_2.a;
            M2.i combined = j2.b_2.y(parentJob, j3.o_2.a.n);
            scope = new androidx.lifecycle.r_2(lifecycle, combined);
            AtomicReference reference = (AtomicReference) scopeRef.a;
            do {
                // Only one thread's compareAndSet succeeds, and only that thread launches the
                // registration job. A thread that loses leaves the inner loop once the slot is
                // filled, then rereads the winner's scope.
                if (reference.compareAndSet(null, scope)) {
                    l3.e_2 registerDispatcher = B_2.a;
                    e3.u_2.h(scope, j3.o_2.a.n, new androidx.lifecycle.q_2(scope, null), 2);
                    break lookup;
                }
            } while (reference.get() == null);
        }

        e3.u_2.h(scope, null, new InstallUpdates$install$1(this.installUpdates, this.versionCode, null), 3);
    }
}
