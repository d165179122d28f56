/*
 * Lists the payment types the SDK handles, each with a numeric code, a display name, an optional
 * parent and a class name used to test support. Sub types point to a parent such as MY_CARD, which
 * PayChannelTree uses to group them. fromType maps a numeric code back to a constant and skips
 * entries marked invalid. isSupport decides whether a type's integration is present at runtime.
 */
package com.ralsatec.global.third.pay;

public enum PayType {


    /////////////////////////////////////////////////////////////////////////
    // main type
    GOOGLE_PLAY(2, "Google Pay", "com.ralsatec.global.third.google.ThirdGoogle"),
    /**
     * A check class of "1" marks a type as always supported, with no class lookup. MY_CARD is the
     * parent of the eight MYCARD sub types below.
     */
    MY_CARD(-2, "MyCard", "1"),
    HMS(11, "HMS Pay", "com.ralsatec.global.third.hms.ThirdHMS"),
    VIVO(12, "VIVO Pay", "com.ralsatec.global.third.vivo.ThirdVivo"),
    ONE_STORE(13, "OneStore Pay", "com.ralsatec.global.third.onestore.ThirdOneStore"),
    OPPO(14, "OPPO Pay", "com.ralsatec.global.third.oppo.ThirdOPPO"),
    BAZAAR(15, "Cafe Bazaar", "com.ralsatec.global.third.bazaar.ThirdBazaar"),
    MORE(18, "More Payment", "1"),
    MTS_PAY(33, "MTS PAY", "com.ralsatec.global.third.mts.ThirdMts"),
    TAPTAP_PAY(34, "TAPTAP PAY", "com.ralsatec.global.third.taptap.ThirdTapTap"),
    RUSTORE_PAY(35, "rustore", "com.ralsatec.global.third.rustore.ThirdRuStore"),
    SAMSUNG_PAY(36, "SAMSUNG PAY", "com.ralsatec.global.third.samsung.ThirdSamsung"),
    APTOIDE_PAY(38, "APTOIDE PAY", "com.ralsatec.global.third.aptoide.ThirdAptoide"),
    /**
     * WEB_PAY is a child of MORE, so a WEB_PAY channel that passes genList's filters is grouped
     * under a MORE tree.
     */
    WEB_PAY(MORE, -99, "WEB PAY", "1"
    ),
    /////////////////////////////////////////////////////////////////////////
    // sub type
    MYCARDBILLING_ZH839(MY_CARD, 3, "中華支付行動電話帳單", "1"),
    MYCARDBILLING_SNDH(MY_CARD, 4, "中華支付市內電話帳單", "1"),
    MYCARDBILLING_TGD(MY_CARD, 5, "台灣大哥大電信", "1"),
    MYCARDBILLING_YT(MY_CARD, 6, "亞太電信", "1"),
    MYCARDBILLING_WB(MY_CARD, 7, "台灣之星", "1"),
    MYCARDBILLING_YC(MY_CARD, 8, "遠傳電信", "1"),
    MYCARDPOINT(MY_CARD, 9, "MyCard會員扣點", "1"),
    MYCARDINGAME(MY_CARD, 10, "MyCard點卡儲值", "1"),

    /**
     * Sentinel built as invalid with a null name. fromType skips it while searching and returns it
     * when nothing matches and no fallback is asked for.
     */
    __MAX__(false, -1, null, "1");

    public static final String DEF_NAME = "unknown";

    private final int type;
    private final String checkClass;
    private final String defName;
    private final PayType parent;
    private boolean valid;

    PayType(int type, String checkClass) {
        this(type, DEF_NAME, checkClass);
    }

    PayType(int type, String name, String checkClass) {
        this(true, type, name, checkClass);
    }

    PayType(PayType parent, int type, String name, String checkClass) {
        this(parent, true, type, name, checkClass);
    }

    /**
     * Every other constructor delegates here. Top-level types pass a null parent, and every
     * constant except __MAX__ is valid.
     */
    PayType(PayType parent, boolean valid, int type, String name, String checkClass) {
        this.parent = parent;
        this.valid = valid;
        this.type = type;
        this.defName = name;
        this.checkClass = checkClass;
    }

    PayType(boolean valid, int type, String name, String checkClass) {
        this(null, valid, type, name, checkClass);
    }

    public String getDefName() {
        return defName;
    }

    public PayType getParent() {
        return parent;
    }

    public int getType() {
        return type;
    }

    public boolean isSupport() {
        // Otherwise the named class must load. Class.forName also initializes it, and any
        // exception, such as ClassNotFoundException, means the type is unsupported.
        if (checkClass.equals("1")) {
            return true;
        }
        try {
            Class.forName(checkClass);
            return true;
        } catch (Exception ignore) {
        }
        return false;
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Scans in declaration order. Example: fromType(9, false) returns MYCARDPOINT, fromType(99,
     * true) returns WEB_PAY, and fromType(99, false) returns __MAX__.
     */
    public static final PayType fromType(int type, boolean fallback) {
        for (PayType iter : values()) {
            if (!iter.isValid()) {
                continue;
            }
            if (iter.getType() == type) {
                return iter;
            }
        }
        return fallback ? WEB_PAY : __MAX__;
    }
}
