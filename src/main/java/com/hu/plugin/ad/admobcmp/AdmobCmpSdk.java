/*
 * Runs the Google User Messaging Platform consent flow on an activity and then notifies the
 * registered listeners when ads may be requested, with each listener added before that point
 * notified once. requestConsentInfoUpdate asks for a fresh consent status and shows the consent
 * form if one is required. On success, on failure, and also right away using the status already
 * stored, it calls startInit, which goes on to initializeSdk only while canRequestAds is true.
 * initializeSdk is guarded by a one-shot flag and the same lock that setOnConsentFinishedListener
 * uses, so listeners added later are called at once instead of being queued. Consent errors are
 * sent as JSON strings through a reflective call to MarketSDK.trackDataEvent.
 */
package com.hu.plugin.ad.admobcmp;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.ralsatec.RalsaTec;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AdmobCmpSdk {
    /**
     * Volatile so that double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile AdmobCmpSdk instance = null;
    /**
     * Null until requestConsentInfoUpdate runs, so reset does nothing before then.
     */
    private ConsentInformation consentInformation;
    private boolean isDebugTesting = false;
    private String admobCmpTestDeviceId = "";
    private final List<OnConsentFinishedListener> mConsentListenerList = new CopyOnWriteArrayList<>();
    /**
     * Set once by initializeSdk and never cleared; it decides whether a new listener is queued or
     * called at once.
     */
    private final AtomicBoolean isInitializeCalled = new AtomicBoolean(false);

    public static AdmobCmpSdk getInstance() {
        if (instance == null) {
            synchronized (AdmobCmpSdk.class) {
                if (instance == null) {
                    instance = new AdmobCmpSdk();
                }
            }
        }
        return instance;
    }

    /**
     * startInit may run up to three times, from the immediate call and from the success or failure
     * callback, but the flag in initializeSdk lets listeners fire only on the first call that
     * finds canRequestAds true.
     */
    public void requestConsentInfoUpdate(Activity activity) {
        try {
            ConsentRequestParameters.Builder paramBuilder = new ConsentRequestParameters.Builder();
            if (isDebugTesting()) {
                // Debug geography EEA makes the platform treat the given test device as if it were
                // in the EEA, so the form can be shown while testing.
                ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                        .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                        .addTestDeviceHashedId(getAdmobCmpTestDeviceId())
                        .build();
                paramBuilder.setConsentDebugSettings(debugSettings);
            }
            ConsentRequestParameters params = paramBuilder.build();
            // Stored in the field because the callbacks, startInit and reset all read it.
            consentInformation = UserMessagingPlatform.getConsentInformation(activity);
            consentInformation.requestConsentInfoUpdate(
                    activity, params, new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            Log.d("plugin.admobcmp", "call requestConsent success");
                            UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                                    activity, new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError loadAndShowError) {

                                            // A form error still falls through to startInit, so a
                                            // stored consent that allows ads still lets the
                                            // listeners run.
                                            if (loadAndShowError != null) {
                                                // Consent gathering failed.
                                                Log.d("plugin.admobcmp", "call loadAndShowError..." + String
                                                        .format("%s: %s", loadAndShowError.getErrorCode(),
                                                                loadAndShowError.getMessage()));
                                                trackEvent("admob_cmp_error_dismissed",
                                                        getJsonStr(loadAndShowError.getMessage(), loadAndShowError.getErrorCode() + "", consentInformation.canRequestAds() + ""));
                                            }
                                            // Consent has been gathered.
                                            Log.d("plugin.admobcmp", "call ConsentFormDismissed :" + consentInformation.canRequestAds());
                                            startInit(activity, consentInformation);
                                        }
                                    });
                        }
                    }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError requestConsentError) {
                            // Consent gathering failed.
                            Log.d("plugin.admobcmp", "call requestConsent error...:" + consentInformation.canRequestAds() + "  " + String
                                    .format("%s: %s", requestConsentError.getErrorCode(), requestConsentError.getMessage()));
                            trackEvent("admob_cmp_error_update",
                                    getJsonStr(requestConsentError.getMessage(), requestConsentError.getErrorCode() + "",
                                            consentInformation.canRequestAds() + ""));
                            startInit(activity, consentInformation);
                        }
                    });
            // This immediate check uses the status already kept on the device, so a returning user
            // whose consent allows ads does not wait for the network round trip.
            Log.d("plugin.admobcmp", "call other canRequestAds :" + consentInformation.canRequestAds());
            startInit(activity, consentInformation);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses reflection so this module works without the market SDK on the classpath; if the class
     * or method is missing, the call fails silently. The receiver is ignored because
     * trackDataEvent is static.
     */
    private void trackEvent(String event, String params) {
        try {
            Class<?> marketClass = Class.forName("com.syvinor.market.MarketSDK");
            Method f = marketClass.getDeclaredMethod("trackDataEvent", String.class, String.class);
            f.invoke(marketClass, event, params);
        } catch (Throwable e) {
        }
    }

    /**
     * All three values are strings, so error code 3 with ads allowed gives
     * {"errorMsg":"…","errorCode":"3","canRequestAds":"true"}; a null message leaves that key out.
     */
    private String getJsonStr(String errorMsg, String errorCode, String canRequestAds) {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("errorMsg", errorMsg);
            jsonObj.put("errorCode", errorCode);
            jsonObj.put("canRequestAds", canRequestAds);
        } catch (Throwable e) {
        }
        return jsonObj.toString();
    }

    /**
     * Any exception from RalsaTec leaves the custom param null and is ignored.
     */
    private boolean isDebugTesting() {
        String admobCmpDebug = null;
        try {
            admobCmpDebug = RalsaTec.getInstance().getCustomParams("admob_cmp_debug");
        } catch (Throwable e) {
        }
        // True when the custom param is exactly "true", or when setDebugMode(true) was called. The
        // param can turn debug on but cannot turn it off.
        return (!TextUtils.isEmpty(admobCmpDebug) && "true".equals(admobCmpDebug)) || isDebugTesting;
    }

    private String getAdmobCmpTestDeviceId() {
        String admobCmpTestDeviceId = null;
        try {
            admobCmpTestDeviceId = RalsaTec.getInstance().getCustomParams("admob_cmp_test_device_hash_id");
        } catch (Throwable e) {
        }
        // The custom param wins when it is non-empty; otherwise the value from
        // setAdmobCmpTestDeviceId is used.
        return TextUtils.isEmpty(admobCmpTestDeviceId) ? this.admobCmpTestDeviceId : admobCmpTestDeviceId;
    }

    public void setDebugMode(boolean isDebugTesting) {
        this.isDebugTesting = isDebugTesting;
    }

    public void setAdmobCmpTestDeviceId(String deviceId) {
        admobCmpTestDeviceId = deviceId;
    }

    public void reset() {
        if (consentInformation != null) {
            consentInformation.reset();
        }
    }

    private void startInit(Activity activity, ConsentInformation consentInformation) {
        if (consentInformation.canRequestAds()) {
            initializeSdk(activity);
        }
    }

    private void initializeSdk(Activity activity) {
        Log.d("plugin.admobcmp", "call initializeSdk");
        // getAndSet runs under the list lock, so a listener can never be added after the flag
        // flips and then be missed by the loop below.
        synchronized (mConsentListenerList) {
            if (isInitializeCalled.getAndSet(true)) {
                return;
            }
        }
        // The loop runs outside the lock on a copy-on-write snapshot, and clear then releases the
        // listeners because later ones are called directly.
        for (OnConsentFinishedListener listener : mConsentListenerList) {
            listener.onConsentCollectionFinished();
        }
        mConsentListenerList.clear();
        Log.d("plugin.admobcmp", "call initializeSdk end");
    }

    public void setOnConsentFinishedListener(OnConsentFinishedListener listener) {
        boolean finished;
        synchronized (mConsentListenerList) {
            finished = isInitializeCalled.get();
            if (listener != null && !finished) {
                mConsentListenerList.add(listener);
            }
        }
        // The call happens outside the lock so that a listener which re-enters this class cannot
        // deadlock. A null listener is ignored.
        if (listener != null && finished) {
            listener.onConsentCollectionFinished();
        }
    }
}
