/*
 * Looks up resource ids by name and type in the app's own package at runtime, with a helper for
 * each common type and for strings.
 */
package com.belneria.hierarchy.support;

import android.content.Context;

import java.util.HashMap;

public class ResourceUtils {
    public static HashMap<String, Object> cache = new HashMap<String, Object>();

    public static int getAnimId(Context context, String name) {
        return getResId(context, name, "anim");
    }

    public static int getColorId(Context context, String name) {
        return getResId(context, name, "color");
    }

    public static int getDrawableId(Context context, String name) {
        return getResId(context, name, "drawable");
    }

    public static int getViewId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getMipmapId(Context context, String name) {
        return getResId(context, name, "mipmap");
    }

    public static int getResId(Context context, String name, String defType) {
        // getIdentifier returns 0 when no resource has that name and type, so callers get 0 rather
        // than an exception.
        return context.getResources().getIdentifier(name, defType, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        if (context == null) {
            return "";
        }
        // For an unknown name the id is 0 and getString throws Resources.NotFoundException; only a
        // null context yields "".
        return context.getString(getStringId(context, name));
    }

    public static String getFormattedString(Context context, String name, Object... formatArgs) {
        if (context == null) {
            return "";
        }
        return context.getString(getStringId(context, name), formatArgs);
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }


}
