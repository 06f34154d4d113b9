/*
 * Exercises push from binding to delivery: an account is bound and enabled through the push tasks,
 * the status then carries a token, a failed token request schedules a retry, and received messages
 * become one notification each whose tap opens the page. Tests read state straight from NativePush
 * and its storage, and page events from the last JavaScript the WebView evaluated.
 */
package com.ixdarix.chat.preview.tauri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.util.UUID;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * A new random account per test instance keeps the bindings of different tests apart.
     */
    private final String account = UUID.randomUUID().toString();

    /**
     * Binds the account and then enables push, both tied to the binding's installation id; idling
     * the main looper runs any work they posted before the caller checks state.
     */
    private MainActivity enable(MainActivity activity) throws Exception {
        PushBridge bridge = activity.pushBridge;
        PushBridge.Request request = new PushBridge.Request("android-1", null, bridge.nativePush().getBinding().installationId);
        new PushCommandTask("bindPushAccount", bridge, new JSONObject().put("accountId", account), request).call();
        request = new PushBridge.Request("android-2", null, bridge.nativePush().getBinding().installationId);
        new PushAccountTask(true, bridge, request).call();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Builds a direct-message payload for the current binding; expires_at is in seconds, now/1000
     * + expiresIn, so 300 expires five minutes ahead and -5 expired five seconds ago.
     */
    private RemoteMessage message(NativePush push, String eventId, long expiresIn) {
        long now = System.currentTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putString("kind", "direct_message");
        bundle.putString("event_id", eventId);
        bundle.putString("account_id", account);
        bundle.putString("installation_id", push.getBinding().installationId);
        bundle.putString("conversation_id", UUID.randomUUID().toString());
        bundle.putString("expires_at", String.valueOf(now / 1000 + expiresIn));
        bundle.putLong("google.sent_time", now);
        bundle.putInt("google.ttl", 600);
        return new RemoteMessage(bundle);
    }

    @Test
    public void anEnabledBindingGetsAndSyncsAToken() throws Exception {
        MainActivity activity = enable(Robolectric.buildActivity(MainActivity.class).setup().get());
        JSONObject status = activity.pushBridge.nativePush().buildStatus();
        assertTrue(status.getBoolean("enabled"));
        assertEquals(account, status.getString("accountId"));
        assertTrue(PushStorage.Companion.isValidToken(status.getString("token")));
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains("ixdarix:push-state"));
    }

    @Test
    public void aFailedTokenRequestSchedulesARetry() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no active network the token request fails, so a first retry must be scheduled and
        // the status token stays null.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        NativePush push = enable(activity).pushBridge.nativePush();
        assertTrue(push.retryScheduled);
        assertEquals(1, push.retryCount);
        assertTrue(push.buildStatus().isNull("token"));
    }

    @Test
    public void unknownCommandsAnswerWithAnError() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only an IllegalStateException with message "unsupported" passes; no exception reaches
        // the AssertionError, and any other exception fails the test.
        try {
            new PushCommandTask("launch", activity.pushBridge, new JSONObject(), null).call();
        } catch (IllegalStateException expected) {
            assertEquals("unsupported", expected.getMessage());
            return;
        }
        throw new AssertionError("no error");
    }

    @Test
    public void aMessageIsPostedOnceAndItsTapOpensThePage() throws Exception {
        MainActivity activity = enable(Robolectric.buildActivity(MainActivity.class).setup().get());
        NativePush push = activity.pushBridge.nativePush();
        ChatApplication app = (ChatApplication) activity.getApplication();
        app.startedActivityCount = 0;
        ChatMessagingService service = Robolectric.buildService(ChatMessagingService.class).create().get();
        String eventId = UUID.randomUUID().toString();
        // The same event arrives twice and an expired one once; exactly one notification, tagged
        // by the event id with id 0, must result.
        service.onMessageReceived(message(push, eventId, 300));
        service.onMessageReceived(message(push, eventId, 300));
        service.onMessageReceived(message(push, UUID.randomUUID().toString(), -5));
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertNotNull(shadowOf(manager).getNotification("ixdarix-push:" + eventId, 0));

        PushNotice notice = (PushNotice) push.storage.inbox.notices.get(0);
        // Opening with the first stored notice's nonce must cancel its notification; once the
        // renderer reports ready, the event id must show up in script sent to the page.
        activity.pushBridge.handleOpenIntent(new Intent("com.ixdarix.chat.preview.tauri.OPEN_PUSH").putExtra("push_nonce", notice.nonce));
        assertNull(shadowOf(manager).getNotification("ixdarix-push:" + eventId, 0));
        new PushCommandTask("pushRendererReady", activity.pushBridge, new JSONObject().put("accountId", account), null).call();
        assertTrue(shadowOf(activity.webView).getLastEvaluatedJavascript().contains(eventId));
    }
}
