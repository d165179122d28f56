/*
 * Adapts a snapshot of saved accounts for a popup list, each row showing the login-type icon and
 * name, a marker for commonly used accounts, the last login time and a delete control. Rows are
 * bound from the adapter's own copy of the list. A tap on delete passes that row's SdkUser to the
 * OnDeleteListener declared here, which LoginHistoryAdapter also uses. Removing the account is
 * left to the listener, and a tap leaves the adapter's copy unchanged.
 */
package com.belneria.hierarchy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.store.CredentialStore;
import com.ralsatec.global.R;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录历史列表适配器
 */
public class PopupLoginHistoryAdapter extends BaseAdapter {

    public List<SdkUser> users;
    public Context context;
    public OnDeleteListener listener;

    public PopupLoginHistoryAdapter(final Context context, ArrayList<SdkUser> list) {
        this.context = context;
        // Copied into a new ArrayList so later changes to the caller's list do not reach this
        // adapter; the SdkUser objects are shared, and a null list makes addAll throw
        // NullPointerException.
        users = new ArrayList<>();
        users.addAll(list);
    }

    @Override
    public SdkUser getItem(int position) {
        return users.get(position);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PopupHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, ResUtils.id(context, R.layout.hg_sdk_item_login_history_popwindow), null);
            // The PopupHolder constructor looks up the row's views and stores itself as the view
            // tag, which the else branch reads back for recycled rows.
            holder = new PopupHolder(convertView);
        } else {
            holder = (PopupHolder) convertView.getTag();
        }

        SdkUser user = getItem(position);
        // A null entry keeps its row's space but hides the content, since INVISIBLE still takes
        // part in layout.
        if (user == null) {
            holder.contentLayout.setVisibility(View.INVISIBLE);
            return convertView;
        }
        holder.contentLayout.setVisibility(View.VISIBLE);
        CommonUtils.setUserTypeName(context, holder.nameView, user);
        CommonUtils.setUserTypeDrawable(holder.iconView, user.loginType);

        if (user.isCommonUse) {
            holder.commonView.setVisibility(View.VISIBLE);
        } else {
            holder.commonView.setVisibility(View.GONE);
        }

        // A localized prefix goes before the formatted time; when the text comes back null or
        // empty it is cleared so a recycled row does not show another account's time.
        String timeName = CredentialStore.formatLastLoginTime(context, user.lastLoginTime);
        if (!TextUtils.isEmpty(timeName)) {
            holder.timeView.setText(context.getString(ResUtils.id(context, R.string.hg_str_last_login)) + "：" + timeName);
        } else {
            holder.timeView.setText("");
        }
        holder.deleteLayout.setVisibility(View.VISIBLE);
        // The lambda captures the position bound now, and onDeleteClicked looks the user up in
        // users again at tap time.
        holder.deleteLayout.setOnClickListener(v -> onDeleteClicked(position, v));
        return convertView;
    }

    private void onDeleteClicked(int position, View v) {
        if (listener != null) {
            // The user passed is whatever entry that captured position holds in this adapter's
            // list at the moment of the tap.
            listener.onDelete(users.get(position));
        }
    }

    public void setListener(OnDeleteListener listener) {
        this.listener = listener;
    }


    public class PopupHolder {
        public final ImageView iconView;
        public final TextView nameView;
        public final TextView timeView;
        public final TextView commonView;
        public final LinearLayout deleteLayout;
        public final LinearLayout contentLayout;
        public final View itemView;

        public PopupHolder(View convertView) {
            Context ctx = convertView.getContext();
            iconView = (ImageView) convertView.findViewById(ResUtils.id(ctx, R.id.imgAcIcon));
            nameView = (TextView) convertView.findViewById(ResUtils.id(ctx, R.id.txtName));
            timeView = (TextView) convertView.findViewById(ResUtils.id(ctx, R.id.txtTime));
            commonView = (TextView) convertView.findViewById(ResUtils.id(ctx, R.id.txtCommon));
            deleteLayout = (LinearLayout) convertView.findViewById(ResUtils.id(ctx, R.id.layout_del_account));
            contentLayout = (LinearLayout) convertView.findViewById(ResUtils.id(ctx, R.id.item_content));

            this.itemView = convertView;
            itemView.setTag(this);
        }
    }

    /**
     * Only forwards to BaseAdapter, which makes the list view call getCount and getView again.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public interface OnDeleteListener {
        void onDelete(SdkUser user);
    }
}
