/*
 * Runs the profile script once the old origin's empty page has loaded in the profile view.
 */
package com.ixdarix.chat.preview.tauri;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import kotlin.jvm.internal.Ref;

/**
 * The settled flag is shared with handleProfileResult and the timeout task, so once the read has
 * been answered or has timed out, later page loads run nothing. ProfileUpgradeCallback gets the
 * same flag, view and reply so it can settle the read with the script's value.
 */
public final class ProfilePageClient extends WebViewClient {
    public final Ref.BooleanRef settled;
    public final WebView profileView;
    public final String script;
    public final androidx.webkit.JavaScriptReplyProxy reply;

    public ProfilePageClient(Ref.BooleanRef settled, WebView profileView, String script, androidx.webkit.JavaScriptReplyProxy reply) {
        this.settled = settled;
        this.profileView = profileView;
        this.script = script;
        this.reply = reply;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!settled.element) {
            view.evaluateJavascript(script, new ProfileUpgradeCallback(settled, profileView, reply));
        }
    }
}
