package com.ralsatec.global.listener;

/**
 * A one-method bridge: takes a value of type P and answers R. Device-id lookups use it as
 * IBridgeListener&lt;Void, String[]&gt; with [new id, stored id].
 */
public interface IBridgeListener<R, P> {
    R onBridge(P param);
}
