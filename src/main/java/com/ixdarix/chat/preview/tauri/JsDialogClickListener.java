/*
 * Button handler for JavaScript dialogs that dismisses the dialog and settles its JsResult: kind 1
 * cancels, while kind 0 and any other kind confirm.
 */
package com.ixdarix.chat.preview.tauri;

import android.content.DialogInterface;
import android.webkit.JsResult;

import intrinsics.Checks;

public final class JsDialogClickListener implements DialogInterface.OnClickListener {
   public final int kind;

   public final JsResult result;

   public JsDialogClickListener(final JsResult result, int kind) {
      this.kind = kind;
      this.result = result;
   }

   @Override
   public final void onClick(final DialogInterface dialog, final int whichButton) {
      // Each path calls exactly one of confirm or cancel, so the JsResult is settled once per
      // click.
      switch (this.kind) {
         case 0:
            Checks.checkParameterNotNull("dialog", dialog);

            dialog.dismiss();
            result.confirm();
            break;
         case 1:
            Checks.checkParameterNotNull("dialog", dialog);

            dialog.dismiss();
            result.cancel();
            break;
         default:
            Checks.checkParameterNotNull("dialog", dialog);

            dialog.dismiss();
            result.confirm();
            break;
      }
   }

}
