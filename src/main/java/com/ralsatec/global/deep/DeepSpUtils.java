package com.ralsatec.global.deep;

import android.content.Context;
import android.text.TextUtils;

import com.belneria.hierarchy.support.PrefsUtils;
import com.ralsatec.global.domain.RoleInfo;
import com.ralsatec.global.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the roles the player has played, as a JSON list in the SDK preferences, newest last. A
 * role saved again (same role id and server id) moves to the end.
 */
public class DeepSpUtils {
    private static final String KEY_DEEP_ROLES = "hg_deep_role_infos";

    public static synchronized List<RoleInfo> getAllDeepRoleInfo(Context context) {
        List<RoleInfo> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        String json = PrefsUtils.getStringPref(context, KEY_DEEP_ROLES, "");
        if (TextUtils.isEmpty(json)) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    continue;
                }
                RoleInfo info = new RoleInfo();
                info.setRoleId(item.optString("roleId", null));
                info.setRoleName(item.optString("roleName", null));
                info.setRoleLevel(item.optString("roleLevel", null));
                info.setServerId(item.optString("serverId", null));
                info.setServerName(item.optString("serverName", null));
                list.add(info);
            }
        } catch (Exception e) {
            Logger.d("DeepSpUtils read error:" + e.getMessage());
        }
        return list;
    }

    public static synchronized void saveDeepRoleInfo(Context context, RoleInfo roleInfo) {
        if (context == null || roleInfo == null) {
            return;
        }
        List<RoleInfo> list = getAllDeepRoleInfo(context);
        for (int i = list.size() - 1; i >= 0; i--) {
            RoleInfo old = list.get(i);
            if (TextUtils.equals(old.getRoleId(), roleInfo.getRoleId())
                    && TextUtils.equals(old.getServerId(), roleInfo.getServerId())) {
                list.remove(i);
            }
        }
        list.add(roleInfo);
        try {
            JSONArray array = new JSONArray();
            for (RoleInfo info : list) {
                JSONObject item = new JSONObject();
                item.put("roleId", info.getRoleId());
                item.put("roleName", info.getRoleName());
                item.put("roleLevel", info.getRoleLevel());
                item.put("serverId", info.getServerId());
                item.put("serverName", info.getServerName());
                array.put(item);
            }
            PrefsUtils.putStringPref(context, KEY_DEEP_ROLES, array.toString());
        } catch (Exception e) {
            Logger.d("DeepSpUtils save error:" + e.getMessage());
        }
    }
}
