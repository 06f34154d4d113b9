/*
 * Sends the page's push commands to PushRequestHandler and checks each reply: a known method gets
 * its id and a result, while an unknown or missing method gets the error text. WebViewFeature is
 * shadowed so that replies count as supported only while the test allows them.
 */
package com.ixdarix.chat.preview.tauri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import androidx.webkit.WebMessageCompat;
import androidx.webkit.WebViewFeature;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "androidx.webkit", shadows = PushEndpointTest.Features.class)
public class PushEndpointTest {
    /** Robolectric's WebView can't answer the page: once the app has started, replies are allowed. */
    @Implements(value = WebViewFeature.class, isInAndroidSdk = false)
    public static class Features {
        /**
         * Static and false by default, so the activity's setup sees no support; the test turns it
         * on after setup and off again at the end, since the value outlives the test.
         */
        static boolean replies;

        @Implementation
        protected static boolean isFeatureSupported(String feature) {
            // Only WEB_MESSAGE_LISTENER is reported, and only while replies is true.
            return replies && feature.equals("WEB_MESSAGE_LISTENER");
        }
    }

    @Test
    public void thePagesPushCommandsAreAnsweredWithTheStatusOrTheErrorText() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Features.replies = true;
        ProfileUpgradeTest.Replies replies = new ProfileUpgradeTest.Replies();
        PushRequestHandler endpoint = new PushRequestHandler(activity.pushBridge);
        for (String message : new String[]{"{\"id\":\"android-1\",\"method\":\"pushState\"}",
                "{\"id\":\"android-2\",\"method\":\"launch\"}", "{\"id\":\"android-3\"}"}) {
            endpoint.onPostMessage(activity.webView, new WebMessageCompat(message), Uri.parse("https://tauri.localhost"), true, replies);
        }
        Features.replies = false;
        assertEquals(3, replies.sent.size());
        JSONObject state = new JSONObject(replies.sent.get(0));
        assertEquals("android-1", state.getString("id"));
        assertTrue(state.getJSONObject("result").has("enabled"));
        // launch and a message with no method both get the same error text.
        assertEquals("Не удалось настроить уведомления", new JSONObject(replies.sent.get(1)).getString("error"));
        assertEquals("Не удалось настроить уведомления", new JSONObject(replies.sent.get(2)).getString("error"));
    }
}
