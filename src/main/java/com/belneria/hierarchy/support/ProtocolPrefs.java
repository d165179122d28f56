/*
 * Saves a protocol time string under "protocolsTime" in its own "protocols" preferences file,
 * writing synchronously with commit.
 */
package com.belneria.hierarchy.support;

import android.content.Context;
import android.content.SharedPreferences;

public class ProtocolPrefs {


    public static void saveProtocolTime(Context context,String time) {
        SharedPreferences pre = context.getSharedPreferences("protocols",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pre.edit();
        editor.putString("protocolsTime", time);
        editor.commit();
        return;
    }



}
