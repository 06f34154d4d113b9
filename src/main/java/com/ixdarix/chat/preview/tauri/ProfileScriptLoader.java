package com.ixdarix.chat.preview.tauri;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class ProfileScriptLoader implements WebMessageHandler {
    public final SharedPreferences prefs;
    public final MainActivity activity;
    public final Ref.BooleanRef upgradeState;
    public final WebView webView;

    public ProfileScriptLoader(SharedPreferences sharedPreferences, Ref.BooleanRef upgradeState, MainActivity mainActivity, WebView webView) {
        this.prefs = sharedPreferences;
        this.upgradeState = upgradeState;
        this.activity = mainActivity;
        this.webView = webView;
    }

    @Override // WebMessageHandler
    public final void handleMessage(WebView view, androidx.webkit.WebMessageCompat message, Uri origin, boolean isMainFrame, androidx.webkit.JavaScriptReplyProxy replyProxy) throws IOException {
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        Intrinsics.checkNotNullParameter(origin, "origin");
        Intrinsics.checkNotNullParameter(replyProxy, "reply");
        if (isMainFrame) {
            String uri = origin.toString();
            Intrinsics.checkNotNullExpressionValue(uri, "toString(...)");
            if (!Intrinsics.areEqual(kotlin.text.StringsKt.trimEnd(uri, new char[]{'/'}), "https://tauri.localhost")) {
                return;
            }
            if (Intrinsics.areEqual(message.getData(), "complete")) {
                this.prefs.edit().putBoolean("complete", true).apply();
                return;
            }
            Ref.BooleanRef state = this.upgradeState;
            // state.element is set before the asset is read, so a second "read" does nothing even if
            // this load throws.
            if (state.element || !Intrinsics.areEqual(message.getData(), "read")) {
                return;
            }
            state.element = true;
            Context context = this.activity;
            InputStream inputStreamOpen = context.getAssets().open("read-profile.js");
            Intrinsics.checkNotNullExpressionValue(inputStreamOpen, "open(...)");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStreamOpen, kotlin.text.Charsets.UTF_8), 8192);
            String script;
            try {
                StringWriter stringWriter = new StringWriter();
                char[] buffer = new char[8192];
                // Copies the asset in 8192-character chunks until read returns a negative count.
                int read = bufferedReader.read(buffer);
                while (read >= 0) {
                    stringWriter.write(buffer, 0, read);
                    read = bufferedReader.read(buffer);
                }
                script = stringWriter.toString();
                Intrinsics.checkNotNullExpressionValue(script, "toString(...)");
            } catch (Throwable e) {
                try {
                    throw e;
                } finally {
                    kotlin.io.CloseableKt.closeFinally(bufferedReader, e);
                }
            }
            bufferedReader.close();
            WebView profileView = new WebView(context);
            Ref.BooleanRef settled = new Ref.BooleanRef();
            // Network loads and file and content access are turned off. JavaScript and DOM storage
            // are on so the script can run.
            WebSettings settings = profileView.getSettings();
            settings.setBlockNetworkLoads(true);
            settings.setAllowFileAccess(false);
            settings.setAllowContentAccess(false);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptEnabled(true);
            profileView.setWebViewClient(new ProfilePageClient(settled, profileView, script, replyProxy));
            DeferredWebTask timeout = new DeferredWebTask(settled, profileView, replyProxy, 3);
            WebView hostView = this.webView;
            hostView.postDelayed(timeout, 6500L);
            profileView.loadDataWithBaseURL("https://app.example/mobile/index.html", "<meta http-equiv=\"Content-Security-Policy\" content=\"default-src 'none'\">", "text/html", "UTF-8", "https://app.example/mobile/index.html");
        }
    }
}
