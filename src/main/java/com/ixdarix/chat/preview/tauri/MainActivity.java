/*
 * The app's launcher activity: on top of WryActivity it joins the page to native push (the
 * "push" endpoint, notification taps) and to the profile upgrade.
 */
package com.ixdarix.chat.preview.tauri;

import android.content.Intent;
import android.os.Bundle;

import sets.SetFactory;
import webcompat.WebMessaging;
import webfeatures.WebFeatures;

public class MainActivity extends WryActivity {
    public PushBridge pushBridge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushBridge = new PushBridge(this);
        pushBridge.webView = webView;
        pushBridge.nativePush().listener = new PushTask(pushBridge, 1);
        if (WebFeatures.isSupported("WEB_MESSAGE_LISTENER")) {
            WebMessaging.addListener(webView, "push", SetFactory.of("https://tauri.localhost"), new PushRequestHandler(pushBridge));
        }
        ProfileUpgradeKt.attachProfileUpgrade(this, webView);
        pushBridge.handleOpenIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pushBridge.handleOpenIntent(intent);
    }
}
