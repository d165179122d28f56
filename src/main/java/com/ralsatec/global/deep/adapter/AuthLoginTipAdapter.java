/*
 * Shows a list of RoleInfo entries as rows and lets the user pick exactly one of them. Each row
 * shows a server line, a role line with the role name and id in brackets, and a checkbox.
 * updateRoleInfos replaces the list contents. A tap on a row calls choose, which stores
 * selectedIndex and redraws, so only the checkbox at that index stays checked.
 * getSelectedCacheInfo reads the choice back afterwards.
 */
package com.ralsatec.global.deep.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belneria.hierarchy.support.ResourceUtils;
import com.ralsatec.global.domain.RoleInfo;

import java.util.ArrayList;
import java.util.List;

public class AuthLoginTipAdapter extends BaseAdapter {
    public Context context;

    public final List<RoleInfo> roleInfos;

    public AuthLoginTipAdapter(Context context) {
        this.context = context;
        roleInfos = new ArrayList<>();
    }

    /**
     * Starts at 0, so the first row is shown checked before any tap. It is kept when
     * updateRoleInfos swaps the list.
     */
    public int selectedIndex = 0;

    @Override
    public int getCount() {
        return roleInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return roleInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        ViewHolder holder;
        // A new row is inflated once and its child views are cached in a ViewHolder stored as the
        // tag. Recycled rows reuse the holder and skip the findViewById lookups.
        if (view == null) {
            view = View.inflate(context, ResourceUtils.getLayoutId(context, "hg_sdk_dialog_auth_choose_role_item"), null);
            holder = new ViewHolder();
            holder.hu_auth_item_server = (TextView) view.findViewById(ResourceUtils.getViewId(context, "hg_auth_item_server"));
            holder.checkBox = (CheckBox) view.findViewById(ResourceUtils.getViewId(context, "hg_auth_item_cb"));
            holder.hu_auth_item_role = (TextView) view.findViewById(ResourceUtils.getViewId(context, "hg_auth_item_role"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The listener is set on every bind, not only on inflate, because a recycled view can be
        // shown at a different position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choose(position);
            }
        });

        holder.hu_auth_item_server.setText(ResourceUtils.getString(context,"hg_sdk_text_auth_login_server") + getCacheInfo(position).getServerName());
        holder.hu_auth_item_role.setText(ResourceUtils.getString(context,"hg_sdk_text_auth_login_role") + getCacheInfo(position).getRoleName() + "(" + getCacheInfo(position).getRoleId() + ")");
        // Comparing each row with selectedIndex keeps at most one checkbox checked. For example,
        // after choose(2), only row 2 shows checked.
        holder.checkBox.setChecked(position == selectedIndex);

        return view;
    }

    public RoleInfo getCacheInfo(int position) {
        return roleInfos.get(position);
    }

    /**
     * Returns null for an empty list. Otherwise it returns the entry at selectedIndex.
     */
    public RoleInfo getSelectedCacheInfo() {
        if (!roleInfos.isEmpty()) {
            return roleInfos.get(selectedIndex);
        }
        return null;
    }

    public void choose(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    public void updateRoleInfos(List<RoleInfo> roleInfos) {
        this.roleInfos.clear();
        this.roleInfos.addAll(roleInfos);
        // The list is invalidated rather than only changed, since the old rows may no longer match
        // the new entries.
        this.notifyDataSetInvalidated();
    }

    public static class ViewHolder {
        public TextView hu_auth_item_server;
        public CheckBox checkBox;
        public TextView hu_auth_item_role;
    }
}
