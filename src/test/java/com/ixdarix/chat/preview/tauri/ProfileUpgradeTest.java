/*
 * Checks ProfileScriptLoader and the profile callbacks: a read request is answered once, a value
 * settles the answer only the first time, and completion is stored only for the app's own origin.
 * Replies, a reply proxy that records each string post and ignores byte posts, is shared with the
 * other tests.
 */
package com.ixdarix.chat.preview.tauri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;

import androidx.webkit.JavaScriptReplyProxy;
import androidx.webkit.WebMessageCompat;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Ref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfileUpgradeTest {
    static final class Replies extends JavaScriptReplyProxy {
        final List<String> sent = new ArrayList<>();

        @Override
        public void postMessage(String message) {
            sent.add(message);
        }

        @Override
        public void postMessage(byte[] message) {
        }
    }

    @Test
    public void theProfileIsReadOnceAndStoredWhenThePageIsDone() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        SharedPreferences prefs = activity.getSharedPreferences("profile_upgrade", 0);
        ProfileScriptLoader loader = new ProfileScriptLoader(prefs, new Ref.BooleanRef(), activity, activity.webView);
        Replies replies = new Replies();
        Uri app = Uri.parse("https://tauri.localhost");
        loader.handleMessage(activity.webView, new WebMessageCompat("read"), app, true, replies);
        // The read is sent twice, yet after seven seconds of main-looper time exactly one reply,
        // "null", may have been sent.
        loader.handleMessage(activity.webView, new WebMessageCompat("read"), app, true, replies);
        ShadowLooper.idleMainLooper(7, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(List.of("null"), replies.sent);

        Ref.BooleanRef settled = new Ref.BooleanRef();
        Replies answer = new Replies();
        // Both handlers share one settled flag, so the later "null" result is ignored and only the
        // first value reaches the page.
        new ProfileUpgradeCallback(settled, new WebView(activity), answer).onReceiveValue("{\"theme\":\"dark\"}");
        ProfileUpgradeKt.handleProfileResult(settled, new WebView(activity), "null", answer);
        assertEquals(List.of("{\"theme\":\"dark\"}"), answer.sent);

        // A complete message from another origin must leave the flag unset; from the app's origin
        // it must store it.
        loader.handleMessage(activity.webView, new WebMessageCompat("complete"), Uri.parse("https://elsewhere.example"), true, replies);
        assertTrue(!prefs.getBoolean("complete", false));
        loader.handleMessage(activity.webView, new WebMessageCompat("complete"), app, true, replies);
        assertTrue(prefs.getBoolean("complete", false));
    }
}
