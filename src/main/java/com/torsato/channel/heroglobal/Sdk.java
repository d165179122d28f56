package com.torsato.channel.heroglobal;

import com.torsato.TorsaTo;

/**
 * Receives the channel's init and exit results and hands them to the game.
 */
public class Sdk {

    private static volatile Sdk instance;

    private Sdk() {
    }

    public static Sdk getInstance() {
        if (instance == null) {
            synchronized (Sdk.class) {
                if (instance == null) {
                    instance = new Sdk();
                }
            }
        }
        return instance;
    }

    public void initSuccess() {
        TorsaTo.InitListener listener = TorsaTo.getInstance().getInitListener();
        if (listener != null) {
            listener.onInitSuccess();
        }
    }

    public void initFailed(String msg) {
        TorsaTo.InitListener listener = TorsaTo.getInstance().getInitListener();
        if (listener != null) {
            listener.onInitFailed(msg);
        }
    }

    public void exitSuccess() {
        TorsaTo.ExitListener listener = TorsaTo.getInstance().getExitListener();
        if (listener != null) {
            listener.onExitSuccess();
        }
    }

    public void exitFailed(String msg) {
        TorsaTo.ExitListener listener = TorsaTo.getInstance().getExitListener();
        if (listener != null) {
            listener.onExitFailed(msg);
        }
    }
}
