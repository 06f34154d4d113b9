/*
 * Application that tracks whether any activity is started by counting started and stopped
 * lifecycle events in startedActivityCount, which ChatMessagingService reads to decide whether to
 * post notifications. onCreate registers the callbacks and asks the NativePush instance to refresh
 * its token.
 */
package com.ixdarix.chat.preview.tauri;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import runtime.Checks;

public final class ChatApplication extends Application implements Application.ActivityLifecycleCallbacks {
    /**
     * Volatile so that reads from the messaging service see the latest count.
     */
    public volatile int startedActivityCount;

    @Override // android.app.Application
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(this);
        NativePush.Companion.getInstance(this).refreshToken();
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // This and the other callbacks that do not touch the count only check their arguments.
        Checks.checkParameter("activity", activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStarted(Activity activity) {
        Checks.checkParameter("activity", activity);
        this.startedActivityCount++;
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityResumed(Activity activity) {
        Checks.checkParameter("activity", activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityPaused(Activity activity) {
        Checks.checkParameter("activity", activity);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityStopped(Activity activity) {
        Checks.checkParameter("activity", activity);
        // Clamped at zero, so a stop without a matching start cannot make the count negative.
        this.startedActivityCount = Math.max(0, this.startedActivityCount - 1);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Checks.checkParameter("activity", activity);
        Checks.checkParameter("state", outState);
    }

    @Override // android.app.Application.ActivityLifecycleCallbacks
    public void onActivityDestroyed(Activity activity) {
        Checks.checkParameter("activity", activity);
    }
}
