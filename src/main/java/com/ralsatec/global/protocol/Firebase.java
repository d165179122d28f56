package com.ralsatec.global.protocol;

import java.util.Map;

/**
 * The contract between the SDK and its optional Firebase module
 * (com.ralsatec.global.firebase.FirebaseUtil, reached by reflection): the module hands out a
 * Holder, the SDK gives the Holder a Listener.
 */
public final class Firebase {

    private Firebase() {
    }

    /**
     * The module's side: the push token and its switches.
     */
    public interface Holder {
        String getToken();

        String lastError();

        boolean refreshToken();

        boolean setAutoInitEnabled(boolean enabled);

        void setListener(Listener listener);
    }

    /**
     * The SDK's side: told of each message and each new token (or the error that stopped one).
     */
    public interface Listener {
        void onMessageReceived(String from, Map<String, String> data, Object origin);

        void onToken(String token, String err);
    }
}
