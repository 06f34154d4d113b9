/*
 * Routes activity-launcher results to the callbacks stored on WryActivity. Kind 0 reduces a map of
 * permission grants to one Boolean for permissionCallback; any other kind forwards the
 * ActivityOutcome to activityResultCallback. When the matching callback is null, the result is
 * dropped.
 */
package com.ixdarix.chat.preview.tauri;

import java.util.Collection;
import java.util.Map;

import functions.ResultConsumer;
import intrinsics.Checks;
import result.ActivityOutcome;
import result.ActivityResultListener;

public final class ActivityResultDispatcher implements ActivityResultListener {
   public final int kind;
   public final WryActivity activity;

   public ActivityResultDispatcher(final WryActivity activity, int kind) {
      this.kind = kind;
      this.activity = activity;
   }

   @Override
   public final void onResult(Object result) {
      switch (kind) {
      case 0:
         // Permission request: report whether every permission was granted
         final Map isGranted = (Map) result;
         Checks.checkParameterNotNull("isGranted", isGranted);

         // The field is read when the result arrives, so the callback set most recently before
         // then is the one that runs.
         ResultConsumer consumer = activity.permissionCallback;
         if (consumer != null) {
            Collection boolValue = isGranted.values();
            boolean allGranted = true;
            // An empty map counts as all granted. Example: {camera: true, mic: false} gives false.
            if (boolValue != null && !boolValue.isEmpty()) {
               for (final Object item : boolValue) {
                  if (!((Boolean) item)) {
                     allGranted = false;
                     break;
                  }
               }
            }
            consumer.accept(allGranted);
         }
         break;
      default:
         final ActivityOutcome activityResult = (ActivityOutcome) result;

         Checks.checkParameterNotNull("result", activityResult);
         // Passed on unchanged; the consumer interprets the result code and data.
         ResultConsumer callback = activity.activityResultCallback;
         if (callback != null) {
            callback.accept(activityResult);
         }
         break;
      }
   }
}
