package com.ralsatec.base;

import android.app.Activity;

import com.ralsatec.bean.RoleInfo;

/**
 * Channel side of login, logout and the role report.
 */
public interface IUserBase {

    String getChannelLoginParams();

    void login(Activity activity);

    void logout(Activity activity);

    void submitRoleInfo(Activity activity, RoleInfo roleInfo, int action);
}
