/*
 * The app's launcher activity: on top of WryActivity it joins the page to native push (the
 * "push" endpoint, notification taps) and to the profile upgrade, and checks for an update,
 * which InstallUpdates offers while the activity is resumed. It holds the call state that the
 * page's native actions ("native" endpoint, NativeActionHandler) change, and runs CallService.
 */
package com.ixdarix.chat.preview.tauri;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import kotlin.Lazy;
import kotlin.LazyKt;

import org.json.JSONObject;

import sets.SetFactory;
import webcompat.WebMessaging;
import webfeatures.WebFeatures;

public class MainActivity extends WryActivity {
    public PushBridge pushBridge;
    public boolean resumed;
    public boolean callActive;
    public boolean savedSpeakerphone;
    public final Lazy serviceLazy = LazyKt.lazy(new ComponentSupplier(this, 3));
    public final Lazy audioLazy = LazyKt.lazy(new ComponentSupplier(this, 2));
    public ActivityResultLauncher<String> callLauncher;
    public final Lazy installUpdates = LazyKt.lazy(new ComponentSupplier(this, 1));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushBridge = new PushBridge(this);
        pushBridge.webView = webView;
        pushBridge.nativePush().listener = new PushTask(pushBridge, 1);
        NativeActionHandler nativeActions = new NativeActionHandler(this);
        callLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), (ActivityResultCallback) nativeActions);
        if (WebFeatures.isSupported("WEB_MESSAGE_LISTENER")) {
            WebMessaging.addListener(webView, "push", SetFactory.of("https://tauri.localhost"), new PushRequestHandler(pushBridge));
            WebMessaging.addListener(webView, "native", SetFactory.of("https://tauri.localhost"), nativeActions);
        }
        ProfileUpgradeKt.attachProfileUpgrade(this, webView);
        pushBridge.handleOpenIntent(getIntent());
        InstallUpdates updates = (InstallUpdates) installUpdates.getValue();
        updates.getUpdates().setListener(new UpdatesProvider(updates, 0));
        updates.getUpdates().check();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        ((InstallUpdates) installUpdates.getValue()).promptUpdate();
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pushBridge.handleOpenIntent(intent);
    }

    public AudioManager getAudioManager() {
        return (AudioManager) audioLazy.getValue();
    }

    // Tells the page the outcome of a native action ("route-ok", "allowed", ...).
    public void dispatchControlEvent(String value) {
        webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('ixdarix:native',{detail:" + JSONObject.quote(value) + "}))", null);
    }

    public void endCall() {
        callActive = false;
        syncCallService();
    }

    // Keeps CallService running, with the microphone type when recording is allowed, while a call
    // is active; the speakerphone state at its start is saved for "auto".
    public void syncCallService() {
        Intent intent = new Intent(this, CallService.class);
        if (callActive) {
            savedSpeakerphone = getAudioManager().isSpeakerphoneOn();
            boolean mic = checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
            ContextCompat.startForegroundService(this, intent.putExtra("mic", mic));
        } else {
            stopService(intent);
        }
    }
}
