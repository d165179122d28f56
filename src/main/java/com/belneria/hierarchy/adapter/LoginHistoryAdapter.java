/*
 * Backs a list of previously used accounts, where each row shows a login-type icon, a display
 * name, "UID：" plus the user id and, for some users, a delete button. Rows are read from the
 * caller's list as held, so changes to that list appear once the list view redraws. A tap on
 * delete hands that row's SdkUser to the OnDeleteListener given through setListener, which is the
 * interface declared in PopupLoginHistoryAdapter. Removing the user is left to that listener.
 */
package com.belneria.hierarchy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.global.R;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ResUtils;

import java.util.List;

/**
 * 登录历史列表适配器
 */
public class LoginHistoryAdapter extends BaseAdapter {

    public final List<SdkUser> users;
    public final boolean deletable;
    public final Context context;
    /**
     * May stay null, and a delete tap then does nothing; it is read at click time, so a listener
     * set after rows are drawn still gets later taps.
     */
    public PopupLoginHistoryAdapter.OnDeleteListener listener;

    public LoginHistoryAdapter(Context context, List<SdkUser> list, boolean deletable) {
        this.context = context;
        this.deletable = deletable;
        // The list is kept by reference, not copied, so getCount and getView always reflect its
        // current contents.
        users = list;
    }

    public void setListener(PopupLoginHistoryAdapter.OnDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public SdkUser getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LoginHistoryHolder holder;
        // Inflation and the four view lookups happen only for new rows; recycled rows get their
        // holder back from the tag set below.
        if (convertView == null) {
            holder = new LoginHistoryHolder();
            convertView = View.inflate(context, ResUtils.id(context, R.layout.hg_sdk_dialog_login_history_new_item), null);

            holder.loginIcon = (ImageView) convertView.findViewById(ResUtils.id(context, R.id.img_login));
            holder.deleteButton = (ImageView) convertView.findViewById(ResUtils.id(context, R.id.img_delete));
            holder.nameView = (TextView) convertView.findViewById(ResUtils.id(context, R.id.txt_name));
            holder.idView = (TextView) convertView.findViewById(ResUtils.id(context, R.id.txt_id));

            convertView.setTag(holder);
        } else {
            holder = (LoginHistoryHolder) convertView.getTag();
        }

        SdkUser user = users.get(position);
        CommonUtils.setUserTypeDrawable(holder.loginIcon, user.loginType);
        CommonUtils.setUserTypeName(context, holder.nameView, user);
        holder.idView.setText("UID：" + user.sdkUserId);

        // Each SdkUser decides its own delete button, so visibility is set in both branches or a
        // recycled row would keep the previous row's state.
        if (user.showDeleteImg) {
            holder.deleteButton.setVisibility(View.VISIBLE);
            // A new listener is set on every bind so the tap reports this row's user rather than
            // the user a recycled view showed before.
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDelete(user);
                    }
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static class LoginHistoryHolder {
        public ImageView loginIcon;
        public TextView nameView;
        public TextView idView;
        public ImageView deleteButton;
    }
}
