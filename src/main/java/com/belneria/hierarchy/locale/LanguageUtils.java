package com.belneria.hierarchy.locale;

import android.content.Context;

import com.ralsatec.global.utils.CommonUtils;

public class LanguageUtils {

    /**
     * The language the SDK shows, as "en_US" (or "en" when the locale has no country).
     */
    public static String getLanguage(Context context) {
        return CommonUtils.getLanguage(context);
    }
}
