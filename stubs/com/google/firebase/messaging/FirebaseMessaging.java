/*
 * Stand-in for FCM's token calls: the token is made here and kept until it is deleted. Like
 * the real one, a call fails with SERVICE_NOT_AVAILABLE while the device has no network.
 */
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Base64;

public final class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();
    private String token;

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        if (!online()) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        if (token == null) {
            byte[] bytes = new byte[96];
            new SecureRandom().nextBytes(bytes);
            token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        }
        return Tasks.forResult(token);
    }

    public synchronized Task<Void> deleteToken() {
        if (!online()) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        token = null;
        return Tasks.forResult(null);
    }

    private static boolean online() {
        ConnectivityManager manager = ActivityThread.currentApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
