/*
 * Bridge-facing counterparts of the device ID requests, plus a reader for an install referrer
 * exposed by another installed app. requestAppSetId and requestGaid lazily create one provider
 * each and call fetchForBridge with the "devicesyn_local" preferences file, so their
 * SharedPreferences caches stay apart from the ones DeviceIds uses. getInstallReferrer checks two
 * content provider authorities in order and queries the first that resolves.
 */
package com.belneria.hierarchy.deviceid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.ralsatec.global.listener.IBridgeListener;

public class IdProviders {

    /**
     * These instances are distinct from the fields in DeviceIds, so the in-memory caches are not
     * shared either.
     */
    public static IdProvider appSetProvider = null;
    public static IdProvider gaidProvider = null;

    public static synchronized void requestAppSetId(Context context, IBridgeListener<Void, String[]> listener) {
        if (appSetProvider == null) {
            appSetProvider = new AppSetIdProvider();
        }
        appSetProvider.fetchForBridge(context, listener, "devicesyn_local", "app_set_id_local");
    }

    public static synchronized void requestGaid(Context context, IBridgeListener<Void, String[]> listener) {
        if (gaidProvider == null) {
            gaidProvider = new AdvertisingIdProvider();
        }
        gaidProvider.fetchForBridge(context, listener, "devicesyn_local", "gaid_local");
    }

    public static synchronized String getInstallReferrer(Context context, String provider) {
        Cursor cursor = null;
        try {

            Uri uri = null;
            // The first authority wins; the second is tried only when the first does not resolve.
            if (context.getPackageManager().resolveContentProvider("com.facebook.katana.provider.InstallReferrerProvider", 0) != null) {
                uri = Uri.parse("content://com.facebook.katana.provider.InstallReferrerProvider/" + provider);
            } else if (context.getPackageManager().resolveContentProvider("com.instagram.contentprovider.InstallReferrerProvider", 0) != null) {
                uri = Uri.parse("content://com.instagram.contentprovider.InstallReferrerProvider/" + provider);
            }

            if (uri == null) {
                Log.i("hgsdk", "fb ir uri is null.");
                return "";
            }

            // The provider argument becomes the last path segment of the URI; of the three columns
            // requested, only install_referrer is read.
            cursor = context.getContentResolver().query(uri, new String[]{"install_referrer", "is_ct", "actual_timestamp"}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {

                String installReferrerString = cursor.getString(cursor.getColumnIndex("install_referrer"));

                Log.i("hgsdk", "fb ir " + installReferrerString);

                return installReferrerString;
            } else {
                Log.i("hgsdk", "fb ir cursor is null.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the early return with the referrer.
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }
}
