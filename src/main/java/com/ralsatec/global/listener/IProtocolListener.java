package com.ralsatec.global.listener;

import java.util.List;

/**
 * Receives the protocol list, each entry a Map&lt;String, String&gt; of one protocol's fields.
 */
public interface IProtocolListener {
    void onResult(List list);
}
