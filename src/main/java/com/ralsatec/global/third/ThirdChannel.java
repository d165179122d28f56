package com.ralsatec.global.third;

import android.content.Context;

import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.ConfigUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Every login, bind and store-pay channel. The int value is the server's userType for the login
 * channels; the pay-only channels sit at 100 + their PayType number so that no lookup by value,
 * which takes the first match in declaration order, can mistake one for a login channel.
 * <p>
 * Values the code fixes: TOURIST 0 (LoginManager.doLogin), FB 1, GOOGLE 2, TWITTER 5, LINE 8
 * (SDKManager.bindWithThirdChannel), SUID_PSD_LOGIN 6, ACCOUNT_PSD_LOGIN 9, EMAIL_LOGIN 16 (the
 * no-UI login sub-types), OPPO_LOGIN 11 (the login history). The others are this enum's own
 * choice and must match the account server.
 * <p>
 * Each channel names the class that implements it; the channel is supported when that class can
 * be loaded. Password logins (account, SUID) run through their own dialogs and have no class.
 */
public enum ThirdChannel {
    // login and bind
    TOURIST(0, "tourist", "com.ralsatec.global.third.ThirdTourist",
            "hg_sdk_icon_tourist", "hg_sdk_icon_tourist_big", "hg_sdk_icon_tourist_rectangle",
            "hg_str_tourist", "hg_str_login_long_guest"),
    FB(1, "facebook", "com.ralsatec.global.third.facebook.ThirdFacebook",
            "hg_sdk_icon_facebook", "hg_sdk_icon_facebook_big", "hg_sdk_icon_facebook",
            "hg_str_facebook", "hg_str_login_long_facebook"),
    GOOGLE(2, "google", "com.ralsatec.global.third.google.ThirdGoogle",
            "hg_sdk_icon_google", "hg_sdk_icon_google_big", "hg_sdk_icon_google_rectangle",
            "hg_str_google", "hg_str_login_long_google"),
    PLAY_GAME(3, "playgame", "com.ralsatec.global.third.playgame.ThirdPlayGame",
            "hg_sdk_icon_play_game", "hg_sdk_icon_play_game_big", "hg_sdk_icon_play_game",
            "hg_str_play_game", "hg_str_login_long_play_game"),
    GAMEWITH(4, "gamewith", "com.ralsatec.global.third.ThirdGameWith",
            "hg_sdk_icon_gamewith", "hg_sdk_icon_gamewith", "hg_sdk_icon_gamewith",
            "hg_str_gamewith", "hg_str_login_long_gamewith"),
    TWITTER(5, "twitter", "com.ralsatec.global.third.ThirdX",
            "hg_sdk_icon_twitter", "hg_sdk_icon_twitter_big", "hg_sdk_icon_twitter",
            "hg_str_twitter", "hg_str_login_long_twitter"),
    SUID_PSD_LOGIN(6, "SUID", null,
            "hg_sdk_icon_suid", "hg_sdk_icon_suid", "hg_sdk_icon_suid",
            "hg_str_relation_suid_login", "hg_str_login_long_suid"),
    HMS_LOGIN(7, "hms", "com.ralsatec.global.third.hms.ThirdHMS",
            "hg_sdk_icon_login_hms", "hg_sdk_icon_login_hms_big", "hg_sdk_icon_login_hms",
            "hg_str_hms", "hg_str_login_long_hms"),
    LINE(8, "line", "com.ralsatec.global.third.line.ThirdLine",
            "hg_sdk_icon_line", "hg_sdk_icon_line_big", "hg_sdk_icon_line",
            "hg_str_line", "hg_str_login_long_line"),
    ACCOUNT_PSD_LOGIN(9, "account", null,
            "hg_sdk_icon_account", "hg_sdk_icon_account_big", "hg_sdk_icon_account",
            "hg_str_account", "hg_str_login_long_account"),
    VKID(10, "vkid", "com.ralsatec.global.third.vkid.ThirdVKID",
            "hg_sdk_icon_vkid", "hg_sdk_icon_vkid", "hg_sdk_icon_vkid",
            "hg_str_vkid", "hg_str_login_long_vkid"),
    OPPO_LOGIN(11, "oppo", "com.ralsatec.global.third.oppo.ThirdOPPO",
            "hg_sdk_icon_login_oppo", "hg_sdk_icon_login_oppo_big", "hg_sdk_icon_login_oppo_rectangle",
            "hg_str_oppo", "hg_str_login_long_oppo"),
    DISCORD(12, "discord", "com.ralsatec.global.third.ThirdDiscord",
            "hg_sdk_icon_discord", "hg_sdk_icon_discord", "hg_sdk_icon_discord",
            "hg_str_discord", "hg_str_login_long_discord"),
    TIKTOK(13, "tiktok", "com.ralsatec.global.third.tiktok.ThirdTikTok",
            "hg_sdk_icon_tiktok", "hg_sdk_icon_tiktok", "hg_sdk_icon_tiktok",
            "hg_str_tiktok", "hg_str_login_long_tiktok"),
    EMAIL_LOGIN(16, "email", "com.ralsatec.global.third.ThirdEmail",
            "hg_sdk_icon_email_login", "hg_sdk_icon_email_login", "hg_sdk_icon_email_login",
            "hg_str_email", "hg_str_login_long_email"),

