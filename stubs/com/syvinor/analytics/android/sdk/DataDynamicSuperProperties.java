// Stand-in for the publisher's data SDK (com.syvinor.analytics.android.sdk, its own, served by no
// registry): the provider of properties added to every event, asked again at each event.
package com.syvinor.analytics.android.sdk;

import org.json.JSONObject;

public interface DataDynamicSuperProperties {

    JSONObject getDynamicSuperProperties();
}
