/*
 * Drives NativeActionHandler with JSON messages as the page posts them and checks what the
 * activity then shows: call notifications, the call service and its foreground type, audio routes,
 * the notification permission and which messages are dropped. Answers to the page are read back
 * from the last JavaScript the WebView evaluated. Each test builds a fresh activity and handler
 * after resetting AndroidUpdates.instance.
 */
package com.ixdarix.chat.preview.tauri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioDeviceInfo;
import android.net.Uri;

import androidx.webkit.WebMessageCompat;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    private MainActivity activity;
    private NativeActionHandler handler;

    @Before
    public void start() {
        // The static is cleared before the activity is built, so state an earlier test left in it
        // cannot reach this one.
        AndroidUpdates.instance = null;
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        handler = new NativeActionHandler(activity);
    }

    // As the page posts it: main frame of https://tauri.localhost.
    private void send(String json) throws Exception {
        // Each message gets its own throwaway reply proxy; idling the main looper afterwards runs
        // work the handler posted, so the assertions that follow see its effects.
        handler.handleMessage(activity.webView, new WebMessageCompat(json), Uri.parse("https://tauri.localhost"), true, new ProfileUpgradeTest.Replies());
        ShadowLooper.idleMainLooper();
    }

    private String told() {
        String script = shadowOf(activity.webView).getLastEvaluatedJavascript();
        // Scripts without the native marker read as nothing told, so an unrelated evaluated script
        // cannot decide a check.
        return script != null && script.contains("ixdarix:native") ? script : "";
    }

    private NotificationManager notifications() {
        return activity.getSystemService(NotificationManager.class);
    }

    @Test
    public void notifyPostsTheCallNotificationAndClearCancelsIt() throws Exception {
        // A ringing notify with ticket 7 is expected to post tag "chat", id 61 on the "messages"
        // channel, with a 45000 ms timeout and a content intent that carries the ticket as a long
        // extra.
        send("{\"action\":\"notify\",\"title\":\"Anna\",\"body\":\"Calling\",\"ticket\":7,\"ringing\":true}");
        Notification notification = shadowOf(notifications()).getNotification("chat", 61);
        assertEquals("Anna", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Calling", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("messages", notification.getChannelId());
        assertEquals(45000L, notification.getTimeoutAfter());
        assertEquals(7L, shadowOf(notification.contentIntent).getSavedIntent().getLongExtra("ticket", -1));
        send("{\"action\":\"clear\"}");
        assertNull(shadowOf(notifications()).getNotification("chat", 61));
        // After the clear, a notify with no ticket must post nothing, so a null here shows it was
        // ignored.
        send("{\"action\":\"notify\",\"title\":\"Anna\"}");
        assertNull("no ticket, no notification", shadowOf(notifications()).getNotification("chat", 61));
    }

    @Test
    public void connectRunsTheCallServiceAndDisconnectStopsIt() throws Exception {
        // The record-audio permission is granted before connect; the service started from this
        // intent is expected to run in the foreground with type 130.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        send("{\"action\":\"connect\"}");
        assertTrue(activity.callActive);
        Intent started = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(CallService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records started services, so the test builds CallService from the
        // recorded intent and runs its start command itself.
        Service service = Robolectric.buildService(CallService.class, started).create().startCommand(0, 1).get();
        assertEquals(62, shadowOf(service).getLastForegroundNotificationId());
        assertEquals(130, service.getForegroundServiceType());
        assertEquals("active_call", shadowOf(service).getLastForegroundNotification().getChannelId());
        send("{\"action\":\"disconnect\"}");
        assertFalse(activity.callActive);
        assertEquals(CallService.class.getName(), shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
        // Started from a bare Intent instead, the service is expected to use type 2.
        Service withoutMic = Robolectric.buildService(CallService.class, new Intent()).create().startCommand(0, 1).get();
        assertEquals(2, withoutMic.getForegroundServiceType());
    }

    @Test
    public void routesAreSetOnlyDuringAnActiveCallWhileResumed() throws Exception {
        // With only a built-in speaker available, a speaker request before connect tells the page
        // nothing; after connect it answers route-ok and selects that speaker, bluetooth answers
        // route-missing since no such device exists, and auto answers route-ok.
        AudioDeviceInfo speaker = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER).build();
        shadowOf(activity.getAudioManager()).setAvailableCommunicationDevices(Arrays.asList(speaker));
        send("{\"action\":\"speaker\"}");
        assertEquals("", told());
        send("{\"action\":\"connect\"}");
        send("{\"action\":\"speaker\"}");
        assertTrue(told().contains("route-ok"));
        assertEquals(speaker, activity.getAudioManager().getCommunicationDevice());
        send("{\"action\":\"bluetooth\"}");
        assertTrue(told().contains("route-missing"));
        send("{\"action\":\"auto\"}");
        assertTrue(told().contains("route-ok"));
    }

    @Test
    public void permissionIsAskedWhileResumedAndTheAnswerIsTold() throws Exception {
        // The first request must ask for POST_NOTIFICATIONS; feeding back a denial makes the page
        // be told denied, and once the permission is granted a second request tells allowed.
        send("{\"action\":\"permission\"}");
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(told().contains("denied"));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        send("{\"action\":\"permission\"}");
        assertTrue(told().contains("allowed"));
    }

    @Test
    public void oversizedMalformedForeignAndSubFrameMessagesAreDropped() throws Exception {
        // The padded message differs from the accepted one only by its 2048-character pad; with
        // the plain-text message, the foreign origin and the sub-frame post, four messages must be
        // dropped before the same notify from the main frame posts.
        String notify = "{\"action\":\"notify\",\"title\":\"Anna\",\"ticket\":7,\"pad\":\"%s\"}";
        send(String.format(notify, "x".repeat(2048)));
        send("notify");
        handler.handleMessage(activity.webView, new WebMessageCompat(String.format(notify, "")), Uri.parse("https://other.example"), true, new ProfileUpgradeTest.Replies());
        handler.handleMessage(activity.webView, new WebMessageCompat(String.format(notify, "")), Uri.parse("https://tauri.localhost"), false, new ProfileUpgradeTest.Replies());
        assertNull(shadowOf(notifications()).getNotification("chat", 61));
        send(String.format(notify, ""));
        assertTrue(shadowOf(notifications()).getNotification("chat", 61) != null);
    }
}
