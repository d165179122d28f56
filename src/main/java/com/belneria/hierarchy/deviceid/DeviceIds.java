package com.belneria.hierarchy.deviceid;

import android.content.Context;

import com.belneria.hierarchy.support.CryptoUtils;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.utils.ConstantUtils;

/**
 * Requests device identifiers (App Set ID, GAID, GSF ID) with SharedPreferences caching.
 * <p>
 * Uses {@link IdProvider} subclasses to read identifiers from memory, from SP cache or from the provider itself.
 * <p>
 * SP configuration:
 * <ul>
 *   <li>App Set ID: "devicesyn" / "app_set_id"</li>
 *   <li>GAID: "devicesyn" / "gaid"</li>
 *   <li>GSF ID: "devicesyn" / "gfs_id"</li>
 * </ul>
 */
public class DeviceIds {

    /**
     * Each provider holds its own in-memory cache, separate from the instances in IdProviders.
     */
    public static IdProvider appSetProvider = null;

    public static synchronized void requestAppSetId(Context context, IResultListener listener) {
        if (appSetProvider == null) {
            appSetProvider = new AppSetIdProvider();
        }
        appSetProvider.fetchId(context, listener, "devicesyn", "app_set_id");
    }

    // ==================== GAID (Advertising ID) ====================

    public static IdProvider gaidProvider = null;

    /**
     * Never starts a fetch; returns "" until a GAID request has created the provider and it has
     * stored a value.
     */
    public static String getCachedGaid() {
        if (gaidProvider == null) {
            return "";
        }
        return gaidProvider.getCachedId();
    }

    public static synchronized void requestEncryptedGaid(Context context, IResultListener listener) {
        // The listener gets the encrypted form, while memory and SharedPreferences keep the plain
        // GAID.
        requestGaidWithTransform(context, listener, DeviceIds::encryptGaid);
    }

    public static synchronized void requestGaid(Context context, IResultListener listener) {
        requestGaidWithTransform(context, listener, null);
    }

    public static synchronized void requestGaidWithTransform(Context context, IResultListener listener, IdProvider.ResultTransform transform) {
        if (gaidProvider == null) {
            gaidProvider = new AdvertisingIdProvider();
        }
        gaidProvider.fetchIdWithTransform(context, listener, "devicesyn", "gaid", transform);
    }

    // ==================== GSF ID (Google Services Framework ID) ====================

    public static IdProvider gsfProvider = null;

    public static synchronized String getGsfId(Context context) {
        if (gsfProvider == null) {
            gsfProvider = new GsfIdProvider();
        }
        // Runs the content query on the calling thread the first time. Values are stored under the
        // key "gfs_id", so renaming it would lose ids already cached.
        return gsfProvider.getOrFetchId(context, "devicesyn", "gfs_id");
    }

    public static String encryptGaid(String gaid) {
        return CryptoUtils.aesEncryptToBase64(gaid, ConstantUtils.AES_ENC_KEY);
    }
}
