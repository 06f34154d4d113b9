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

import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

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
        MainActivity activity = this.installUpdates.activity;

        // When InstallUpdates is built by ComponentSupplier kind 1, this supplier is kind 0, which
        // returns false while the activity is not resumed or a call is active.
        if (!((Boolean) componentSupplier.invoke()).booleanValue()) return;

        if (!this.ready) {
            AndroidUpdates updates = installUpdates.getUpdates();
            UpdateSpec updateSpec = updates.currentSpec;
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
            if (CollectionsKt.listOf(new String[]{"available", "error"}).contains(updates.state)) {
                int newAttempt = updates.requestId + 1;
                updates.requestId = newAttempt;
                updates.state = "downloading";
                updates.percent = 0;
                updates.error = null;
                // The reset state is published before the coroutine starts, so observers see
                // "downloading" at progress 0 and no stale error.
                updates.notifyListener();
                BuildersKt.launch(updates.bridge, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> updates.download(updateSpec, newAttempt, continuation));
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
        // Reuses the lifecycle's coroutine scope, created and registered on first use.
        LifecycleCoroutineScope scope = LifecycleOwnerKt.getLifecycleScope(activity);
        long versionCode = this.versionCode;
        BuildersKt.launch(scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (launched, continuation) -> installUpdates.install(versionCode, continuation));
    }
}
