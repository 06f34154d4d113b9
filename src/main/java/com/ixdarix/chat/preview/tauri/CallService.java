/*
 * Foreground service that keeps an ongoing call notification up. onStartCommand makes sure the
 * call channel exists, builds a notification whose tap opens MainActivity, and starts foreground
 * with id 62. It asks for a microphone-enabled service type only when the start intent requested
 * it. onTaskRemoved stops the service when its task is removed.
 */
package com.ixdarix.chat.preview.tauri;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import notify.Foreground29;
import notify.Foreground34;
import notify.NotificationBuilder;
import runtime.Checks;
import shared.CallChannels;

public final class CallService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Notification channels only exist from API 26, so older devices skip the channel setup.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager systemService = getSystemService(NotificationManager.class);
            CallChannels.prepare();
            systemService.createNotificationChannel(CallChannels.create());
        }
        Intent intentFlags = new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Checks.checkValue("addFlags(...)", intentFlags);
        PendingIntent activity = PendingIntent.getActivity(this, 0, intentFlags, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationBuilder builder = new NotificationBuilder(this, "active_call");
        builder.title = NotificationBuilder.limitText("Velora · Идёт звонок");
        builder.notification.icon = android.R.drawable.sym_call_incoming;
        builder.text = NotificationBuilder.limitText("Нажмите, чтобы вернуться");
        builder.contentIntent = activity;
        builder.setFlag(2, true);
        builder.setFlag(8, true);
        builder.category = "call";
        Notification notification = builder.build();
        Checks.checkValue("build(...)", notification);
        // A null intent counts as no microphone request, and the microphone type is used only on
        // API 30 and above.
        boolean booleanExtra = intent != null ? intent.getBooleanExtra("mic", false) : false;
        int sdk = Build.VERSION.SDK_INT;
        boolean withMicrophone = booleanExtra && sdk >= 30;
        try {
            // A mic request on API 34 uses the microphone and media playback types through Foreground34;
            // no mic, or API below 30, uses media playback alone; below API 29 no type is passed at all.
            int serviceType = withMicrophone ? ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE | ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK : ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK;
            if (sdk >= 34) {
                Foreground34.start(this, 62, notification, serviceType);
            } else if (sdk >= 29) {
                Foreground29.start(this, 62, notification, serviceType);
            } else {
                startForeground(62, notification);
            }
        } catch (SecurityException e) {
            if (sdk >= 34) {
                Foreground34.start(this, 62, notification, 2);
            } else if (sdk >= 29) {
                Foreground29.start(this, 62, notification, 2);
            } else {
                startForeground(62, notification);
            }
        }
        return 2;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        stopSelf();
    }
}
