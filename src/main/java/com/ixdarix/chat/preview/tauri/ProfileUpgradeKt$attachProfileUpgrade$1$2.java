/*
 * Runs the profile script once the old origin's empty page has loaded in the profile view.
 */
package com.ixdarix.chat.preview.tauri;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class ProfileUpgradeKt$attachProfileUpgrade$1$2 extends WebViewClient {
    public final W2.l_2 settled;
    public final WebView profileView;
    public final String script;
    public final androidx.webkit.JavaScriptReplyProxy reply;

    public ProfileUpgradeKt$attachProfileUpgrade$1$2(W2.l_2 settled, WebView profileView, String script, androidx.webkit.JavaScriptReplyProxy reply) {
        this.settled = settled;
        this.profileView = profileView;
        this.script = script;
        this.reply = reply;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (!settled.j) {
            view.evaluateJavascript(script, new ProfileUpgradeCallback(settled, profileView, reply));
        }
    }
}
