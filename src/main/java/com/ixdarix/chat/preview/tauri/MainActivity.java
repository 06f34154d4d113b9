/*
 * The app's launcher activity: on top of WryActivity it joins the page to native push (the
 * "push" endpoint, notification taps) and to the profile upgrade, and checks for an update,
 * which InstallUpdates offers while the activity is resumed.
 */
package com.ixdarix.chat.preview.tauri;

import android.content.Intent;
import android.os.Bundle;

import sets.SetFactory;
import webcompat.WebMessaging;
import webfeatures.WebFeatures;

public class MainActivity extends WryActivity {
    public PushBridge pushBridge;
    public boolean resumed;
    public boolean callActive;
    public final J2.e_2 installUpdates = new J2.e_2(new ComponentSupplier(this, 1));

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
        InstallUpdates updates = (InstallUpdates) installUpdates.a();
        updates.getUpdates().setListener(new UpdatesProvider(updates, 0));
        updates.getUpdates().check();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        ((InstallUpdates) installUpdates.a()).promptUpdate();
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
}
