/*
 * Completes one of two pending WebView requests from a result. Kind 0 ends a camera-capture file
 * request with the Uri prepared before launch; any other kind grants or denies a
 * PermissionRequest.
 */
package com.ixdarix.chat.preview.tauri;

import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;

import core.UnitValue;
import functions.ResultConsumer;
import intrinsics.Checks;
import result.ActivityOutcome;

public final class FileOrPermissionHandler implements ResultConsumer {
   public final int kind;
   public final Object first;
   public final Object second;

   public FileOrPermissionHandler(final int kind, final Object first, final Object second) {
      this.kind = kind;
      this.first = first;
      this.second = second;
   }

   @Override
   public final Object accept(final Object value) {
      UnitValue unit = UnitValue.INSTANCE;

      switch (this.kind) {
         case 0:
            // Captured photo: hand over the prepared URI on success
            Uri uri = (Uri) first;
            ValueCallback callback = (ValueCallback) second;
            ActivityOutcome activityResult = (ActivityOutcome) value;
            // Only RESULT_OK (-1) sends the prepared Uri. A cancel or null outcome sends null.
            Uri[] result = activityResult != null && activityResult.resultCode == -1 ? new Uri[]{uri} : null;
            callback.onReceiveValue(result);
            return unit;
         default:
            PermissionRequest request = (PermissionRequest) first;
            String[] resources = (String[]) second;
            Boolean result2 = (Boolean) value;

            // Only Boolean.TRUE grants, and it grants every resource in the array. False or null
            // denies the request.
            if (Checks.areEqual(result2, true)) {
               request.grant(resources);
            } else {
               request.deny();
            }

            return unit;
      }
   }

}
