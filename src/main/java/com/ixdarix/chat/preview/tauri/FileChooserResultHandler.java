/*
 * Finishes a pending WebView file chooser from an activity result and calls the stored callback
 * once on every path.
 */
package com.ixdarix.chat.preview.tauri;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import core.UnitValue;
import functions.ResultConsumer;
import intrinsics.Checks;
import result.ActivityOutcome;

/**
 * Passes the URIs picked in a file chooser activity to the WebView's {@link ValueCallback}.
 * Kind 0 accepts multiple selections, any other kind a single one.
 */
public final class FileChooserResultHandler implements ResultConsumer {
   public final int kind;
   public final ValueCallback callback;

   public FileChooserResultHandler(final ValueCallback callback, int kind) {
      this.kind = kind;
      this.callback = callback;
   }

   @Override
   public final Object accept(Object value) {
      UnitValue unit = UnitValue.INSTANCE;
      switch (this.kind) {
         case 0:
            ActivityOutcome activityResult = (ActivityOutcome) value;
            Uri[] results;
            Intent data = null;
            if (activityResult != null) {
               data = activityResult.data;
            }

            // -1 is Activity.RESULT_OK.
            boolean resultOk = activityResult != null && activityResult.resultCode == -1;

            if (resultOk) {
               Checks.checkNotNull(data);
               // Multiple picks arrive as ClipData, one Uri per item; three files give an array of
               // three. Without ClipData, parseResult reads the intent's single data Uri.
               if (data.getClipData() != null) {
                  ClipData clipData = data.getClipData();
                  Checks.checkNotNull(clipData);
                  int paramsSize = clipData.getItemCount();

                  results = new Uri[paramsSize];

                  for (int i = 0; i < paramsSize; i++) {
                     ClipData itemClipData = data.getClipData();
                     Checks.checkNotNull(itemClipData);
                     results[i] = itemClipData.getItemAt(i).getUri();
                  }
               }
               else{
                  int result = activityResult != null ? activityResult.resultCode : 0;
                  results = WebChromeClient.FileChooserParams.parseResult(result, data);
               }
            } else {
               // A cancel or null outcome passes result code 0 to parseResult, which decides the
               // value.
               int result = activityResult != null ? activityResult.resultCode : 0;
               results = WebChromeClient.FileChooserParams.parseResult(result, data);
            }

            callback.onReceiveValue(results);
            return unit;
         default:
            ActivityOutcome activityResult2 = (ActivityOutcome) value;
            Uri[] uris = null;

            // Only an OK result gives a one-element array from getData; otherwise null is sent.
            if (activityResult2 != null && activityResult2.resultCode == -1) {
               Intent intent = activityResult2.data;
               Checks.checkNotNull(intent);
               uris = new Uri[]{intent.getData()};
            }

            callback.onReceiveValue(uris);
            break;
      }
      return unit;
   }

}
