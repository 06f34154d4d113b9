/*
 * Connects native push handling to the app's WebView. Replies to web requests go back as JSON
 * through a request's proxy, carrying either a result or a fixed error text. When the activity
 * receives a notification-open intent, the matching notice is cancelled and its payload moved into
 * the inbox's open slot under the NativePush lock. dispatchPushEvents then sends the current push
 * status and any pending opened payload into the page as DOM CustomEvents. Events fire only once
 * webView is set and the page check passes.
 */
package com.ixdarix.chat.preview.tauri;

import android.content.Intent;
import android.webkit.WebView;

import java.util.Collection;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.ResultKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONObject;

public final class PushBridge {
    public String pendingEventId;
    public WebView webView;
    /**
     * Last status JSON sent to the page; a new push-state event fires only when the freshly built
     * status text differs from it.
     */
    public String lastPushState;
    public Request lastRequest;
    public final MainActivity activity;
    public final Lazy pushLazy;
    public final androidx.activity.result.ActivityResultLauncher launcher;

    public PushBridge(MainActivity activity) {
        this.activity = activity;
        PushTask factory = new PushTask(this, 0);
        pushLazy = LazyKt.lazy(factory);
        androidx.activity.result.contract.ActivityResultContracts.RequestPermission contract = new androidx.activity.result.contract.ActivityResultContracts.RequestPermission();
        launcher = activity.registerForActivityResult(contract, (androidx.activity.result.ActivityResultCallback) new PushRequestHandler(this));
    }

