/*
 * Hosts the RustWebView: makes the view and its clients, the ipc endpoint, and the launchers
 * whose results ActivityResultDispatcher hands to permissionCallback and activityResultCallback.
 */
package com.ixdarix.chat.preview.tauri;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import functions.ResultConsumer;

/**
 * onCreate must finish before a subclass touches webView. It builds the view, wires it to its
 * clients, sets it as the content view and hands it to Rust.onWebViewCreate last. Permission and
 * activity requests follow one pattern: store the callback in a field, then launch, so that
 * ActivityResultDispatcher finds it when the result arrives.
 */
public abstract class WryActivity extends ComponentActivity {
    public ResultConsumer permissionCallback;
    public ResultConsumer activityResultCallback;
    public RustWebView webView;
    public RustWebViewClient webViewClient;
    public RustWebChromeClient webChromeClient;
    private ActivityResultLauncher<String[]> permissionsLauncher;
    private ActivityResultLauncher<Intent> activityLauncher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLifecycle().addObserver(WryLifecycleObserver.INSTANCE);
        // The Activity Result API requires launchers to be registered before the activity starts,
        // so they are registered here in onCreate.
        permissionsLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), (ActivityResultCallback) new ActivityResultDispatcher(this, 0));
        activityLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), (ActivityResultCallback) new ActivityResultDispatcher(this, 1));
        webView = new RustWebView(this, "main");
        webViewClient = new RustWebViewClient();
        webChromeClient = new RustWebChromeClient(this);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // The Ipc object is built from the view and its client, but no reference to it is kept
        // here.
        new Ipc(webView, webViewClient);
        setContentView(webView);
        Rust.onWebViewCreate(webView);
    }

    /**
     * There is one callback slot per kind of request, so a second request made before the first
     * result arrives replaces the stored callback.
     */
    public final void requestPermissions(String[] permissions, ResultConsumer callback) {
        permissionCallback = callback;
        permissionsLauncher.launch(permissions);
    }

    public final void startForResult(Intent intent, ResultConsumer callback) {
        activityResultCallback = callback;
        activityLauncher.launch(intent);
    }
}