    // pay only (GOOGLE above pays as well); the classes are the PayType check classes
    HMS(111, "hms_pay", "com.ralsatec.global.third.hms.ThirdHMS", "hg_sdk_icon_pay_hms"),
    VIVO(112, "vivo", "com.ralsatec.global.third.vivo.ThirdVivo", "hg_sdk_icon_pay_vivo"),
    ONE_STORE(113, "onestore", "com.ralsatec.global.third.onestore.ThirdOneStore", "hg_sdk_icon_pay_onestore"),
    OPPO(114, "oppo_pay", "com.ralsatec.global.third.oppo.ThirdOPPO", "hg_sdk_icon_pay_oppo"),
    BAZAAR(115, "bazaar", "com.ralsatec.global.third.bazaar.ThirdBazaar", "hg_sdk_icon_pay_bazaar"),
    MTS_PAY(133, "mts", "com.ralsatec.global.third.mts.ThirdMts", "hg_sdk_icon_pay_mts"),
    TAPTAP_PAY(134, "taptap", "com.ralsatec.global.third.taptap.ThirdTapTap", "hg_sdk_icon_pay_taptap"),
    RUSTORE_PAY(135, "rustore", "com.ralsatec.global.third.rustore.ThirdRuStore", "hg_sdk_icon_pay_rustore"),
    SAMSUNG_PAY(136, "samsung", "com.ralsatec.global.third.samsung.ThirdSamsung", "hg_sdk_icon_pay_more"),
    APTOIDE_PAY(138, "aptoide", "com.ralsatec.global.third.aptoide.ThirdAptoide", "hg_sdk_icon_pay_more");

    /**
     * The order the login screens list the channels in (LoginDialog.buildLoginModes); the tourist
     * entry is placed separately.
     */
    private static final ThirdChannel[] LOGIN_ORDER = {
            GOOGLE, PLAY_GAME, FB, TWITTER, EMAIL_LOGIN, SUID_PSD_LOGIN, LINE, GAMEWITH,
            HMS_LOGIN, OPPO_LOGIN, ACCOUNT_PSD_LOGIN, VKID, DISCORD, TIKTOK
    };

    /**
     * The order of the bind rows (AlreadyRelatedDialog.initChannelItems). Tourist and the account
     * login cannot be bound.
     */
    private static final ThirdChannel[] BIND_ORDER = {
            EMAIL_LOGIN, GOOGLE, PLAY_GAME, VKID, FB, TWITTER, SUID_PSD_LOGIN, LINE,
            HMS_LOGIN, OPPO_LOGIN, GAMEWITH, DISCORD, TIKTOK
    };

    /**
     * Tourist takes the fourth place when more channels are shown, else it goes last.
     */
    private static final int TOURIST_POSITION = 3;

    private final int value;
    private final String tag;
    private final String thirdClass;
    private final String drawableIdName;
    private final String bigDrawableIdName;
    private final String rectangleDrawableIdName;
    private final String loginName;
    private final String longLoginName;

    /**
     * Pay-only channels have an icon and no login names.
     */
    ThirdChannel(int value, String tag, String thirdClass, String drawableIdName) {
        this(value, tag, thirdClass, drawableIdName, drawableIdName, drawableIdName, null, null);
    }

    ThirdChannel(int value, String tag, String thirdClass, String drawableIdName, String bigDrawableIdName,
                 String rectangleDrawableIdName, String loginName, String longLoginName) {
        this.value = value;
        this.tag = tag;
        this.thirdClass = thirdClass;
        this.drawableIdName = drawableIdName;
        this.bigDrawableIdName = bigDrawableIdName;
        this.rectangleDrawableIdName = rectangleDrawableIdName;
        this.loginName = loginName;
        this.longLoginName = longLoginName;
    }

    public int getValueInt() {
        return value;
    }

