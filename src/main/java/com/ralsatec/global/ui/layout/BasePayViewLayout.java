/*
 * Base for payment layouts that have no toolbar or content view of their own (both ids are 0) and
 * only add motion. It slides in from below when loaded and slides out downward when hidden, and it
 * delays the real hide until the exit animation ends.
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.belneria.hierarchy.support.ResourceUtils;
import com.ralsatec.global.ui.layout.manager.BaseLayout;

public class BasePayViewLayout extends BaseLayout {
    public BasePayViewLayout(Activity activity) {
        super(activity);
    }

    @Override
    public int getToolbarId() {
        return 0;
    }

    @Override
    public int getContentViewId() {
        return 0;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onLoad() {
        // The base onLoad runs before the entrance animation starts.
        super.onLoad();
        Animation inAnim = AnimationUtils.loadAnimation(activity, ResourceUtils.getAnimId(activity, "hg_sdk_slide_in_up"));
        startAnimation(inAnim);
    }

    @Override
    public boolean hide() {
        Animation outAnim =
                AnimationUtils.loadAnimation(activity, ResourceUtils.getAnimId(activity, "hg_sdk_slide_out_down"));
        startAnimation(outAnim);
        // hide returns true at once, but the base hide runs only when the slide-out finishes.
        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The qualified super call is needed inside the anonymous listener to reach
                // BaseLayout's hide. Calling this override instead would start the slide-out
                // again.
                BasePayViewLayout.super.hide();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return true;
    }
}
