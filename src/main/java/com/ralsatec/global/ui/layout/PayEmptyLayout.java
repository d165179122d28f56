package com.ralsatec.global.ui.layout;

import android.app.Activity;

import com.ralsatec.global.ui.layout.manager.BaseLayout;

/**
 * An empty pay layout (no toolbar, no content), put in place of a finished pay page.
 */
public class PayEmptyLayout extends BaseLayout {
    public PayEmptyLayout(Activity activity) {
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
}
