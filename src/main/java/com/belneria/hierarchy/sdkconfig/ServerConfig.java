/*
 * Keeps the server addresses in static fields and turns endpoint names into request URLs.
 * applyConfig fills the direct login list, the CDN address and the URL list from a Config. When
 * the config has no URLs, it hands off to ServerManager instead. getActiveServer chooses the base
 * address. Each Endpoint joins that address to its path through ServerHost, which reads the
 * current value on every call, so a later change of server affects URLs built after it. All of
 * this state is static and shared, with no locking.
 */
package com.belneria.hierarchy.sdkconfig;

import android.text.TextUtils;

import com.belneria.hierarchy.config.LoginRecord;
import com.belneria.hierarchy.support.ServerManager;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ServerConfig {

    public static String cdnAddress;
    /**
     * setServerUrls sets this to the first entry without checking the prefix. setActiveServer sets
     * it only for values that start with "http".
     */
    public static String activeServer;
    public static String[] serverUrls;
    /**
     * Replaced as a whole by parseServerList and not changed in place here.
     */
    public static List<LoginRecord> serverList = new ArrayList<>();

    public static String getCdnAddress() {
        return cdnAddress;
    }

    public static String getActiveServer() {
        if (isHttpUrl(activeServer)) {
            return activeServer;
        }
        if (serverUrls != null && serverUrls.length != 0 && isHttpUrl(serverUrls[0])) {
            return serverUrls[0];
        }

        return null;
    }

    public static List<LoginRecord> getServerList() {
        return serverList;
    }

    public static String[] getServerUrls() {
        return serverUrls;
    }

    public static void setCdnAddress(String cdnAddress) {
        ServerConfig.cdnAddress = cdnAddress;
    }

    public static void setActiveServer(String activeServer) {
        // Values without the "http" prefix are ignored, so this method can't clear or blank the
        // active server; setServerUrls can.
        if (isHttpUrl(activeServer)) {
            ServerConfig.activeServer = activeServer;
        }
    }

    public static boolean isHttpUrl(String url) {
        // Only the prefix is checked, which covers both "http" and "https" addresses. The rest of
        // the string is not validated.
        return !TextUtils.isEmpty(url) && url.startsWith("http");
    }

    /**
     * Rebuilds serverList from text with one record per line. Each non-blank line is trimmed and
     * split on ';'. One field becomes the secondary address, two fields become primary and
     * secondary, and three or more set neither. Records with an empty secondary are dropped.
     * Repeats, as judged by LoginRecord's equals and hashCode, are also dropped, and first-seen
     * order is kept. Null or empty input leaves an empty list.
     */
    public static void parseServerList(String data) {
        Set<LoginRecord> duplicateSet = new HashSet<>();
        List<LoginRecord> result = new ArrayList<>();
        if (data != null && data.length() > 0) {
            String[] lines = data.split("\n");
            for (String line : lines) {
                String tmp = line.trim();
                if (tmp.length() != 0) {
                    // String.split drops trailing empty fields. So "a;" yields one field and "a"
                    // becomes the secondary, while ";b" yields {"", "b"} with an empty primary.
                    String[] items = tmp.split(";");
                    LoginRecord address = new LoginRecord();
                    if (items.length == 1) {
                        String address2 = items[0];
                        address.setSecondary(address2);
                    } else if (items.length == 2) {
                        address.setPrimary(items[0]);
                        String address2 = items[1];
                        address.setSecondary(address2);
                    }
                    // The set gives a constant-time duplicate check, while the list keeps the
                    // input order.
                    if (!TextHelper.isEmptyText(address.getSecondary()) && !duplicateSet.contains(address)) {
                        result.add(address);
                        duplicateSet.add(address);
                    }
                }
            }
        }
        // The whole list is swapped in after parsing, instead of filling the current one.
        serverList = result;
    }

    public static void applyConfig(Config config) {
        // The steps run in this order, so serverList and cdnAddress are set even when the config
        // has no URLs and the work passes to ServerManager.
        parseServerList(config.getDirectAddress());
        setCdnAddress(config.getCdnAddress());
        String[] serverUrl = config.getUrlServer();
        if (serverUrl != null && serverUrl.length != 0) {
            setServerUrls(serverUrl);
        } else {
            ServerManager.getInstance().requestServerUrls();
        }
    }

    public static void setServerUrls(String[] serverUrls) {
        // A null or empty array clears both fields. Otherwise the first entry becomes active with
        // no "http" check, and the caller's own array is stored, not a copy.
        activeServer = (serverUrls != null && serverUrls.length != 0) ? serverUrls[0] : null;
        ServerConfig.serverUrls = (serverUrls != null && serverUrls.length != 0) ? serverUrls : null;
    }

    public enum ServerHost {

        /**
         * toString is overridden so that resolve() calls getActiveServer each time it is used,
         * instead of fixing the address when the enum loads.
         */
        SERVER(new Object() {
            @Override
            public String toString() {
                return getActiveServer();
            }
        });

        public Object resolver;

        ServerHost(Object resolver) {
            this.resolver = resolver;
        }

        public String resolve() {
            return resolver.toString();
        }
    }

    public static enum Endpoint {

        INIT(ServerHost.SERVER, "v1/sys/init.lg"),
        TOURIST_LOGIN(ServerHost.SERVER, "v1/login/qklgn.lg"),
        GAMEWITH_LOGIN(ServerHost.SERVER, "v1/login/gamewithLoginUrl"),
        DISCORD_LOGIN(ServerHost.SERVER, "v1/login/ddLoginUrl.lg"),
        THIRD_LOGIN(ServerHost.SERVER, "v1/login/lgn.lg"),
        UN_NAME_LOGIN(ServerHost.SERVER, "v1/login/unameLgn.lg"),
        ACCOUNT_PSD_LOGIN(ServerHost.SERVER, "v1/login/extLgn.lg"),
        TOURIST_RESET(ServerHost.SERVER, "v1/user/invalidGuest"),
        TOURIST_BIND(ServerHost.SERVER, "v1/user/bindGuest.lg"),
        THIRD_BIND(ServerHost.SERVER, "v1/user/bind.lg"),
        THIRD_UNBIND(ServerHost.SERVER, "v1/user/unbind.lg"),
        QUERY_BIND(ServerHost.SERVER, "v1/user/bindstatus.lg"),
        SET_PWD(ServerHost.SERVER, "v1/user/setPwd.lg"),
        DEVICE_REGISTER(ServerHost.SERVER, "v1/sys/device.lg"),
        PAY_ORDER(ServerHost.SERVER, "v1/pay/gp/placeOrder.lg"),
        NOTIFY_ORDER(ServerHost.SERVER, "v1/pay/gp/notifyOrder.lg"),
        NOTIFY_POINTS_ORDER(ServerHost.SERVER, "v1/pay/gp/integralPlaceOrder.lg"),
        USER_INFO(ServerHost.SERVER, "v1/pay/gp/userInfo.lg"),

        CHECK_REG(ServerHost.SERVER, "v1/login/checkreg.lg"),
        UPDATE_AGREEMENT(ServerHost.SERVER, "v1/sys/confirmAgreement.lg"),
        CONFIRM_AGREEMENT(ServerHost.SERVER, "v1/user/agr.lg"),
        UPLOAD_ROLE_INFO(ServerHost.SERVER, "v1/login/roleReport.lg"),
        FIND_ACCOUNT_LIST(ServerHost.SERVER, "v1/login/retrieveAccount.lg"),
        PAY_TYPE_LIST(ServerHost.SERVER, "v1/paytype/payTypeList.lg"),
        PAY_TYPE_LIST_NEW(ServerHost.SERVER, "v1/paytype/payTypeListNew.lg"),
        PAY_AGE_REAL_NAME(ServerHost.SERVER, "v1/jp/real-name"),

        PAY_ORDER_MYCARD(ServerHost.SERVER, "v1/pay/mycard/placeOrder.lg"),
        PAY_ORDER_HMS(ServerHost.SERVER, "v1/pay/hw/placeOrder.lg"),
        NOTIFY_HMS_ORDER(ServerHost.SERVER, "v1/pay/hw/notifyOrder.lg"),
        PAY_ORDER_VIVO(ServerHost.SERVER, "v1/pay/vivo/placeOrder.lg"),
        PAY_ORDER_OPPO(ServerHost.SERVER, "v1/pay/oppo/placeOrder.lg"),
        PAY_ORDER_ONE_STORE(ServerHost.SERVER, "v1/pay/onestore/placeOrder.lg"),
        NOTIFY_ONE_STORE_ORDER(ServerHost.SERVER, "v1/pay/onestore/notifyOrder.lg"),
        PAY_ORDER_BAZAAR(ServerHost.SERVER, "v1/pay/cafebazaar/placeOrder.lg"),
        NOTIFY_BAZAAR_ORDER(ServerHost.SERVER, "v1/pay/cafebazaar/notifyOrder.lg"),
        PAY_ORDER_MTS(ServerHost.SERVER, "v1/pay/mts/placeOrder.lg"),
        PAY_ORDER_TAPTAP(ServerHost.SERVER, "v1/pay/taptap/placeOrder.lg"),
        PAY_ORDER_RUSTORE(ServerHost.SERVER, "v1/pay/rustore/placeOrder.lg"),
        PAY_ORDER_SAMSUNG(ServerHost.SERVER, "v1/pay/samsung/placeOrder.lg"),
        PAY_ORDER_APTOIDE(ServerHost.SERVER, "v1/pay/catappultapp/placeOrder.lg"),
        NOTIFY_MTS_ORDER(ServerHost.SERVER, "v1/pay/mts/notifyOrder.lg"),
        NOTIFY_TAPTAP_ORDER(ServerHost.SERVER, "v1/pay/taptap/notifyOrder.lg"),
        NOTIFY_RUSTORE_ORDER(ServerHost.SERVER, "v1/pay/rustore/notifyOrder.lg"),
        NOTIFY_SAMSUNG_ORDER(ServerHost.SERVER, "v1/pay/samsung/notifyOrder.lg"),
        NOTIFY_APTOIDE_ORDER(ServerHost.SERVER, "v1/pay/catappultapp/notifyOrder.lg"),
        PAY_GP_LIST(ServerHost.SERVER, "v1/paytype/gpGoodsIds.lg"),
        ACTION_LOGOUT(ServerHost.SERVER, "v1/user/actionLogout.lg"),
        PAY_XSOLLA(ServerHost.SERVER, "v1/xsolla/user/getStoreUrl"),
        PAY_MORE_ORDER(ServerHost.SERVER, "v1/pay/more/orderStatusCheck"),
        
        EMAIL_SEND_IMAGE_VERIFY_CODE(ServerHost.SERVER, "v1/email/sendImageVerifyCode"),
        EMAIL_REGISTER_AGREEMENT(ServerHost.SERVER, "v1/sys/agr.lg"),
        EMAIL_SEND_VERIFY_CODE(ServerHost.SERVER,"v1/email/sendVerifyCode"),
        EMAIL_CHANGE_BIND_VERIFY_CODE(ServerHost.SERVER,"v1/user/getBindNewEmailCode.lg"),
        EMAIL_VERIFY_CODE(ServerHost.SERVER,"v1/email/verifyCode"),
        EMAIL_NEW_VERIFY_CODE(ServerHost.SERVER,"v1/user/bindNewEmail.lg"),
        EMAIL_REGISTER(ServerHost.SERVER,"v1/email/register"),
        EMAIL_RESET_PWD(ServerHost.SERVER,"v1/email/updatePwd"),
        EMAIL_LOGIN(ServerHost.SERVER,"v1/email/login"),
        EMAIL_IS_REGISTER(ServerHost.SERVER,"v2/email/check/exist"),
        EMAIL_REGISTER_LOGIN(ServerHost.SERVER,"v2/email/register-login"),
        EMAIL_NEW_LOGIN(ServerHost.SERVER,"v2/email/login"),

        EMAIL_VERIFY(ServerHost.SERVER,"v1/mail/verifyCode"),
        EMAIL_UNBIND(ServerHost.SERVER,"v1/mail/unBind"),
        EMAIL_BIND(ServerHost.SERVER,"v1/mail/bind"),
        
        PAY_MORE(ServerHost.SERVER, "v1/pay/more/placeOrder"),

        DEVICE_LOGIN_LIST(ServerHost.SERVER, "v1/user/listDevices"),
        DEL_DEVICE_ITEMS(ServerHost.SERVER, "v1/user/deleteDevices"),

        /**
         * The one constant with no host and no path; its getFullUrl returns null.
         */
        __NULL(null, null);

        /**
         * host and path are public and not final, so any code can repoint an endpoint for the
         * whole program.
         */
        public ServerHost host;
        public String path;

        Endpoint(ServerHost host, String path) {
            this.host = host;
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public String getFullUrl() {
            return (host != null) ? (host.resolve() + path) : path;
        }
    }
}
