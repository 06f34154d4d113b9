/*
 * Acts as one listener for two callbacks and casts its target to match the callback. As OnCompleteListener the
 * target is a NativePush, and the finished task decides between resetting the retry state and
 * scheduling a retry. As t0.d_2 the target is an Ipc, and web messages are passed to Ipc.executor
 * together with a computed source origin. A target of the wrong type fails at the cast.
 */
package com.ixdarix.chat.preview.tauri;

import android.net.Uri;
import android.webkit.WebView;

import java.util.concurrent.ExecutorService;

public final class NativePushListener implements t0.d_2, com.google.android.gms.tasks.OnCompleteListener {
    public final Object target;

    public NativePushListener(Object target) {
        this.target = target;
    }

    @Override // OnCompleteListener
    public void onComplete(com.google.android.gms.tasks.Task it) {
        NativePush nativePush = (NativePush) this.target;
        W2.g_2.e("task", it);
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

    @Override // t0.d_2
    public void b(WebView view, androidx.webkit.WebMessageCompat message, Uri uri, boolean isMainFrame, androidx.webkit.JavaScriptReplyProxy replyProxy) {
        Ipc ipc = (Ipc) this.target;
        ExecutorService executorService = Ipc.executor;
        W2.g_2.e("<unused var>", view);
        W2.g_2.e("sourceOrigin", uri);
        W2.g_2.e("<unused var>", replyProxy);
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
            boolean sameOrigin = pageUri != null && W2.g_2.a(pageUri.getScheme(), uri.getScheme()) && W2.g_2.a(pageUri.getHost(), uri.getHost()) && pageUri.getPort() == uri.getPort();
            if (sameOrigin) {
                String pageOrigin = pageUri.toString();
                W2.g_2.d("toString(...)", pageOrigin);
                sourceOrigin = pageOrigin;
            } else {
                sourceOrigin = uri.buildUpon().path("/").build().toString();
                W2.g_2.d("toString(...)", sourceOrigin);
            }
        }
        Ipc.executor.execute(new E2.j(ipc, sourceOrigin, string, 2));
    }
}
