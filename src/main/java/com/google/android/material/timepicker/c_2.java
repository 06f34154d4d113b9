/*
 * Accessibility delegate for the items of a ClockFaceView: d describes each item as a clickable,
 * ordered list entry, and g turns an accessibility click into touch input on the clock face.
 */
package com.google.android.material.timepicker;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import nodeinfo.ItemInfo;
import nodeinfo.NodeAction;
import nodeinfo.NodeInfo;
import views.AccessibilityDelegateBase;

public final class c_2 extends AccessibilityDelegateBase {
    public final ClockFaceView d;

    public c_2(ClockFaceView clockFaceView) {
        this.d = clockFaceView;
    }

    @Override
    public final void d(View view, NodeInfo nodeInfo) {
        AccessibilityNodeInfo info = nodeInfo.info;
        this.platformDelegate.onInitializeAccessibilityNodeInfo(view, info);
        // The tag holds the item's index; each item after the first is read after the previous
        // entry in d.F, which keeps traversal in index order.
        int intValue = (Integer) view.getTag(2131230961);
        if (intValue > 0) {
            info.setTraversalAfter((View) d.F.get(intValue - 1));
        }
        nodeInfo.setItemInfo(ItemInfo.obtain(view.isSelected(),
                        0,
                        1,
                  intValue, 1));
        info.setClickable(true);
        nodeInfo.addAction(NodeAction.CLICK);
    }

    @Override
    public final boolean g(View view, int i, Bundle bundle) {
        // Only action 16 is handled here; every other action goes to the base delegate.
        if (i != 16) {
            return super.g(view, i, bundle);
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        ClockFaceView clockFaceView = this.d;
        // Two synthetic touch events with the same timestamp, placed at the centre of the item's
        // hit rect, are fed to B so the click takes the same route as touch input.
        view.getHitRect(clockFaceView.C);
        float centerX = clockFaceView.C.centerX();
        float centerY = clockFaceView.C.centerY();
        clockFaceView.B.onTouchEvent(MotionEvent.obtain(uptimeMillis, uptimeMillis, 0, centerX, centerY, 0));
        clockFaceView.B.onTouchEvent(MotionEvent.obtain(uptimeMillis, uptimeMillis, 1, centerX, centerY, 0));
        return true;
    }
}
