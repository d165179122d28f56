// Stand-in for the yingxiong BDC SDK's RecordSDK (com.yingxiong.recordsdk, a private SDK that no
// Maven registry serves). It sends nothing: it keeps what it is given (channel, ids, resume state
// and every recorded action).
package com.yingxiong.recordsdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecordSDK {

    private static final RecordSDK INSTANCE = new RecordSDK();

    private String channelName;
    private String channelId;
    private String cpsId;
    private int lastPermissionRequestCode;
    private boolean resumed;
    private String oaid;
    private String adsJson;
    private final List<Map<String, String>> actions = new ArrayList<>();

    public static RecordSDK getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String channelName, String channelId, String cpsId) {
        this.channelName = channelName;
        this.channelId = channelId;
        this.cpsId = cpsId;
    }

    public void onRequestPermissionsResult(int requestCode) {
        lastPermissionRequestCode = requestCode;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void updataOaid(String oaid) {
        this.oaid = oaid;
    }

    public void updataAdsJson(String adsJson) {
        this.adsJson = adsJson;
    }

    public synchronized void toRecordAction(Map<String, String> params) {
        actions.add(new HashMap<>(params));
    }
}
