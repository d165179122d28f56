/*
 * Shows a full-screen, translucent grid of roles, either to pick one for authorized login or to
 * list the roles bound to an account. initData pulls the role list, the confirm listener and the
 * mode from the dialog's parameter map. initViews then sets the title by mode, sizes the grid and
 * hands the list to an AuthLoginTipAdapter, closing at once when the list is missing or empty. The
 * confirm button asks the adapter for the selected role and, only in auth mode, passes it to
 * confirmRoleSelection, which checks its ids before dismissing and notifying the listener.
 */
package com.ralsatec.global.deep;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.belneria.hierarchy.support.ResourceUtils;
import com.ralsatec.global.deep.adapter.AuthLoginTipAdapter;
import com.ralsatec.global.domain.RoleInfo;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;

import java.util.List;
import java.util.Map;

/**
 * 自定义的角色选择对话框，用于列表展示一个或多个的授权登录角色信息，或者账户绑定的角色数量
 * cacheList 参数不为空要求列表数量为一个或多个，如果为空则会关闭弹框
 */
public class AuthLoginChooseDialog extends BaseDialog {
    /* 界面类别，授权登录或者账号角色绑定 */
    public static final String TYPE_AUTH = "auth";
    /**
     * Any key_type other than TYPE_AUTH, this one included, makes isAuthLogin false, which
     * switches the title and stops the confirm button from acting.
     */
    public static final String TYPE_BIND = "bind";
    /**
     * Map key under which callers pass the mode; BSchemeHelper sends it as the literal "key_type".
     */
    public static final String KEY_TYPE = "key_type";

    public List<RoleInfo> cacheList;
    public IAuthConfirmListener listener;

    public String keyType = TYPE_AUTH;
    public GridView roleList;
    public TextView titleView;
    public String eventName;
    public String eventData;

    public AuthLoginChooseDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutResId() {
        return ResourceUtils.getLayoutId(activity, "hg_sdk_dialog_auth_choose_role");
    }

    @Override
    public int getLayoutWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLayoutHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }


    @Override
    public void initData(Map<String, Object> data) {
        super.initData(data);
        cacheList = getDataParam("cacheList", null);
        listener = getDataParam("listener", null);
        // 参数使用 key_type
        keyType = getDataParam(KEY_TYPE, TYPE_AUTH);
        if (!isAuthLogin()) {
            // Event name and data are read only outside auth mode, so in auth mode both fields
            // stay null.
            eventName = getDataParam("event_name", "");
            eventData = getDataParam("event_data", "");
        }
    }


    @Override
    public void initViews() {
        if (getWindow() != null) {
            // The window dim is turned off and the root view paints its own translucent dark
            // backdrop instead.
            getWindow().setDimAmount(0.0f);
        }
        rootView.setBackgroundColor(Color.parseColor("#99000000"));
        titleView = findView(ResourceUtils.getViewId(activity, "hg_sdk_auth_title"));
        titleView.setText(isAuthLogin() ?
                activity.getString(ResourceUtils.getStringId(activity, "hg_sdk_auth_login_title")) :
                activity.getString(ResourceUtils.getStringId(activity, "hu_bind_role_title_txt")));
        findView(ResourceUtils.getViewId(activity, "layoutBtnClose")).setOnClickListener(new View.OnClickListener() {
            /* 关闭 */
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        findView(ResourceUtils.getViewId(activity, "hg_sdk_btn_confirm")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /*
                    确定按钮：授权登录时确认选中的角色
                 */
                AuthLoginTipAdapter adapter = (AuthLoginTipAdapter) roleList.getAdapter();
                // roleList is assigned further down in initViews, before any click can arrive.
                // With no row selected the click does nothing.
                RoleInfo info = adapter.getSelectedCacheInfo();
                if (info == null) {
                    return;
                }
                // In bind mode a selection is read but nothing else happens.
                if (isAuthLogin()) {
                    confirmRoleSelection(info);
                }
            }

        });

        roleList = findView(ResourceUtils.getViewId(activity, "gv_auth_role_list"));

        // 横屏且角色多于一个时两列展示，否则一列
        ViewGroup.LayoutParams params;
        boolean isLandscape = isLandscape();
        // Example: landscape with three roles gives two columns at 537dp; portrait, a missing list
        // or a single role gives one column at 270dp.
        if (!isLandscape || cacheList == null || cacheList.size() <= 1) {
            roleList.setNumColumns(1);
            params = roleList.getLayoutParams();
            params.width = dp2px(270);
        } else {
            roleList.setNumColumns(2);
            params = roleList.getLayoutParams();
            params.width = dp2px(537);
        }
        roleList.setLayoutParams(params);

        AuthLoginTipAdapter adapter = new AuthLoginTipAdapter(activity);
        roleList.setAdapter(adapter);

        // A null or empty list closes the dialog right away instead of showing an empty grid.
        if (cacheList == null || cacheList.isEmpty()) {
            dismissDialog();
        } else {
            adapter.updateRoleInfos(cacheList);
        }
    }


    @Override
    public void setContentView(View view) {
        // Makes both the content view and the window fill the screen, centered, so the translucent
        // backdrop covers the whole display.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.CENTER;
        getWindow().setAttributes(attributes);
    }

    /**
     * 确认选中的角色
     */
    public final void confirmRoleSelection(RoleInfo info) {
        String roleId = info.getRoleId();
        String serverId = info.getServerId();
        // A role with no role id or no server id keeps the dialog open and shows a toast; the
        // listener is not called.
        if (TextUtils.isEmpty(roleId) || TextUtils.isEmpty(serverId)) {
            showToast("this item roleId or serverId is empty, please enter the game");
            return;
        }
        // Dismissal comes before the callback, so the listener runs with the dialog already
        // closing.
        dismissDialog();
        if (listener != null) {
            listener.confirm(info);
        }
    }

    public final boolean isAuthLogin() {
        return TextUtils.equals(keyType, TYPE_AUTH);
    }
}
