package com.ixdarix.chat.preview.tauri;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebView;

import androidx.activity.result.ActivityResultCallback;
import androidx.webkit.WebViewCompat;

import java.util.regex.Pattern;

import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class PushRequestHandler implements ActivityResultCallback<Object>, WebViewCompat.WebMessageListener {
    public final PushBridge bridge;

    public PushRequestHandler(PushBridge pushBridge) {
        this.bridge = pushBridge;
    }

    @Override // WebMessageListener
    public void onPostMessage(WebView view, androidx.webkit.WebMessageCompat message, Uri origin, boolean isMainFrame, androidx.webkit.JavaScriptReplyProxy proxy) {
        Intrinsics.checkNotNullParameter(view, "<unused var>");
        Intrinsics.checkNotNullParameter(origin, "origin");
        Intrinsics.checkNotNullParameter(proxy, "proxy");
        if (isMainFrame && Intrinsics.areEqual(origin.getHost(), "tauri.localhost") && Intrinsics.areEqual(origin.getScheme(), "https")) {
            String json = message.getData();
            if (json == null || json.length() > 2048) {
                json = null;
            }
            if (json != null) {
                Object parsed;
                try {
                    parsed = new JSONObject(json);
                } catch (Throwable error) {
                    parsed = ResultKt.createFailure(error);
                }
                Object result = parsed instanceof kotlin.Result.Failure ? null : parsed;
                if (result != null) {
                    JSONObject payload = (JSONObject) result;
                    String id = payload.optString("id");
                    Intrinsics.checkNotNull(id);
                    // matches() needs the whole id to fit. "android-42" passes, while "android-"
                    // or fifteen digits fail, and a failing id gets no reply.
                    Pattern idPattern = Pattern.compile("android-[0-9]{1,14}");
                    Intrinsics.checkNotNullExpressionValue(idPattern, "compile(...)");
                    if (idPattern.matcher(id).matches()) {
                        // The request records the binding's accountKey at the moment it arrives.
                        PushBridge.Request request = new PushBridge.Request(id, proxy, this.bridge.nativePush().getBinding().accountKey);
                        JSONObject data = payload.optJSONObject("data");
                        if (data == null) {
                            data = new JSONObject();
                        }
                        String method = payload.optString("method");
                        // The prompt starts only when every condition holds. Otherwise even
                        // requestPushPermission goes through PushCommandTask.
                        if (Intrinsics.areEqual(method, "requestPushPermission") && this.bridge.nativePush().isSupported() && this.bridge.nativePush().getBinding().account != null && Build.VERSION.SDK_INT >= 33 && !this.bridge.nativePush().canNotify() && this.bridge.lastRequest == null && this.bridge.activity.hasWindowFocus()) {
                            this.bridge.lastRequest = request;
                            this.bridge.launcher.launch("android.permission.POST_NOTIFICATIONS");
                        } else {
                            PushBridge.respond(request, new PushCommandTask(method, this.bridge, data, request)::call);
                        }
                    }
                }
            }
        }
    }

    @Override // ActivityResultCallback
    public void onActivityResult(Object obj) {
        boolean granted = ((Boolean) obj).booleanValue();
        PushBridge.Request request = this.bridge.lastRequest;
        // A result that arrives with no stored request is ignored.
        if (request == null) {
            return;
        }
        this.bridge.lastRequest = null;
        PushBridge.respond(request, new PushAccountTask(granted, this.bridge, request)::call);
    }
}
