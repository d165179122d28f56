/*
 * Forwards game lifecycle and tracking events to the RecordSDK reporting library, but only when
 * the app's manifest carries the access key meta-data it needs. initialize reads that meta-data
 * and the channel values from the caller's map, and sets the shared configered flag. The active
 * lifecycle hooks and sendEvent check that flag before they touch RecordSDK. onCreate starts
 * RecordSDK with the stored channel values, so initialize has to run first. sendEvent turns a
 * numeric market event id into a target event id and name, copies event-specific Bundle values
 * into a string map, and hands that map to RecordSDK.
 */
package com.syvinor.market.third;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.misaza.market.flatten.context.SdkState;
import com.misaza.market.flatten.util.SdkLog;
import com.misaza.market.flatten.util.StringUtils;
import com.yingxiong.common.ConfigSDK;
import com.yingxiong.common.CrashHandler;
import com.yingxiong.recordsdk.RecordSDK;

import java.util.HashMap;
import java.util.Map;

public class ThirdBdc extends BaseThird {

    /**
     * Starts true and is cleared only by initialize, when keys are missing or any exception
     * occurs. If onCreate runs before initialize, it passes the check with channelName and
     * channelId still null.
     */
    private boolean configered = true;
    private String channelName;
    private String channelId;

    public ThirdBdc(Context context) {
        super(context);
    }

    @Override
    void initialize(Map<String, Object> thirdParams) {
        try {
            // Reads the app's own manifest meta-data. If the manifest has no meta-data block,
            // metaData is null, the getString call throws, and the catch below marks the
            // integration unconfigured.
            ApplicationInfo info = SdkState.getInstance().getApplication().getPackageManager().getApplicationInfo(SdkState.getInstance().getApplication().getPackageName(), PackageManager.GET_META_DATA);
            String key = info.metaData.getString("bdcAccesskeyID");
            String secret = info.metaData.getString("bdcAccessKeySecret");
            // Both keys must be non-blank. Their values are not kept; they only decide whether the
            // channel fields and crash collection get set up.
            if (StringUtils.isBlank(key) || StringUtils.isBlank(secret)) {
                configered = false;
                SdkLog.logWarning("init...Not config bdc params");
                return;
            }
            // The casts throw ClassCastException if the map holds a non-String under these keys,
            // which lands in the catch and disables the integration. Absent keys just leave null.
            channelName = (String) thirdParams.get("bdc_channel_name");
            channelId = (String) thirdParams.get("bdc_channel_id");
            //崩溃收集
            CrashHandler.getInstance().init(SdkState.getInstance().getApplication());
        } catch (Exception e) {
            e.printStackTrace();
            // Nothing sets the flag back to true, so a failure here disables every later hook and
            // event for the life of this object.
            configered = false;
        }
    }

    @Override
    public ThirdChannel getChannel() {
        return ThirdChannel.BDC;
    }

    @Override
    public void onCreate(Activity activity, Bundle thirdParams) {
        if (!configered) {
            SdkLog.logWarning("onCreate...Not config bdc params");
            return;
        }

        // The cps id comes from the Bundle given to onCreate, while channel name and id come from
        // the map given to initialize. This method has no catch, so a null Bundle throws to the
        // caller.
        String cpsId = thirdParams.getString("bdc_cps_id");
        RecordSDK.getInstance().init(activity, channelName, channelId, cpsId);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (!configered) {
            SdkLog.logWarning("onRequestPermissionsResult...Not config bdc params");
            return;
        }

        // Only the request code is forwarded; the permission names and grant results are not
        // passed on.
        RecordSDK.getInstance().onRequestPermissionsResult(requestCode);
    }

    @Override
    public void onResume(Activity activity) {
        if (!configered) {
            SdkLog.logWarning("onResume...Not config bdc params");
            return;
        }

        RecordSDK.getInstance().onResume();
    }

