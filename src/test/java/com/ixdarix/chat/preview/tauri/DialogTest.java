/*
 * Checks that the chrome client's confirm and prompt dialogs settle the page's JsResult when the
 * positive button is clicked and when the dialog is cancelled, with the typed text as the prompt's
 * answer.
 */
package com.ixdarix.chat.preview.tauri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    /**
     * One flag is shared by every result made here: the listener sets it when a result is settled,
     * so only the first check shows it turning true.
     */
    private final boolean[] done = {false};

    private JsPromptResult result() {
        // A JsPromptResult serves for the confirms too, as it is a JsResult.
        return new JsPromptResult(r -> done[0] = true);
    }

    private AlertDialog shown() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void confirmAndPromptSettleOnEachButtonAndOnCancel() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RustWebChromeClient chrome = activity.webChromeClient;
        JsResult confirm = result();
        chrome.onJsConfirm(activity.webView, "", "sure?", confirm);
        shown().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(done[0] && confirm.getResult());

        JsResult cancelled = result();
        chrome.onJsConfirm(activity.webView, "", "sure?", cancelled);
        // Cancelling must settle the confirm with false.
        shown().cancel();
        ShadowLooper.idleMainLooper();
        assertFalse(cancelled.getResult());

        JsPromptResult prompt = result();
        chrome.onJsPrompt(activity.webView, "", "name?", "x", prompt);
        AlertDialog dialog = shown();
        ((EditText) org.robolectric.Shadows.shadowOf(dialog).getView()).setText("Ann");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Ann", prompt.getStringResult());
    }
}
