/*
 * Loads content into a RustWebView when run. Kind 0 treats the content as a URL; any other kind
 * treats it as an HTML string.
 */
package com.ixdarix.chat.preview.tauri;

public final class WebViewLoadRunnable implements Runnable {
   public final int kind;
   public final RustWebView webView;
   public final String content;

   public WebViewLoadRunnable(final RustWebView webView, final String content, final int kind) {
      this.kind = kind;
      this.webView = webView;
      this.content = content;
   }

   @Override
   public final void run() {
      switch (kind) {
         case 0:
            webView.loadUrl(this.content);
            break;
         default:
            // With null base and history URLs, the content is loaded as UTF-8 text/html.
            String baseUrl = null;
            String mimeType = "text/html";
            String encoding = "UTF-8";
            String historyUrl = null;

            webView.loadDataWithBaseURL(baseUrl, this.content, mimeType, encoding, historyUrl);
            break;
      }
   }

}
