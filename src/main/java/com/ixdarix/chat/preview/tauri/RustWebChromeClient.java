/*
 * Answers the page's JavaScript dialogs, file chooser, permission and geolocation requests.
 */
package com.ixdarix.chat.preview.tauri;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import androidx.core.content.FileProvider;

/**
 * Each handler either shows its own UI or goes through WryActivity: permission prompts through
 * requestPermissions, and pickers or the camera through startForResult, each with a handler object
 * that receives the WebView's callback. The dialog and chooser handlers return true, which tells
 * WebView that the app owns the request and will answer the JsResult or ValueCallback itself. When
 * capture is asked for without the camera permission, the permission request first hands this
 * client, the callback, the params and the capture flag to FileChooserPermissionHandler.
 */
public final class RustWebChromeClient extends WebChromeClient {
    public static int sharedValue;
    public final WryActivity activity;

    public RustWebChromeClient(WryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsDialogClickListener(result, 0))
                .setOnCancelListener(new JsDialogCancelListener(result, 0)).show();
        // Returning true leaves the page's alert blocked until the JsResult is answered through
        // one of the dialog's listeners.
        return true;
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(android.R.string.ok, new JsDialogClickListener(result, 2))
                .setNegativeButton(android.R.string.cancel, new JsDialogClickListener(result, 1))
                .setOnCancelListener(new JsDialogCancelListener(result, 1)).show();
        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        EditText input = new EditText(activity);
        // The field starts with the page's default value, and PromptConfirmListener is handed the
        // field itself rather than its text.
        input.setText(defaultValue);
        new AlertDialog.Builder(activity).setMessage(message).setView(input)
                .setPositiveButton(android.R.string.ok, new PromptConfirmListener(input, result))
                .setNegativeButton(android.R.string.cancel, new DialogClickListener(1, result))
                .setOnCancelListener(new DialogCancelListener(1, result)).show();
        return true;
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        boolean capture = params.isCaptureEnabled();
        // Only capture needs a permission check; picking existing files asks for no permission.
        if (capture && !PermissionHelper.hasAllPermissions(activity, new String[]{"android.permission.CAMERA"})) {
            activity.requestPermissions(new String[]{"android.permission.CAMERA"},
                    new FileChooserPermissionHandler(this, callback, params, capture));
        } else {
            launchFileChooser(callback, params, capture);
        }
        // Returning true obliges the app to call the ValueCallback itself, whichever branch runs.
        return true;
    }

    public final void launchFileChooser(ValueCallback callback, FileChooserParams params, boolean capture) {
        if (capture) {
            // Millisecond-stamped names in the cache directory keep successive captures apart. The
            // FileProvider authority, the package name plus ".updates", must be declared with a
            // path that covers this directory, or getUriForFile throws.
            File file = new File(activity.getCacheDir(), "capture-" + System.currentTimeMillis() + ".jpg");
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".updates", file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startForResult(intent, new FileOrPermissionHandler(0, uri, callback));
        } else {
            // Multi-select is requested only in MODE_OPEN_MULTIPLE, and the result handler is
            // given kind 0 for that mode and 1 otherwise.
            boolean multiple = params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE;
            Intent intent = params.createIntent();
            if (multiple) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            activity.startForResult(intent, new FileChooserResultHandler(callback, multiple ? 0 : 1));
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        List<String> permissions = new ArrayList<>();
        // Only video and audio capture map to permissions, and other resources add nothing. The
        // handler still receives the full resource list, so an empty permission array can be
        // launched.
        for (String resource : request.getResources()) {
            if (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource)) {
                permissions.add("android.permission.CAMERA");
            } else if (PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource)) {
                permissions.add("android.permission.RECORD_AUDIO");
            }
        }
        activity.requestPermissions(permissions.toArray(new String[0]),
                new FileOrPermissionHandler(1, request, request.getResources()));
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Both location permissions are requested together; the handler gets the origin and the
        // callback for the answer.
        activity.requestPermissions(new String[]{"android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION"},
                new GeolocationOrStorageHandler(callback, origin, this));
    }
}
