package com.ralsatec.channel.ultraglobal;

import com.ralsatec.bean.RoleInfo;

/**
 * Holds the role the game last submitted; pay takes the role fields from here.
 */
class RoleInfoUtil {

    private static volatile RoleInfo roleInfo;

    static void setRoleInfo(RoleInfo info) {
        roleInfo = info;
    }

    static RoleInfo getRoleInfo() {
        return roleInfo;
    }

    static String getRoleId() {
        RoleInfo info = roleInfo;
        return info == null ? "" : info.getRoleId();
    }

    static String getRoleName() {
        RoleInfo info = roleInfo;
        return info == null ? "" : info.getRoleName();
    }

    static String getServerId() {
        RoleInfo info = roleInfo;
        return info == null ? "" : info.getServerId();
    }

    static String getServerName() {
        RoleInfo info = roleInfo;
        return info == null ? "" : info.getServerName();
    }
}
