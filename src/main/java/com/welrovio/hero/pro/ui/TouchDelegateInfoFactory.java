/*
 * Wraps a raw, untyped Map into an AccessibilityNodeInfo.TouchDelegateInfo by handing it straight
 * to the platform constructor, so entry types go unchecked here.
 */
package com.welrovio.hero.pro.ui;

import android.view.accessibility.AccessibilityNodeInfo;

import java.util.Map;

public abstract class TouchDelegateInfoFactory {

    public static AccessibilityNodeInfo.TouchDelegateInfo createTouchDelegateInfo(
                    Map viewMap) {
        return new AccessibilityNodeInfo.TouchDelegateInfo(viewMap);
    }
}
