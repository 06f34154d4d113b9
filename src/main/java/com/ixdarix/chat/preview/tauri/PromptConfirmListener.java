/*
 * Confirms a JavaScript prompt with the dialog's text, trimmed at both ends, after dismissing the
 * dialog.
 */
package com.ixdarix.chat.preview.tauri;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

import intrinsics.Checks;

public final class PromptConfirmListener implements DialogInterface.OnClickListener {
   public final EditText input;
   public final JsPromptResult result;

   public PromptConfirmListener(final EditText input, final JsPromptResult result) {
      this.input = input;
      this.result = result;
   }

   @Override
   public final void onClick(final DialogInterface dialog, final int which) {
      Checks.checkParameterNotNull("dialog", dialog);

      dialog.dismiss();

      String value = this.input.getText().toString();

      // Trim leading and trailing whitespace and control characters
      int i = value.length() - 1;
      // While z is false the scan moves forward from the start. Once a kept character is found, z
      // turns true and the scan moves back from the end.
      boolean z = false;
      int i2 = 0;

      while (i2 <= i) {
         char char2 = value.charAt(!z ? i2 : i);
         boolean boolMatch;
         // Any char at or below the space character counts as trimmable.
         if (char2 < ' ' || char2 == ' ') {
            boolMatch = true;
         } else {
            boolMatch = false;
         }
         if (!z) {
            if (!boolMatch) {
               z = true;
            } else {
               i2 = i2 + 1;
            }
         } else {
            if (!boolMatch) {
               break;
            } else {
               i = i + -1;
            }
         }
      }

      // Example: "  hi\n" ends with i2=2 and i=3, giving "hi". An all-blank value ends with i2
      // past i, giving an empty string.
      CharSequence charSequence = ((CharSequence) value).subSequence(i2, i + 1);
      String strValue = charSequence.toString();

      this.result.confirm(strValue);
   }

}
