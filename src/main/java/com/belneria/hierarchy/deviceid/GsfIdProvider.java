/*
 * Reads the Google Services Framework ID synchronously from the gservices content provider and
 * returns it as hex. The class overrides readId rather than fetch, so it serves the synchronous
 * getOrFetchId path; its fetch does nothing and never calls its listener.
 */
package com.belneria.hierarchy.deviceid;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.ralsatec.global.listener.IResultListener;

public class GsfIdProvider extends IdProvider {

    @Override
    public void fetch(Context context, IResultListener listener) {
        // Nothing to do; this provider reads its id in readId
    }

    @Override
    public String readId(Context context) {
        return queryGsfId(context);
    }

    public final String queryGsfId(Context context) {
        String result = null;
        try {
            final Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
            final String ID_KEY = "android_id";
            String[] params = { ID_KEY };
            final Cursor cursor = context.getContentResolver()
                    .query(URI, null, null, params, null);
            if (cursor != null) {
                // The value is read from the second column; an empty cursor, or one with fewer
                // than two columns, is closed and yields null.
                if (!cursor.moveToFirst() || cursor.getColumnCount() < 2) {
                    if (!cursor.isClosed())
                        cursor.close();
                    return null;
                }

                try {
                    // The provider's decimal string is parsed as a long and re-encoded in hex, so
                    // "255" becomes "ff"; a non-numeric value gives null.
                    result = Long.toHexString(Long.parseLong(cursor.getString(1)));
                } catch (NumberFormatException e) {
                    result = null;
                }
            }
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        } catch (Throwable ignored) {
        }
        return result;
    }
}
