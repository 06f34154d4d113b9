/*
 * Acts as one listener for two callbacks and casts its target to match the callback. As OnCompleteListener the
 * target is a NativePush, and the finished task decides between resetting the retry state and
 * scheduling a retry. As WebMessageListener the target is an Ipc, and web messages are passed to Ipc.executor
 * together with a computed source origin. A target of the wrong type fails at the cast.
 */
package com.ixdarix.chat.preview.tauri;

import android.net.Uri;
import android.webkit.WebView;

import androidx.webkit.WebViewCompat;

import java.util.concurrent.ExecutorService;

import kotlin.jvm.internal.Intrinsics;

public final class NativePushListener implements WebViewCompat.WebMessageListener, com.google.android.gms.tasks.OnCompleteListener {
    public final Object target;

    public NativePushListener(Object target) {
        this.target = target;
    }

    @Override // OnCompleteListener
    public void onComplete(com.google.android.gms.tasks.Task it) {
        NativePush nativePush = (NativePush) this.target;
        Intrinsics.checkNotNullParameter(it, "task");
        // Locks the same NativePush as DeferredPushTask, so the fetching flag, retry counters and
        // token refresh change together.
        synchronized (nativePush) {
            nativePush.fetching = false;
            // On success the pending delete is cleared and saved, and the retry backoff is reset
            // before the token is refreshed.
            if (it.isSuccessful()) {
                PushStorage pushStorage = nativePush.storage;
                pushStorage.deletePending = false;
                pushStorage.save();
                nativePush.retryCount = 0;
                nativePush.lastAttemptTime = 0L;
                nativePush.refreshToken();
            } else {
                nativePush.scheduleRetry();
            }
        }
    }

    @Override // WebMessageListener
    public void onPostMessage(WebView view, androidx.webkit.WebMessageCompat message, Uri uri, boolean isMainFrame, androidx.webkit.JavaScriptReplyProxy replyProxy) {
        Ipc ipc = (Ipc) this.target;
        ExecutorService executorService = Ipc.executor;
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        Intrinsics.checkNotNullParameter(uri, "sourceOrigin");
        Intrinsics.checkNotNullParameter(replyProxy, "<unused var>");
        String string = null;
        // If message.getData() throws IllegalStateException, the message is treated as having no text
        // and is dropped.
        try {
            string = message.getData();
        } catch (IllegalStateException unused) {
        }
        if (string == null) {
            return;
        }
        String sourceOrigin;
        if (uri.getHost() == null) {
            sourceOrigin = "about:blank";
        } else {
            Uri pageUri = null;
            String url = isMainFrame ? ipc.webView.getUrl() : null;
            if (url != null) {
                pageUri = Uri.parse(url);
            }
            boolean sameOrigin = pageUri != null && Intrinsics.areEqual(pageUri.getScheme(), uri.getScheme()) && Intrinsics.areEqual(pageUri.getHost(), uri.getHost()) && pageUri.getPort() == uri.getPort();
            if (sameOrigin) {
                String pageOrigin = pageUri.toString();
                Intrinsics.checkNotNullExpressionValue(pageOrigin, "toString(...)");
                sourceOrigin = pageOrigin;
            } else {
                sourceOrigin = uri.buildUpon().path("/").build().toString();
                Intrinsics.checkNotNullExpressionValue(sourceOrigin, "toString(...)");
            }
        }
        Ipc.executor.execute(new DeferredWebTask(ipc, sourceOrigin, string, 2));
    }
}
