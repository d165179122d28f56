package com.belneria.hierarchy.activity;

/**
 * dialog2.ActivityHost for the pay layouts (BaseLayout), which also answer the back key. It is
 * kept out of dialog2.ActivityHost because the dialogs extend android.app.Dialog, whose
 * onBackPressed() returns void.
 */
public interface ActivityHost extends com.belneria.hierarchy.dialog2.ActivityHost {

    /**
     * True when the host handled the back key.
     */
    boolean onBackPressed();
}
