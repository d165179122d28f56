package com.belneria.hierarchy.delegate;

import android.os.Handler;

/**
 * The handlers that receive the channel's results. Each result is a Message; msg.what tells the
 * event (1xx init, 2xx exit, 3xx login, 4xx switch account, 5xx logout, 6xx pay, 7xx kick,
 * 8xx account deletion, 9xx extend), see ChannelCallback and DelegateCallback.
 */
public interface ListenerProvider {

    Handler getInitListener();

    Handler getExitListener();

    Handler getLoginListener();

    Handler getLogoutListener();

    Handler getSwitchAccountListener();

    Handler getPayListener();

    Handler getAccountDeleteListener();

    Handler getExtendListener();
}
