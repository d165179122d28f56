/*
 * A signal handler that does nothing: once registered for a signal, that signal is received and
 * dropped instead of taking its default action.
 */
package com.belneria.hierarchy.signal;

import sun.misc.Signal;
import sun.misc.SignalHandler;

public final class SignalGuard implements SignalHandler {

    public static final SignalGuard INSTANCE = new SignalGuard();

    @Override
    public void handle(Signal signal) {
        // 收到信号时不做处理
    }

}