    /**
     * The channel's name in analytics events.
     */
    public String getTag() {
        return tag;
    }

    /**
     * Null for the password logins, which no BaseThird implements.
     */
    String getThirdClass() {
        return thirdClass;
    }

    /**
     * True when the implementing class is in the app. Loading it also runs its static
     * initializer, so a class whose vendor library is missing counts as unsupported too.
     */
    public boolean isSupport() {
        if (thirdClass == null) {
            return false;
        }
        try {
            Class.forName(thirdClass);
            return true;
        } catch (Throwable ignore) {
        }
        return false;
    }

    /**
     * Drawable resource names, looked up by name.
     */
    public String getDrawableIdName() {
        return drawableIdName;
    }

    public String getBigDrawableIdName() {
        return bigDrawableIdName;
    }

    public String getRectangleDrawableIdName() {
        return rectangleDrawableIdName;
    }

    /**
     * String resource names, looked up by name; null for the pay-only channels.
     */
    public String getLoginName() {
        return loginName;
    }

    public String getLongLoginName() {
        return longLoginName;
    }

    /**
     * The first channel with this value, or null when there is none.
     */
    public static ThirdChannel create(int value) {
        for (ThirdChannel channel : values()) {
            if (channel.value == value) {
                return channel;
            }
        }
        return null;
    }

    /**
     * The analytics tag of the channel with this value, "unknown" when there is none.
     */
    public static String getLoginType(int value) {
        ThirdChannel channel = create(value);
        return channel == null ? "unknown" : channel.tag;
    }

    /**
     * The login channel with this value if the login screens offer it now, else null.
     */
    public static ThirdChannel findLoginPlat(Context context, int value) {
        for (ThirdChannel channel : availableLoginPlat(context)) {
            if (channel.value == value) {
                return channel;
            }
        }
        return null;
    }

    /**
     * The login channels to offer, in screen order: each needs its server switch and, where the
     * login screen asks for it, its implementing class. Tourist needs the quick-login switch and
     * must not be hidden by the game or by the stored "hgIsShowTourist" = 0.
     */
    public static List<ThirdChannel> availableLoginPlat(Context context) {
        List<ThirdChannel> list = new ArrayList<>();
        for (ThirdChannel channel : LOGIN_ORDER) {
            if (isLoginShown(channel)) {
                list.add(channel);
            }
        }
        if (Global.getInstance().isShowQk() && isTouristShown(context)) {
            list.add(Math.min(TOURIST_POSITION, list.size()), TOURIST);
        }
        return list;
    }

    /**
     * The channels an account can be bound to, in bind-row order; only those the login screens
     * offer.
     */
    public static List<ThirdChannel> availableBindPlat(Context context) {
        List<ThirdChannel> list = new ArrayList<>();
        for (ThirdChannel channel : BIND_ORDER) {
            if (isLoginShown(channel)) {
                list.add(channel);
            }
        }
        return list;
    }

    /**
     * The same tests as LoginDialog.buildLoginModes: email, SUID, GameWith and account logins
     * need only their switch.
     */
    private static boolean isLoginShown(ThirdChannel channel) {
        Global global = Global.getInstance();
        switch (channel) {
            case GOOGLE:
                return global.isShowGp() && channel.isSupport();
            case PLAY_GAME:
                return global.isShowPlayGame() && channel.isSupport();
            case FB:
                return global.isShowFb() && channel.isSupport();
            case TWITTER:
                return global.isShowTwitter() && channel.isSupport();
            case EMAIL_LOGIN:
                return global.isShowEmailLogin();
            case SUID_PSD_LOGIN:
                return global.isShowUname();
            case LINE:
                return global.isShowLine() && channel.isSupport();
            case GAMEWITH:
                return global.isShowGameWith();
            case HMS_LOGIN:
                return global.isShowHmsLogin() && channel.isSupport();
            case OPPO_LOGIN:
                return global.isShowOPPOLogin() && channel.isSupport();
            case ACCOUNT_PSD_LOGIN:
                return global.isShowAccount();
            case VKID:
                return global.isShowVKID() && channel.isSupport();
            case DISCORD:
                return global.isShowDiscord() && channel.isSupport();
            case TIKTOK:
                return global.isShowTikTok() && channel.isSupport();
            default:
                return false;
        }
    }

    /**
     * Only a stored 0 hides the tourist entry when the game has not asked to show it.
     */
    private static boolean isTouristShown(Context context) {
        if (Global.getInstance().isShowTouristButton()) {
            return true;
        }
        return ConfigUtil.readConfigFromSharedPreferences(context, "hgIsShowTourist", -1) != 0;
    }
}
