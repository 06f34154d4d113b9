/*
 * Mirrors DialogClickListener for dialog cancellation. Kind 0 sets installStarted on the
 * InstallUpdates target, so cancelling counts the same as a click; other kinds dismiss the dialog
 * and cancel the JsPromptResult.
 */
package com.ixdarix.chat.preview.tauri;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import kotlin.jvm.internal.Intrinsics;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int kind;
    public final Object target;

    public DialogCancelListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        switch (this.kind) {
            case 0:
                ((InstallUpdates) this.target).installStarted = true;
                break;
            default:
                // A target of any other type makes this cast throw ClassCastException.
                JsResult result = (JsPromptResult) this.target;
                int sharedValue = RustWebChromeClient.sharedValue;
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                dialog.dismiss();
                result.cancel();
                break;
        }
    }
}
