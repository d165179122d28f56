// Stand-in for the publisher's data SDK (com.syvinor.analytics.android.sdk, its own, served by no
// registry): the provider of the game's properties (user, role) added to every event.
package com.syvinor.analytics.android.sdk;

import org.json.JSONObject;

public interface DataGameProperties {

    JSONObject getGameProperties();
}
