/*
 * Forwards the string result of a JavaScript evaluation to Rust.onEval. It passes the web view's
 * key and the callback id captured at creation, so the native side can match the result to its
 * request.
 */
package com.ixdarix.chat.preview.tauri;

import android.webkit.ValueCallback;

import intrinsics.Checks;

public final class EvalResultCallback implements ValueCallback {
   public final RustWebView webView;
   public final int callbackId;

   public EvalResultCallback(final RustWebView webView, final int callbackId) {
      this.webView = webView;
      this.callbackId = callbackId;
   }

   @Override
   public final void onReceiveValue(final Object result) {
      String it = (String) result;

      String key = this.webView.key;
      // The result is cast to String and null-checked before it is forwarded.
      Checks.checkNotNull(it);

      Rust.onEval(key, callbackId, it);
   }
}
