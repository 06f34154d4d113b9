/*
 * Runs after the permission step of a file chooser. When permission is granted it opens the
 * chooser through the client with the original params and capture flag; otherwise it answers the
 * WebView callback with null.
 */
package com.ixdarix.chat.preview.tauri;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import core.UnitValue;
import functions.ResultConsumer;
import intrinsics.Checks;

public final class FileChooserPermissionHandler implements ResultConsumer {
   public final RustWebChromeClient client;
   public final ValueCallback callback;
   public final WebChromeClient.FileChooserParams params;
   public final boolean capture;

   public FileChooserPermissionHandler(final RustWebChromeClient client, final ValueCallback callback, final WebChromeClient.FileChooserParams params, final boolean capture) {
      this.client = client;
      this.callback = callback;
      this.params = params;
      this.capture = capture;
   }

   @Override
   public final Object accept(final Object value) {
      Boolean result = (Boolean) value;

      // False or null counts as refused, and the callback still gets a value, so the chooser
      // request is answered either way.
      if (Checks.areEqual(result, true)) {
         client.launchFileChooser(this.callback, this.params, this.capture);
      } else {
         Checks.checkParameterNotNull("tag", Logger.Companion.buildTag("FileChooser"));
         this.callback.onReceiveValue(null);
      }

      return UnitValue.INSTANCE;
   }

}
