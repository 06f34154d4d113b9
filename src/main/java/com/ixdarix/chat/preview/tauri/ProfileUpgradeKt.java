/*
 * The profile upgrade: the page at https://tauri.localhost asks on the "profileUpgrade" endpoint
 * for the profile kept by the old web origin; ProfileScriptLoader reads it in a separate view and
 * handleProfileResult hands it to the page, which stores it and answers "complete".
 */
package com.ixdarix.chat.preview.tauri;

import android.content.SharedPreferences;
import android.webkit.WebView;

import kotlin.jvm.internal.Ref;

import sets.SetFactory;
import webcompat.WebMessaging;
import webfeatures.WebFeatures;

public final class ProfileUpgradeKt {
    public static void attachProfileUpgrade(MainActivity activity, WebView webView) {
        SharedPreferences prefs = activity.getSharedPreferences("profile_upgrade", 0);
        if (prefs.getBoolean("complete", false) || !WebFeatures.isSupported("WEB_MESSAGE_LISTENER")) {
            return;
        }
        WebMessaging.addListener(webView, "profileUpgrade", SetFactory.of("https://tauri.localhost"), new ProfileScriptLoader(prefs, new Ref.BooleanRef(), activity, webView));
    }

    // The first answer, from the script or the timeout, settles the read; the profile view is
    // then destroyed and the result (JSON of the old origin's stored entries, or null) is sent on.
    public static void handleProfileResult(Ref.BooleanRef settled, WebView profileView, String result, androidx.webkit.JavaScriptReplyProxy reply) {
        if (settled.element) {
            return;
        }
        settled.element = true;
        profileView.destroy();
        reply.postMessage(result == null ? "null" : result);
    }
}
