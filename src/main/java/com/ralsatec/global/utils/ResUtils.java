package com.ralsatec.global.utils;

import android.content.Context;

import com.belneria.hierarchy.support.ResourceUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Maps an id of the SDK's compile-time R (com.ralsatec.global.R) to the id the running app gives
 * the same resource. The SDK is built as a library, so the host app's merged resources may number
 * its resources differently: the id's type and entry name are read from the R$type classes, then
 * looked up by name in the running app's resources. An id R does not know, or a name the app does
 * not have, is returned as it is.
 */
public class ResUtils {
    private static final String R_CLASS = "com.ralsatec.global.R";

    /** compile-time id -> {type, entry name}; built once from R's nested classes. */
    private static volatile Map<Integer, String[]> names;
    /** compile-time id -> running id, per package name of the running app. */
    private static final Map<String, Integer> resolved = new HashMap<>();

    public static int id(Context context, int resId) {
        if (context == null || resId == 0) {
            return resId;
        }
        String pkg = context.getPackageName();
        String cacheKey = pkg + "/" + resId;
        synchronized (resolved) {
            Integer hit = resolved.get(cacheKey);
            if (hit != null) {
                return hit;
            }
        }
        int ret = resId;
        String[] typeAndName = getNames().get(resId);
        if (typeAndName != null) {
            try {
                int found = ResourceUtils.getResId(context, typeAndName[1], typeAndName[0]);
                if (found != 0) {
                    ret = found;
                }
            } catch (Throwable e) {
                Logger.d("hgsdk.res", "id lookup failed " + typeAndName[0] + "/" + typeAndName[1] + ": " + e.getMessage());
            }
        }
        synchronized (resolved) {
            resolved.put(cacheKey, ret);
        }
        return ret;
    }

    private static Map<Integer, String[]> getNames() {
        Map<Integer, String[]> map = names;
        if (map != null) {
            return map;
        }
        synchronized (ResUtils.class) {
            if (names != null) {
                return names;
            }
            map = new HashMap<>();
            try {
                for (Class<?> typeClass : Class.forName(R_CLASS).getDeclaredClasses()) {
                    String type = typeClass.getSimpleName();
                    for (Field field : typeClass.getDeclaredFields()) {
                        if (field.getType() != int.class || !Modifier.isStatic(field.getModifiers())) {
                            continue;
                        }
                        if ("styleable".equals(type)) {
                            continue; // attribute indexes, not resource ids
                        }
                        field.setAccessible(true);
                        map.put(field.getInt(null), new String[]{type, field.getName()});
                    }
                }
            } catch (Throwable e) {
                Logger.d("hgsdk.res", "no R table: " + e.getMessage());
            }
            names = map;
            return map;
        }
    }
}
