/*
 * Keeps the app's displayed language in line with a stored language index. localeFromIndex maps
 * the index read from preferences to a Locale. On each activity creation, through the registered
 * lifecycle callbacks, the current resource locale is compared with that setting; when they
 * differ, the resources are updated and the index is saved again. wrapContextWithLocale returns a
 * new context carrying the same setting, and needLanguageApply is a shared flag that
 * applyPendingLanguage consumes once.
 */
package com.belneria.hierarchy.support;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.belneria.hierarchy.login.SdkInitializer;
import com.belneria.hierarchy.sdkconfig.SdkKeys;

import java.util.Locale;

public class MultiLanguageUtils {

    public static final String TAG = "hgsdk." + MultiLanguageUtils.class.getSimpleName();

    public static boolean needLanguageApply = false;



    /**
     * Only onActivityCreated does work; every other callback is empty.
     */
    public static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {



        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            onActivityCreatedSync(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    public static void onActivityCreatedSync(Context context) {
        checkLanguageOnCreate(context);
    }

    /**
     * Reinitializes from cache once for each time the flag is set, because the flag is cleared
     * right after.
     */
    public static void applyPendingLanguage(Context context) {

        if (needLanguageApply) {
            SdkInitializer.initFromCacheOnly(context);
            needLanguageApply = false;
        }

    }

    /**
     * Changes the locale of the given context's Resources in place through updateConfiguration, so
     * later string lookups through those resources use the new locale.
     */
    public static void setAppLocale(Context context, Locale locale) {
        Log.d(TAG, "setAppLanguage..context.:" + context.getClass().getSimpleName());
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, displayMetrics);
        Log.d(TAG, "setAppLanguage...:" + getCurrentLocale(context).getLanguage());
    }

    public static void changeLanguage(Context context, int language) {
        Locale locale = localeFromIndex(language);

        setAppLocale(context, locale);
        // The index is written even when it already equals the stored value, which is the case
        // when checkLanguageOnCreate calls this.
        saveLanguageSetting(context, language);

    }


    public static void checkLanguageOnCreate(Context context) {
        int lang = PrefsUtils.getIntPref(context, SdkKeys.hgSpLanguage, 0);
        Log.d(TAG, "onActivityCreated..language:" + lang);

        // Both sides derive from the same preference key, so a mismatch means the resources no
        // longer reflect the stored setting.
        if (isAppLocaleSame(context) == false) {
            Log.d(TAG, "onActivityCreated..is not SameWithSetting:" + lang);
            changeLanguage(context, lang);
        }
    }

    public static Locale getCurrentLocale(Context context) {
        Locale currentLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentLocale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            currentLocale = context.getResources().getConfiguration().locale;
        }
        return currentLocale;
    }

    public static boolean isAppLocaleSame(Context context) {
        String curLang = getCurrentLocale(context).getLanguage();

        Log.d("MultiLanguageUtils", "getAppLocale..language:" + curLang);
        int languageSetting = PrefsUtils.getIntPref(context, SdkKeys.hgSpLanguage, 0);
        Locale settingLocale = localeFromIndex(languageSetting);
        String settLang = settingLocale.getLanguage();

        // The language part is compared, and the country too when the setting names one, so
        // SIMPLIFIED_CHINESE and TRADITIONAL_CHINESE are told apart.
        String settCountry = settingLocale.getCountry();
        // Setting 3 gives ENGLISH with no country, so a current locale of en_US matches. Setting 1
        // gives zh_CN, so a current zh_TW shares the language "zh" but fails on the country.
        boolean isSame = curLang.equals(settLang)
                && (settCountry.isEmpty() || settCountry.equals(getCurrentLocale(context).getCountry()));

        return isSame;

    }

    public static Locale localeFromIndex(int language) {
        Locale locale = null;
        // Index 0, which is the preference default, and any value outside 1 to 5 fall back to the
        // first system locale, so the app follows the device language.
        switch (language) {
            default:
                locale = getSystemLocales().get(0);
                break;
            case 1:
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case 2:
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case 3:
                locale = Locale.ENGLISH;
                break;
            case 4:
                locale = Locale.JAPANESE;
                break;
            case 5:
                locale = Locale.KOREAN;
                break;
        }
        return locale;
    }

    public static void saveLanguageSetting(Context context, int language) {
        PrefsUtils.putIntPref(context, SdkKeys.hgSpLanguage, language);
    }

    /**
     * Reads the system-wide configuration from Resources.getSystem() rather than the app's, so
     * setAppLocale does not affect the result.
     */
    public static LocaleListCompat getSystemLocales() {
        Resources res = Resources.getSystem();
        Configuration config = res.getConfiguration();
        return ConfigurationCompat.getLocales(config);
    }

    /**
     * The context must be the Application object itself; any other Context fails the cast with
     * ClassCastException.
     */
    public static void registerLifecycleCallbacks(Context context) {
        Application application = (Application) (context);
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Returns a new context from createConfigurationContext with the stored locale as its only
     * locale. LocaleList needs API 24, which the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.N)
    public static Context wrapContextWithLocale(Context baseContext) {
        Context context = baseContext;
        Resources resources = context.getResources();
        int languageForm = PrefsUtils.getIntPref(baseContext, SdkKeys.hgSpLanguage, 0);
        Locale localForm = localeFromIndex(languageForm);
        Configuration cg = resources.getConfiguration();
        cg.setLocale(localForm);
        LocaleList localeList = new LocaleList(localForm);
        cg.setLocales(localeList);
        context = context.createConfigurationContext(cg);
        return context;
    }

}
