/*
 * Stand-in for Firebase Cloud Messaging's service, whose delivery needs Google Play services and
 * FCM's server: the app's subclass gets messages and new tokens through these two methods.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class FirebaseMessagingService extends Service {
    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
