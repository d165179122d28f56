// Stand-in for the publisher's data SDK (com.syvinor.analytics.android.sdk, its own, served by no
// registry): hears each event the SDK sends, as the JSON it posts.
package com.syvinor.analytics.android.sdk.listener;

import org.json.JSONObject;

public interface SAEventListener {

    void trackEvent(JSONObject event);
}
