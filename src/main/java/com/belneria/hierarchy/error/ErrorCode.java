/*
 * Lists the SDK's error codes, each pairing a numeric code with a message, a tip and a details
 * string. It turns them into display text and writes a JSON-shaped record to the debug log. A
 * message or tip is either literal text or a name handed to ResourceUtils.getString for localized
 * text; LOGIN_FIRST, for example, holds the same name in both. logAndDescribe, getLocalizedMessage
 * and getLocalizedTip each log before returning, so every call to them writes a record.
 */
package com.belneria.hierarchy.error;

import android.content.Context;

import com.belneria.hierarchy.support.ResourceUtils;
import com.ralsatec.global.utils.Logger;

/**
 * Declaration order does not follow code order: SUID_ENTER_ID comes after the HMS codes but
 * continues the login numbering after LOGIN_PASSWORD_ENTER.
 */
public enum ErrorCode {

    LOGIN_TOO_OFTEN(2320001, "Login too often.", "", ""),
    LOGIN_INIT_NOT_READY(2320002, "Not ready yet.", "", ""),
    LOGIN_PROCESSING_AGREEMENT(2320003, "Processing agreement.", "", ""),
    LOGIN_ENTER_PASSWORD(2320004, "", "hg_str_email_register_password_tip", ""),
    LOGIN_PASSWORD_NOT_SAME(2320005, "", "hg_str_suid_psd_difference", ""),
    LOGIN_FAILED(2320006, "", "hg_str_login_failed", ""),
    LOGIN_PASSWORD_ACCOUNT_ERROR(2320007, "", "hg_str_account_psd_error", ""),
    LOGIN_FIRST(2320008, "hg_str_login_before", "hg_str_login_before", ""),
    LOGIN_TWITTER_FAILED(2320009, "", "hg_str_twitter_login_failed", ""),
    LOGIN_ACCOUNT_ENTER(2320010, "", "hg_str_input_account_hint", ""),
    LOGIN_PASSWORD_ENTER(2320011, "", "hg_str_input_password_hint", ""),

    // Google Sign-In
    LOGIN_GOOGLE_TOKEN_EMPTY(2321002, "auth token is empty", "", ""),

    // Huawei HMS
    HMS_DATA_EMPTY(2323001, "intent data is null", "", ""),
    HMS_AUTH_EMPTY(2323002, "authAccountTask is null", "", ""),

    // Suid Login
    SUID_ENTER_ID(2320012, "hg_str_suid_login_id_hint", "hg_str_suid_login_id_hint", ""),
    SUID_ENTER_PASSWORD(2320013, "hg_str_suid_login_psd_hint", "hg_str_suid_login_psd_hint", ""),

    PAY_FAILED(2330001, "hg_str_recharge_gg_err_pay", "", ""),
    LAST_PAY_FAILED(2330002, "", "hg_str_last_order_failed", ""),
    PAY_ONESTORE_PROMPT(2330003, "", "hg_str_pay_not_install_onestore_prompt", ""),
    PAY_TICKET_NULL(2330004, "", "hg_sdk_order_success_not_deliver_goods", ""),
    PAY_TOO_OFTEN(2330005, "too often", "", ""),
    PAY_NEED_LOGIN(2330006, "need login", "", ""),
    PAY_NO_PAYMENT(2330007, "No payment channel", "", ""),
    PAY_VALID_PAYMENT(2330008, "No valid payment channel", "", ""),

    // Shared errors
    NETWORK_ERROR(2390001, "network_connection_fails", "", ""),
    BIND_ERROR(2390002, "", "hg_str_relation_failed", ""),
    SHARE_ERROR(2390003, "", "hg_str_share_failed", ""),
    LOGOUT_URL_EMPTY(2390004, "", "hg_sdk_logout_url_empty", ""),
    BIND_FAILED(2390005, "", "hg_sdk_bind_failed_call_again", ""),
    TOURISTS_BIND_FAILED(2390006, "", "hg_str_tourists_can_not_bind_mail", "");

    public int code;
    public String message;
    public String tip;
    public String details;

    ErrorCode(int code, String message, String tip, String details) {
        this.code = code;
        this.message = message;
        this.tip = tip;
        this.details = details;
    }

    /**
     * Uses message as stored, without resource lookup; PAY_TOO_OFTEN gives "too often(2330005)".
     * The tip is logged but not returned.
     */
    public String logAndDescribe() {
        Logger.d(getConsoleLog(message, tip));
        return message + "(" + code + ")";
    }

    /**
     * Only message is resolved; the log shows it next to the raw tip, and the result gets the code
     * appended, e.g. LOGIN_FIRST's resolved text followed by "(2320008)".
     */
    public String getLocalizedMessage(Context context) {
        String localizedMessage = ResourceUtils.getString(context, message);
        Logger.d(getConsoleLog(localizedMessage, tip));
        return localizedMessage + "(" + code + ")";
    }

    /**
     * Unlike getLocalizedMessage, returns the resolved tip without a code suffix, and the log
     * pairs it with the raw message.
     */
    public String getLocalizedTip(Context context) {
        String localizedTip = ResourceUtils.getString(context, tip);
        Logger.d(getConsoleLog(message, localizedTip));
        return localizedTip;
    }

    /**
     * Returns the raw message without logging or resolving it.
     */
    public String getMessage() {
        return message;
    }

    // Builds the JSON-like error record written to the log
    private String getConsoleLog(String message, String tip) {
        // The parameters shadow the fields, so each caller chooses whether the raw or resolved
        // message and tip go into the record, while code and details always come from the
        // constant.
        String log = "record:\n" +
                "{\n" +
                "\t\"error\": {\n" +
                "\t\t\"code\": " + code + ",\n" +
                "\t\t\"message\": \"" + message + "\",\n" +
                "\t\t\"tip\": \"" + tip + "\",\n" +
                "\t\t\"details\": \"" + details + "\"\n" +
                "\t}\n" +
                "}";
        return log;
    }

}