    /**
     * Builds {id, result}, or {id, error} when the provider throws any Exception, and posts the
     * JSON text through request.proxy. Posting failures, including the
     * UnsupportedOperationException raised when androidx.webkit.WebViewFeature.isFeatureSupported("WEB_MESSAGE_LISTENER") is false, go to ResultKt.createFailure instead of
     * propagating; only a failure while putting the id escapes, rethrown unchecked by sneakyThrow.
     */
    public static void respond(Request request, Function0<Object> resultProvider) {
        try {
            JSONObject jsonObject = new JSONObject().put("id", request.id);
            try {
                jsonObject.put("result", resultProvider.invoke());
            } catch (Exception exception) {
                jsonObject.put("error", "Не удалось настроить уведомления");
            }
            try {
                androidx.webkit.JavaScriptReplyProxy proxy = request.proxy;
                String jsonString = jsonObject.toString();
                if (!androidx.webkit.WebViewFeature.isFeatureSupported("WEB_MESSAGE_LISTENER")) {
                    throw new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
                }
                proxy.postMessage(jsonString);
            } catch (Throwable th) {
                ResultKt.createFailure(th);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final void handleOpenIntent(Intent intent) {
        Object found = null;
        // Unless Intrinsics.areEqual matches the intent's action against the OPEN_PUSH action string, the
        // intent is left untouched and no events are dispatched.
        if (!Intrinsics.areEqual(intent != null ? intent.getAction() : null, "com.ixdarix.chat.preview.tauri.OPEN_PUSH")) {
            return;
        }
        // The nonce extra, action and data are cleared before validation, so a later look at the
        // same intent no longer matches OPEN_PUSH and cannot reopen the notice.
        String stringExtra = intent.getStringExtra("push_nonce");
        intent.removeExtra("push_nonce");
        intent.setAction(null);
        intent.setData(null);
        // Nonces longer than 128 characters or not in lowercase UUID form are skipped, yet
        // dispatchPushEvents still runs below.
        if (stringExtra != null && stringExtra.length() <= 128) {
            NativePush nativePush = nativePush();
            // Lookup, cancel, open and save run under the NativePush monitor so another thread
            // cannot change the inbox between them.
            synchronized (nativePush) {
                if (PushPolicy.isUuid(stringExtra)) {
                    for (Object item : nativePush.storage.inbox.notices) {
                        if (((PushNotice) item).nonce.equals(stringExtra)) {
                            found = item;
                            break;
                        }
                    }
                    PushNotice notice = (PushNotice) found;
                    if (notice != null) {
                        PushNotifications notifications = nativePush.notifications;
                        String eventId = notice.payload.eventId;
                        // This tag is the one PushNotifications.show posts under, so the shown
                        // notification for that event is removed.
                        notifications.manager.cancel("ixdarix-push:".concat(eventId), 0);
                    }
                    PushStorage storage = nativePush.storage;
                    // open drops the notice and keeps its payload as openPayload only if it is
                    // still valid for the binding at this second; save then persists the change.
                    storage.inbox.open(stringExtra, storage.binding, System.currentTimeMillis() / 1000);
                    nativePush.storage.save();
                }
            }
        }
        dispatchPushEvents();
    }

    public final void dispatchPushEvents() {
        WebView webView = this.webView;
        if (webView != null) {
            Collection pages = kotlin.collections.CollectionsKt.listOf(new String[]{"https://tauri.localhost/",
                    "https://tauri.localhost/index.html"});
            String url = webView.getUrl();
            // Only the app's own start page receives push events.
            if (pages.contains(url != null ? url.split("[?#]", 2)[0] : null)) {
                // Status JSON is compared as text, so an unchanged status sends no repeated
                // push-state event.
                String pushState = nativePush().buildStatus().toString();
                if (!pushState.equals(lastPushState)) {
                    lastPushState = pushState;
                    webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('ixdarix:push-state',{detail:" + pushState
                            + "}))", null);
                }
                // A pending open is delivered only when pendingEventId equals the stored payload's
                // accountId; pendingEventId itself is not cleared here.
                String pending = pendingEventId;
                if (pending != null) {
                    NativePush nativePush = nativePush();
                    JSONObject jsonObject;
                    synchronized (nativePush) {
                        // Without notification permission the stored openPayload is discarded and
                        // saved, so no push-open event is produced.
                        if (!nativePush.canNotify()) {
                            PushStorage storage = nativePush.storage;
                            storage.inbox.openPayload = null;
                            storage.save();
                            jsonObject = null;
                        } else {
                            PushStorage storage = nativePush.storage;
                            PushInbox pushInbox = storage.inbox;
                            PushBinding binding = storage.binding;
                            long now = System.currentTimeMillis() / 1000;
                            PushPayload openPayload = pushInbox.openPayload;
                            // The stored payload is consumed in both branches, so it is dispatched
                            // at most once; a mismatched or expired payload is lost rather than
                            // kept. Example: a payload for account A while pendingEventId is B is
                            // cleared and nothing fires.
                            if (openPayload != null) {
                                if (openPayload.isValidFor(binding, now) && pending.equals(openPayload.accountId)) {
                                    pushInbox.openPayload = null;
                                } else {
                                    pushInbox.openPayload = null;
                                    openPayload = null;
                                }
                            }
                            nativePush.storage.save();
                            if (openPayload != null) {
                                jsonObject = new JSONObject(openPayload.toMap());
                            } else {
                                jsonObject = null;
                            }
                        }
                    }
                    if (jsonObject != null) {
                        webView.evaluateJavascript("window.dispatchEvent(new CustomEvent('ixdarix:push-open',{detail:"
                                + jsonObject + "}))", null);
                        return;
                    }
                }
            }
        }
    }

    public final NativePush nativePush() {
        return (NativePush) pushLazy.getValue();
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Holds a web request's id, the proxy used to answer it, and a binding string; equals and
     * hashCode both use all three fields, with hashCode mixing them by multiplier 31.
     */
    public static final class Request {
        public final String id;
        public final androidx.webkit.JavaScriptReplyProxy proxy;
        public final String binding;

        public Request(String id, androidx.webkit.JavaScriptReplyProxy proxy, String binding) {
            this.id = id;
            this.proxy = proxy;
            this.binding = binding;
        }

        @Override
        public final boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Request)) {
                return false;
            }
            Request request = (Request) o;
            if (!Intrinsics.areEqual(id, request.id)) {
                return false;
            }
            if (!Intrinsics.areEqual(proxy, request.proxy)) {
                return false;
            }
            if (!Intrinsics.areEqual(binding, request.binding)) {
                return false;
            }
            return true;
        }

        @Override
        public final int hashCode() {
            int i = id.hashCode() * 31;
            int i1 = (proxy.hashCode() + i) * 31;
            return binding.hashCode() + i1;
        }

        @Override
        public final String toString() {
            return "Request(id=" + id + ", proxy=" + proxy + ", binding=" + binding + ")";
        }
    }
}
