/*
 * The app's one push state: the saved binding and token (storage), the notifications it posts,
 * and the FCM token work. refreshToken deletes an old token when asked, fetches a token while
 * push is enabled, and syncs a fetched token into the binding, telling the listener; a failed
 * attempt schedules a retry with a growing delay. Callers lock this object around changes.
 */
package com.ixdarix.chat.preview.tauri;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Companion keeps one instance per application context; the constructor loads PushStorage and
 * registers the two high-importance channels. refreshToken checks in a fixed order: a pending
 * token delete first, then a token fetch when none is stored or it is stale, then copying the
 * token into the binding's endpoint. The flags keep work from overlapping: fetching while a task
 * runs, tokenRequested around getToken, and retryScheduled around the delayed retry.
 * bindInstallation enables push and then runs the same refresh.
 */
public final class NativePush {
    private static NativePush instance;
    public final Context context;
    public final PushStorage storage;
    public final PushNotifications notifications;
    public PushChangeListener listener;
    /**
     * Set by start while a delete or fetch task is running; refreshToken returns at once while it
     * is true.
     */
    public boolean fetching;
    /**
     * True once the current token has been written into binding.endpoint. buildStatus reports a
     * token only while it is set, and bindInstallation clears it to force a new sync.
     */
    public boolean tokenSynced;
    /**
     * Keeps refreshToken from calling getToken again while a request is out; scheduleRetry clears
     * it.
     */
    public boolean tokenRequested;
    public boolean retryScheduled;
    public boolean registering;
    public long lastSyncAt;
    public long lastAttemptTime;
    /**
     * Counts failed attempts; scheduleRetry raises it, and it sets the shift of the backoff delay.
     */
    public int retryCount;

    private NativePush(Context context) {
        this.context = context;
        storage = new PushStorage(context);
        notifications = new PushNotifications(context);
        NotificationManager manager = notifications.manager;
        manager.createNotificationChannel(new NotificationChannel("ixdarix-push-messages-v1", "Messages", NotificationManager.IMPORTANCE_HIGH));
        manager.createNotificationChannel(new NotificationChannel("ixdarix-push-calls-v1", "Calls", NotificationManager.IMPORTANCE_HIGH));
    }

    /**
     * Each call takes at most one step: a delete, a token request or a sync. Getting from an empty
     * state to a synced endpoint therefore takes separate calls after each task ends. For example,
     * with no token the first call starts getToken and returns, storeToken saves the token, and
     * only a later call copies it into the binding.
     */
    public final synchronized void refreshToken() {
        if (fetching || !isSupported()) {
            return;
        }
        // A pending delete comes before everything else, even when push is enabled, so this method
        // does not fetch a new token while the old one is still marked for deletion.
        if (storage.deletePending) {
            start(FirebaseMessaging.getInstance().deleteToken());
            return;
        }
        PushBinding binding = storage.binding;
        if (!binding.enabled) {
            return;
        }
        // Returns even when the request was already made, so a missing or stale token is never
        // synced into the binding.
        if (storage.token == null || storage.tokenStale) {
            if (!tokenRequested) {
                tokenRequested = true;
                registering = true;
                com.google.android.gms.tasks.Task<String> task = FirebaseMessaging.getInstance().getToken();
                task.addOnSuccessListener(this::storeToken);
                start(task);
            }
            return;
        }
        // Syncs only for an enabled binding with an account while notifications are allowed, and
        // skips when the same token is already synced. With tokenSynced false, as after
        // bindInstallation, the endpoint is rewritten and the listener is told even if the token
        // is unchanged.
        if (binding.active && canNotify() && !(tokenSynced && storage.token.equals(binding.endpoint))) {
            binding.endpoint = storage.token;
            storage.save();
            tokenSynced = true;
            lastSyncAt = System.currentTimeMillis();
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    /**
     * Used for both the delete task and the getToken task; lastAttemptTime records when the task
     * was started.
     */
    private void start(com.google.android.gms.tasks.Task<?> task) {
        fetching = true;
        lastAttemptTime = System.currentTimeMillis();
        task.addOnCompleteListener(new NativePushListener(this));
    }

    /**
     * A token that fails isValidToken is dropped without touching storage, but registering is
     * still cleared.
     */
    private synchronized void storeToken(String token) {
        registering = false;
        if (PushStorage.Companion.isValidToken(token)) {
            storage.token = token;
            storage.tokenStale = false;
            storage.save();
        }
    }

    public final synchronized void scheduleRetry() {
        registering = false;
        tokenRequested = false;
        // While a retry is already waiting, further failures do not raise retryCount.
        if (retryScheduled) {
            return;
        }
        retryScheduled = true;
        retryCount++;
        // The shift is capped at 10 so it cannot overflow, and the result is capped at one hour.
        // retryCount 1 gives 10 s, 3 gives 40 s and 9 gives 2,560 s; 10 or more gives 5,120 s,
        // which is capped to 3,600 s. retryCount is never reset here.
        long delay = Math.min(3_600_000L, 5_000L << Math.min(retryCount, 10));
        new Handler(Looper.getMainLooper()).postDelayed(new DeferredPushTask(0, this), delay);
    }

    public final boolean isEnabled() {
        return storage.binding.enabled;
    }

    public final boolean canNotify() {
        return notifications.manager.areNotificationsEnabled();
    }

    public final boolean isSupported() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public final synchronized PushBinding getBinding() {
        return storage.binding;
    }

    public final synchronized JSONObject buildStatus() {
        PushBinding binding = storage.binding;
        try {
            // The token is reported only after a sync and as JSON null otherwise, so the page
            // never sees a token that was not synced into the binding.
            return new JSONObject().put("supported", isSupported()).put("permission", canNotify() ? "granted" : "denied")
                    .put("enabled", binding.enabled).put("installationId", binding.installationId)
                    .put("accountId", binding.accountId != null ? binding.accountId : JSONObject.NULL)
                    .put("token", tokenSynced && binding.endpoint != null ? binding.endpoint : JSONObject.NULL);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // Turns push on for the installation that the request was made under; a request from an
    // older installation only gets the status.
    public final synchronized JSONObject bindInstallation(String installationId) {
        PushBinding binding = storage.binding;
        if (binding.installationId.equals(installationId) && binding.accountId != null && !binding.enabled) {
            // The new binding has flag 1 and a null endpoint, and tokenSynced is cleared, so the
            // refreshToken call below can write the current token into it.
            storage.binding = new PushBinding(1, binding.installationId, binding.accountId);
            storage.save();
            tokenSynced = false;
            if (listener != null) {
                listener.onChanged();
            }
        }
        // Runs for every request, matched or not, so any caller still starts pending token work
        // before the status is read.
        refreshToken();
        return buildStatus();
    }

    public static final class Companion {
        public static synchronized NativePush getInstance(Context context) {
            // Contexts are compared by reference, so a different application context replaces the
            // instance and its state is read again from preferences.
            if (instance == null || instance.context != context.getApplicationContext()) {
                instance = new NativePush(context.getApplicationContext());
            }
            return instance;
        }

        public static NativePush get(Context context) {
            return getInstance(context);
        }
    }
}
