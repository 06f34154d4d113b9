/*
 * Cancel handler for JavaScript dialogs. Both kinds dismiss the dialog and cancel the JsResult, so
 * backing out of the dialog resolves it as a cancel.
 */
package com.ixdarix.chat.preview.tauri;

import android.content.DialogInterface;
import android.webkit.JsResult;

import intrinsics.Checks;

public final class JsDialogCancelListener implements DialogInterface.OnCancelListener {
   public final int kind;
   public final JsResult result;

   public JsDialogCancelListener(final JsResult result, final int kind) {
      this.kind = kind;
      this.result = result;
   }

   @Override
   public final void onCancel(final DialogInterface dialog) {
      // The kind does not change what happens here.
      switch (kind) {
         case 0:
            Checks.checkParameterNotNull("dialog", dialog);
            dialog.dismiss();
            this.result.cancel();
            break;
         default:
            Checks.checkParameterNotNull("dialog", dialog);

            dialog.dismiss();
            result.cancel();

            break;
      }

   }

}
