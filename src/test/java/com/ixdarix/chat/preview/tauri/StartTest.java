/*
 * Starts MainActivity under Robolectric and checks how it connects its web view to the core: the
 * page load, evaluation results, IPC messages, the geolocation answer and the record of visited
 * origins. Rust records calls in static fields that are never cleared between tests, so the checks
 * use contains or a before-and-after difference.
 */
package com.ixdarix.chat.preview.tauri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling runs work posted during setup, such as the WebViewLoadRunnable that
        // Rust.onWebViewCreate posts to the view, so the page load has happened before a test
        // reads it.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void theAppStartsAndLoadsItsPage() {
        // The counter is static and other tests start the activity too, so the test checks the
        // change rather than the value.
        int before = Rust.firstActivityCreates;
        MainActivity activity = start();
        RustWebView view = activity.webView;
        assertSame(view, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(Rust.START_URL, shadowOf(view).getLastLoadedUrl());
        assertEquals(before + 1, Rust.firstActivityCreates);
        System.out.println("MainActivity shows " + view.getClass().getSimpleName() + " at " + shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void evaluationResultsReachTheCore() {
        RustWebView view = start().webView;
        new EvalResultCallback(view, 7).onReceiveValue("\"done\"");
        assertTrue(Rust.received.contains("eval main 7 \"done\""));
    }

    @Test
    public void geolocationIsDeniedWhenThePermissionIsRefused() {
        MainActivity activity = start();
        // Starts true, so the first assertion proves the handler wrote false rather than leaving
        // the value untouched.
        boolean[] allowed = {true};
        new GeolocationOrStorageHandler((origin, allow, retain) -> allowed[0] = allow, "https://tauri.localhost", activity.webChromeClient)
                .accept(false);
        assertFalse(allowed[0]);
        shadowOf((Application) activity.getApplicationContext()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        new GeolocationOrStorageHandler((origin, allow, retain) -> allowed[0] = allow, "https://tauri.localhost", activity.webChromeClient)
                .accept(false);
        assertTrue(allowed[0]);
    }

    @Test
    public void pageMessagesReachTheCoreWithTheViewAndUrl() {
        MainActivity activity = start();
        // Reports START_URL as the started page, which is the URL the IPC message is expected to
        // carry along with the view id main.
        activity.webViewClient.onPageStarted(activity.webView, Rust.START_URL, null);
        ((Ipc) shadowOf(activity.webView).getJavascriptInterface("ipc")).postMessage("hello");
        assertTrue(Rust.received.contains("ipc main " + Rust.START_URL + " hello"));
    }

    @Test
    public void visitedOriginsAreCountedAndEvictedAtTheLimit() {
        MainActivity activity = start();
        // Thirty distinct origins, h10 through h39. The stored count ends at 29, the oldest origin
        // (h10) is gone and the newest (h39) is kept.
        for (int i = 10; i < 40; i++) {
            activity.webViewClient.onPageStarted(activity.webView, "https://h" + i + ".example/page", null);
        }
        storage.MutableStorage visited = RustWebViewClient.visitedOrigins;
        assertEquals(29L, visited.asMap().get(prefs.PreferenceKeys.originCountKey));
        java.util.Set<?> origins = (java.util.Set<?>) visited.asMap().get(new storage.StorageKey("main"));
        assertFalse(origins.contains("https://h10.example"));
        assertTrue(origins.contains("https://h39.example"));
    }
}
