/*
 * Turns a login-devices response into a list of device records. parseJson lets the base class read
 * its part first. It then walks the "deviceList" array and builds one LoginDeviceItem per JSON
 * object, keeping array order in dataList. Each item converts the numeric platform code into a
 * PlatType constant as it is built, so readers of dataList see only the enum.
 */
package com.ralsatec.global.bean;

import com.belneria.hierarchy.account.BaseResponse;
import com.ralsatec.global.utils.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountCenterLoginDevices extends BaseResponse {

    /**
     * Starts empty and is never null; it holds the items from the last parse that found a
     * non-empty deviceList.
     */
    public List<LoginDeviceItem> dataList = new ArrayList<>();

    @Override
    public void parseJson(JSONObject data) {
        super.parseJson(data);
        Logger.d("AccountCenterLoginDevice data:" + data);
        try {
            JSONArray deviceList = data.optJSONArray("deviceList");
            // A missing or empty array returns here, before the clear below, so items from any
            // earlier parse on this instance stay in dataList.
            if (deviceList == null || deviceList.length() == 0) {
                return;
            }
            dataList.clear();
            for (int i = 0; i < deviceList.length(); i++) {
                JSONObject itemObj = deviceList.optJSONObject(i);
                // optJSONObject gives null for an entry that is not an object, such as a number or
                // string, so that index is logged and skipped and later entries still parse.
                if (itemObj == null) {
                    Logger.d("AccountCenterLoginDevice skip invalid entry at index:" + i);
                    continue;
                }
                // The opt getters do not throw on absent keys: absent numbers read as 0 and absent
                // strings as empty. So a device with no "plat" field becomes Android (code 0), not
                // UNKNOWN.
                int id = itemObj.optInt("id");
                String deviceId = itemObj.optString("deviceId");
                int plat = itemObj.optInt("plat");
                String deviceModel = itemObj.optString("deviceModel");
                String osVersion = itemObj.optString("osVersion");
                String ipAddress = itemObj.optString("ipAddress");
                String regionCode = itemObj.optString("regionCode");
                long lastLoginTimestamp = itemObj.optLong("lastLoginTimestamp");
                dataList.add(new LoginDeviceItem(id, deviceId, plat, deviceModel, osVersion, lastLoginTimestamp, ipAddress, regionCode));
            }
        } catch (Throwable e) {
            // A throw stops the loop but keeps the items already added, and the error is only
            // logged.
            Logger.d("AccountCenterLoginDevice parse error:" + e);
        }
    }

    @Override
    public String toString() {
        return "AccountCenterLoginDevices{" +
                "dataList=" + Arrays.toString(dataList.toArray()) +
                '}';
    }

    public static class LoginDeviceItem implements Serializable {
        public int id;
        public String deviceId;
        public PlatType platType;
        public String model;
        public String os;
        public long timestamp;
        public String ip;
        public String regionCode;
        /**
         * The constructor sets neither flag, so both start false, and toString prints neither.
         */
        public boolean checked;
        public boolean isCurLoginDevice;

        public LoginDeviceItem(int id, String deviceId, int plat, String model, String os, long timestamp, String ip, String regionCode) {
            this.id = id;
            this.deviceId = deviceId;
            this.model = model;
            this.os = os;
            this.timestamp = timestamp;
            this.ip = ip;
            this.regionCode = regionCode;
            // Codes outside 0 to 4 keep this default, so 5 and -1 both give UNKNOWN. The switch
            // matches literal codes, not PlatType ids, so changing an enum id does not change this
            // mapping.
            PlatType platType = PlatType.UNKNOWN;
            switch (plat) {
                case 0:
                    platType = PlatType.Android;
                    break;

                case 1:
                    platType = PlatType.iOS;
                    break;

                case 2:
                    platType = PlatType.PC;
                    break;

                case 3:
                    platType = PlatType.Harmony;
                    break;

                case 4:
                    platType = PlatType.Mac;
                    break;
            }
            this.platType = platType;
        }

        @Override
        public String toString() {
            return "LoginDeviceItem{" +
                    "id=" + id +
                    ", deviceId='" + deviceId + '\'' +
                    ", platType=" + platType +
                    ", model='" + model + '\'' +
                    ", os='" + os + '\'' +
                    ", timestamp=" + timestamp +
                    ", ip='" + ip + '\'' +
                    ", regionCode='" + regionCode + '\'' +
                    '}';
        }

        public enum PlatType {
            Android(0, "Android"),
            iOS(1, "iOS"),
            PC(2, "Windows"),
            Harmony(3, "HarmonyOS"),
            Mac(4, "macOS"),
            UNKNOWN(5, "UNKNOWN"),
            ;

            private final int id;
            private String plat;

            PlatType(int id, String plat) {
                this.id = id;
                this.plat = plat;
            }

            public int getId() {
                return id;
            }

            public String getPlat() {
                return plat;
            }

            /**
             * Enum constants are single shared instances, so a label set here changes getPlat for
             * every item of that platform for the rest of the process.
             */
            public void setPlat(String plat) {
                this.plat = plat;
            }
        }
    }
}
