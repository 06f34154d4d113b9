/*
 * Serves two dialogs through one click listener picked by kind. Kind 0 marks the InstallUpdates
 * target with installStarted, while any other kind dismisses the dialog and cancels the held
 * JavaScript prompt result.
 */
package com.ixdarix.chat.preview.tauri;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import kotlin.jvm.internal.Intrinsics;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        switch (this.kind) {
            case 0:
                ((InstallUpdates) this.target).installStarted = true;
                break;
            default:
                // For these kinds, target must be a JsPromptResult, or the cast throws
                // ClassCastException.
                JsResult result = (JsPromptResult) this.target;
                int sharedValue = RustWebChromeClient.sharedValue;
                Intrinsics.checkNotNullParameter(dialog, "dialog");
                dialog.dismiss();
                result.cancel();
                break;
        }
    }
}
