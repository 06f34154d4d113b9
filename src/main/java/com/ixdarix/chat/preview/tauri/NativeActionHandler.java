package com.ixdarix.chat.preview.tauri;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.app.NotificationManagerCompat;

import kotlin.Lazy;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import notify.NotificationBuilder;

public final class NativeActionHandler implements ActivityResultCallback<Object>, WebMessageHandler {
    public final MainActivity activity;

    public NativeActionHandler(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // WebMessageHandler
    public void handleMessage(WebView view, androidx.webkit.WebMessageCompat message, Uri origin, boolean isMainFrame, androidx.webkit.JavaScriptReplyProxy replyProxy) throws JSONException {
        Object routed;
        MainActivity mainActivity = this.activity;
        Lazy lazyValue = mainActivity.serviceLazy;
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        Intrinsics.checkNotNullParameter(origin, "origin");
        Intrinsics.checkNotNullParameter(replyProxy, "<unused var>");
        // Messages from subframes, or from any other host or scheme, are ignored with no reply.
        if (isMainFrame && Intrinsics.areEqual(origin.getHost(), "tauri.localhost") && Intrinsics.areEqual(origin.getScheme(), "https")) {
            String json = message.getData();
            // Payloads over 2048 characters are dropped before parsing. A null payload is dropped
            // too.
            if (json == null || json.length() > 2048) {
                json = null;
            }
            if (json != null) {
                Object parsed;
                try {
                    parsed = new JSONObject(json);
                } catch (Throwable error) {
                    parsed = ResultKt.createFailure(error);
                }
                // Only a result that is not a kotlin.Result.Failure goes on. The cast to JSONObject below relies
                // on that.
                Object result = parsed instanceof kotlin.Result.Failure ? null : parsed;
                if (result != null) {
                    JSONObject request = (JSONObject) result;
                    String action = request.optString("action");
                    if (action != null) {
                        // The switch matches on the String hash and then confirms with equals, so
                        // an action that only shares a hash returns. Audio actions break to the
                        // shared routing code, and all other actions return inside their case.
                        switch (action.hashCode()) {
                            case -2008522753:
                                if (!action.equals("speaker")) {
                                    return;
                                }
                                break;
                            case -1039689911:
                                if (action.equals("notify")) {
                                    // Notify does nothing while the app's notifications are off.
                                    if (((NotificationManagerCompat) lazyValue.getValue()).areNotificationsEnabled()) {
                                        // A missing ticket defaults to -1, which the range check
                                        // rejects, so notify needs a ticket from 0 to 4294967295.
                                        long ticket = request.optLong("ticket", -1L);
                                        // The ticket has to fit in an unsigned 32-bit value.
                                        if (0 <= ticket && ticket < 4294967296L) {
                                            // On API 26 and above, the "messages" channel is
                                            // registered before the builder, which names it.
                                            if (Build.VERSION.SDK_INT >= 26) {
                                                NotificationManagerCompat manager = (NotificationManagerCompat) lazyValue.getValue();
                                                NotificationChannel channel = new NotificationChannel("messages", "Messages", NotificationManager.IMPORTANCE_HIGH);
                                                if (Build.VERSION.SDK_INT >= 26) {
                                                    manager.createNotificationChannel(channel);
                                                }
                                            }
                                            Intent intent = new Intent(mainActivity, MainActivity.class);
                                            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            // The ticket travels in the intent extras, so the
                                            // activity opened by a tap can read it.
                                            intent.putExtra("ticket", ticket);
                                            // The tag and id pair "chat" and 61 is the same in
                                            // notify, side-channel cancel and the "clear" action.
                                            // Each new message therefore replaces the previous one
                                            // instead of stacking.
                                            PendingIntent contentIntent = PendingIntent.getActivity(mainActivity, 61, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                                            NotificationBuilder builder = new NotificationBuilder(mainActivity, "messages");
                                            builder.notification.icon = R.drawable.ic_notification;
                                            String title = request.optString("title");
                                            Intrinsics.checkNotNullExpressionValue(title, "optString(...)");
                                            builder.title = NotificationBuilder.limitText(StringsKt.take(title, 96));
                                            String body = request.optString("body");
                                            Intrinsics.checkNotNullExpressionValue(body, "optString(...)");
                                            builder.text = NotificationBuilder.limitText(StringsKt.take(body, 240));
                                            builder.priority = 0;
                                            builder.contentIntent = contentIntent;
                                            builder.setFlag(16, true);
                                            builder.timeout = request.optBoolean("ringing") ? 45000L : 3600000L;
                                            Notification notification = builder.build();
                                            Intrinsics.checkNotNullExpressionValue(notification, "build(...)");
                                            try {
                                                // NotificationManagerCompat posts it directly, or
                                                // through its side channel when the extras carry
                                                // "android.support.useSideChannel".
                                                ((NotificationManagerCompat) lazyValue.getValue()).notify("chat", 61, notification);
                                                return;
                                            } catch (Throwable error) {
                                                ResultKt.createFailure(error);
                                                return;
                                            }
                                        }
                                        return;
                                    }
                                }
                                return;
                            case -805885608:
                                if (!action.equals("earpiece")) {
                                    return;
                                }
                                break;
                            case -517618225:
                                // Permission requests are handled only while resumed. On API 33
                                // and above the launcher asks for POST_NOTIFICATIONS and the
                                // answer arrives in f. Older versions reply at once.
                                if (action.equals("permission") && mainActivity.resumed) {
                                    if (Build.VERSION.SDK_INT >= 33) {
                                        mainActivity.callLauncher.launch("android.permission.POST_NOTIFICATIONS");
                                        return;
                                    } else {
                                        mainActivity.dispatchControlEvent(((NotificationManagerCompat) lazyValue.getValue()).areNotificationsEnabled() ? "allowed" : "denied");
                                        return;
                                    }
                                }
                                return;
                            case 3005871:
                                if (!action.equals("auto")) {
                                    return;
                                }
                                break;
                            case 94746189:
                                if (action.equals("clear")) {
                                    ((NotificationManagerCompat) lazyValue.getValue()).cancel("chat", 61);
                                    return;
                                }
                                return;
                            case 530405532:
                                if (action.equals("disconnect")) {
                                    mainActivity.endCall();
                                    return;
                                }
                                return;
                            case 951351530:
                                if (action.equals("connect")) {
                                    // callActive is set before syncCallService, so the sync sees
                                    // the call as active.
                                    mainActivity.callActive = true;
                                    mainActivity.syncCallService();
                                    return;
                                }
                                return;
                            case 1968882350:
                                if (!action.equals("bluetooth")) {
                                    return;
                                }
                                break;
                            default:
                                return;
                        }
                        // Without an active call and a resumed activity, a routing action is
                        // dropped and no event is sent.
                        if (mainActivity.callActive && mainActivity.resumed) {
                            String string = request.getString("action");
                            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
                            try {
                                // On API 31 and above, "auto" clears the chosen communication
                                // device. Other actions take the first available device whose type
                                // is in the list. For example, "bluetooth" accepts a BLE headset
                                // or SCO device, "earpiece" matches type 1 and "speaker" matches
                                // type 2.
                                if (Build.VERSION.SDK_INT >= 31) {
                                    if (string.equals("auto")) {
                                        mainActivity.getAudioManager().clearCommunicationDevice();
                                        routed = true;
                                    } else {
                                        List types = string.equals("bluetooth") ? CollectionsKt.listOf(new Integer[]{Integer.valueOf(AudioDeviceInfo.TYPE_BLE_HEADSET), Integer.valueOf(AudioDeviceInfo.TYPE_BLUETOOTH_SCO)}) : string.equals("earpiece") ? CollectionsKt.listOf(Integer.valueOf(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE)) : CollectionsKt.listOf(Integer.valueOf(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER));
                                        List<AudioDeviceInfo> availableCommunicationDevices = mainActivity.getAudioManager().getAvailableCommunicationDevices();
                                        Intrinsics.checkNotNullExpressionValue(availableCommunicationDevices, "getAvailableCommunicationDevices(...)");
                                        Iterator<AudioDeviceInfo> it = availableCommunicationDevices.iterator();
                                        AudioDeviceInfo device;
                                        while (true) {
                                            if (!it.hasNext()) {
                                                device = null;
                                                break;
                                            }
                                            device = it.next();
                                            if (types.contains(Integer.valueOf(device.getType()))) {
                                                break;
                                            }
                                        }
                                        // If no device matches, or setCommunicationDevice refuses
                                        // it, the result is route-missing.
                                        if (device != null && mainActivity.getAudioManager().setCommunicationDevice(device)) {
                                            routed = true;
                                        } else {
                                            routed = false;
                                        }
                                    }
                                } else if (string.equals("bluetooth")) {
                                    routed = false;
                                } else {
                                    mainActivity.getAudioManager().setSpeakerphoneOn(string.equals("auto") ? mainActivity.savedSpeakerphone : string.equals("speaker"));
                                    routed = true;
                                }
                            } catch (Throwable error) {
                                // A thrown error stores ResultKt.createFailure's result in routed. Any kotlin.Result.Failure
                                // counts as false below, which yields route-missing.
                                routed = ResultKt.createFailure(error);
                            }
                            mainActivity.dispatchControlEvent(((Boolean) (routed instanceof kotlin.Result.Failure ? Boolean.FALSE : routed)).booleanValue() ? "route-ok" : "route-missing");
                        }
                    }
                }
            }
        }
    }

    @Override // ActivityResultCallback
    public void onActivityResult(Object obj) {
        // Receives the result of a launcher request and forwards it to the page as "allowed" or
        // "denied".
        boolean granted = ((Boolean) obj).booleanValue();
        this.activity.dispatchControlEvent(granted ? "allowed" : "denied");
    }
}