    @Override
    public void onPause(Activity activity) {
        if (!configered) {
            SdkLog.logWarning("onPause...Not config bdc params");
            return;
        }

        RecordSDK.getInstance().onPause();
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onRestart(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void logPurchase(String cpOrderId, double amount, String currency) {

    }

    @Override
    public void sendEvent(String eventName, Double valueToSum, Bundle params) {

    }

    @Override
    public void sendEvent(String eventId, Bundle params) {
        try {
            if (!configered) {
                SdkLog.logWarning("sendEvent...Not config bdc params");
                return;
            }
            String currentEventID = "";
            String currentEventName = "";
            SdkLog.logInfo("bdc event: " + eventId);
            // A non-numeric eventId throws NumberFormatException here. The outer catch prints it,
            // so nothing is recorded.
            int event = Integer.parseInt(eventId);
            // Map the market event id to the BDC event id and name
            switch (event) {
                case 10001:
                    currentEventID = "20001";
                    currentEventName = "open_game";
                    break;
                case 10024:
                    currentEventID = "20013";
                    currentEventName = "game_first_page";
                    break;
                case 10023:

                    currentEventID = "20002";
                    currentEventName = "update_game";
                    break;
                case 10020:
                    // Events 10020 and 10022 only push one value into RecordSDK and return before
                    // any event map is built. A null params throws here and is caught below.
                    String oaid = params.getString("oaid");
                    RecordSDK.getInstance().updataOaid(oaid);

                    return;
                case 10022:
                    String adsjson = params.getString("ad_json");
                    RecordSDK.getInstance().updataAdsJson(adsjson);

                    return;
                case 10025:
                    currentEventID = "20014";
                    currentEventName = "after_sdklogin_page";
                    break;
                // All three login ids map to 20003/sdk_login and receive the same login fields
                // further down.
                case 10003:
                case 10004:
                case 10005:
                    currentEventID = "20003";
                    currentEventName = "sdk_login";
                    break;

                case 10026:
                    currentEventID = "20004";
                    currentEventName = "service_state";
                    break;
                case 10027:
                    currentEventID = "20005";
                    currentEventName = "wait_state";
                    break;
                case 10013:
                    currentEventID = "20006";
                    currentEventName = "creat_role";
                    break;
                case 10028:
                    currentEventID = "20008";
                    currentEventName = "enter_game";
                    break;
                case 10029:
                    currentEventID = "20007";
                    currentEventName = "role_login";
                    break;

                case 10030:
                    currentEventID = "20009";
                    currentEventName = "into_game";
                    break;
                case 10031:
                    currentEventID = "20010";
                    currentEventName = "award_button_click";
                    break;

                case 10032:
                    currentEventID = "20011";
                    currentEventName = "create_order";
                    break;

                case 10033:
                    currentEventID = "20012";
                    currentEventName = "user_guide";
                    break;

                case 10034:
                    currentEventID = "20020";
                    currentEventName = "page_do";
                    break;
                case 10017:
                    currentEventID = "20021";
                    currentEventName = "ads_page_open";
                    break;
                // The three ad page events share target id 20021 and differ only in event name.
                // Only 10018 also gets a duration field further down.
                case 10016:
                    currentEventID = "20021";
                    currentEventName = "ads_page_click";
                    break;

                case 10018:
                    currentEventID = "20021";
                    currentEventName = "ads_page_close";
                    break;
                // Ids not listed above are dropped without building or sending a record.
                default:
                    return;

            }
            // Every value in this map is a String. Event-specific fields are added by the separate
            // if checks below on the same event number, so each event gets the common fields plus
            // only its own block.
            Map<String, String> bdcParams = new HashMap<>();

            bdcParams.put("event_id", currentEventID);
            bdcParams.put("event_name", currentEventName);


            bdcParams.put("server_id", "server_id");
            bdcParams.put("user_id", "user_id");
            bdcParams.put("role_id", "role_id");

            bdcParams.put("role_key", "role_id");


            if (event == 10023) {
                // getString with a default returns that default when the key is missing, mapped to
                // null or not a String. Absent fields are therefore sent as empty strings instead
                // of being left out.
                bdcParams.put("update_id", params.getString("update_id", ""));
                bdcParams.put("update_state", params.getString("update_state", ""));
                bdcParams.put("duration_time", params.getString("duration_time", ""));
            }

            if (event == 10003 || event == 10004 || event == 10005) {
                String isLogin = params.getString("login_status", "");


                bdcParams.put("login_state", isLogin);
                // Login records carry the ads JSON held by ConfigSDK, not a value from params.
                bdcParams.put("ads_json", ConfigSDK.instance().getAdsJson());
            }

            if (event == 10026) {
                bdcParams.put("sl_server_id", params.getString("server_id", ""));
                String server_status = params.getString("server_state", "");

                bdcParams.put("service_state", server_status);
            } else if (event == 10027) {
                bdcParams.put("sl_server_id", params.getString("server_id", ""));
                String wait_status = params.getString("wait_status", "");

                // Remap the game's queue status codes to BDC's
                if (wait_status.equals("0")) {
                    wait_status = "1";}
                else if (wait_status.equals("3")) {
                    wait_status = "2";
                }

                // Worked values: "0" becomes "1", "3" becomes "2", and anything else, such as "1"
                // or the empty default, is sent unchanged.
                bdcParams.put("waiting_state", wait_status);
            }
            if (event == 10013) {
                String rolestatus = params.getString("create_new_role_status", "");
                // Remap the game's role creation status codes to BDC's
                if (rolestatus.equals("1")) {
                    rolestatus = "2";
                } else if (rolestatus.equals("2")) {
                    rolestatus = "3";

                }
                // The else-if keeps the remap to one step: "1" becomes "2" and stops there instead
                // of going on to "3". "2" becomes "3", and other values pass through unchanged.
                bdcParams.put("creat_role_state", rolestatus);
                bdcParams.put("creat_fail_reason", params.getString("fail_reason", ""));
            }

            if (event == 10029) {
                bdcParams.put("role_login_state", params.getString("role_login_status", ""));
                bdcParams.put("role_login_reason", params.getString("fail_reason", ""));
                // Role login reuses the same fail_reason key as role creation, under a different
                // output name.
                bdcParams.put("ads_json", ConfigSDK.instance().getAdsJson());
            }
            if (event == 10028) {


                bdcParams.put("role_name", params.getString("role_name", ""));
                // getInt returns 0 when role_level is missing or not an int, so a level passed as
                // the string "12" is sent as "0".
                bdcParams.put("role_level", String.valueOf(params.getInt("role_level")));
                bdcParams.put("vip_level", params.getString("vip_level", ""));

                bdcParams.put("phy_balance", params.getString("phy_balance", ""));//体力值
                bdcParams.put("currency_info", params.getString("currency_info", ""));//金额

            }
            if (event == 10030) {

                bdcParams.put("duration_time", params.getString("duration_time", ""));

            }


            if (event == 10031) {

                bdcParams.put("taskid", params.getString("task_id", ""));

                // Unlike the other fields, task_state defaults to "1" rather than empty when
                // absent.
                String get_award_state = params.getString("task_state", "1");

                bdcParams.put("get_award_state", get_award_state);
            }


            if (event == 10032) {
                // Market key names are renamed for the target: goods_id becomes product_id and
                // goods_type becomes product_type.
                bdcParams.put("product_id", params.getString("goods_id", ""));
                bdcParams.put("product_type", params.getString("goods_type", ""));
                bdcParams.put("order_create_time", params.getString("order_create_time", ""));
                bdcParams.put("game_order_id", params.getString("game_order_id", ""));

            }

            if (event == 10033) {
                bdcParams.put("guide_id", params.getString("guide_id", ""));
                bdcParams.put("guide_num", params.getString("guide_num", ""));
            }
            if (event == 10034) {
                bdcParams.put("leave_page_id", params.getString("leave_page_id", ""));
                bdcParams.put("arrive_page_id", params.getString("arrive_page_id", ""));
                bdcParams.put("leave_page_name", params.getString("leave_page_name", ""));
                bdcParams.put("arrive_page_name", params.getString("arrive_page_name", ""));
                bdcParams.put("operate_way", params.getString("operate_way", ""));
            }

            if (event==10018||event==10017||event==10016) {
                // Same int rule as for 10028: a missing or non-int role_level is sent as "0". The
                // ad ids are read from ad_-prefixed keys.
                bdcParams.put("role_level", String.valueOf(params.getInt("role_level")));
                bdcParams.put("vip_level", params.getString("vip_level",""));
                bdcParams.put("position_id", params.getString("ad_position_id",""));
                bdcParams.put("content_id", params.getString("ad_content_id",""));
                if (event==10018)
                    bdcParams.put("duration_time", params.getString("ad_duration_time",""));

            }
            // Reached only for mapped ids other than 10020 and 10022. Any exception on the way,
            // including a null params for an event that reads it, is caught and printed without
            // being reported.
            RecordSDK.getInstance().toRecordAction(bdcParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
