/*
 * Backs a list of account rows with a single selection, where tapping a row makes it the selected
 * one. setItems replaces the list and keeps selectedPosition in range, getView binds each row and
 * ticks only the selected row's check box, and getSelectedItem reads the choice back. Each
 * selection change redraws the list, so a tick moves rather than adds.
 */
package com.belneria.hierarchy.accountcenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.belneria.hierarchy.recovery.AccountItem;
import com.belneria.hierarchy.support.ResourceUtils;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class FindAccountAdapter extends BaseAdapter {

    public Context context;
    public final List<AccountItem> items;
    public static class ViewHolder {
        public ImageView icon;
        public TextView name;
        public TextView role;
        public TextView loginTime;
        public CheckBox checkBox;
    }

    /**
     * Index into items of the chosen row, starting at the first; setSelectedPosition stores
     * whatever it is given and redraws.
     */
    public int selectedPosition = 0;


    public FindAccountAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Returns null only when the list is empty; otherwise selectedPosition indexes the current
     * list, since setItems resets it to 0 when it falls past the end.
     */
    public AccountItem getSelectedItem() {
        if (!items.isEmpty()) {
            return items.get(selectedPosition);
        }
        return null;
    }

    /**
     * Copies the elements into the adapter's own list and resets the selection to 0 when it would
     * fall past the end: with selection 3 and a new list of two items, selection becomes 0. An
     * empty list also gives 0, and getSelectedItem then returns null.
     */
    public void setItems(List<AccountItem> items) {
        this.items.clear();
        this.items.addAll(items);
        if (selectedPosition >= this.items.size()) {
            selectedPosition = 0;
        }
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        ViewHolder holder;

        if (converView == null) {
            converView = View.inflate(context, ResourceUtils.getLayoutId(context, "hg_sdk_dialog_account_center_find_item"), null);
            holder = new ViewHolder();
            holder.name = converView.findViewById(ResourceUtils.getViewId(context, "find_item_name"));
            holder.checkBox = converView.findViewById(ResourceUtils.getViewId(context, "find_item_cb"));
            holder.role = converView.findViewById(ResourceUtils.getViewId(context, "find_item_role"));
            holder.loginTime = converView.findViewById(ResourceUtils.getViewId(context, "find_item_login_time"));
            holder.icon = converView.findViewById(ResourceUtils.getViewId(context, "item_icon"));
            converView.setTag(holder);
        } else {
            holder = (ViewHolder) converView.getTag();
        }
        // Set on every bind, not only on inflate, so a recycled row selects the position it shows
        // now.
        converView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedPosition(position);
            }
        });

        AccountItem item = items.get(position);
        CommonUtils.setUserTypeDrawable(holder.icon,item.getUserType());
        // Tourist accounts show a tourist label followed by the nickname; others show the
        // nickname, or the user name when the nickname is empty.
        if (item.getUserType() == ThirdChannel.TOURIST.getValueInt()){
            holder.name.setText(ResourceUtils.getString(context, "hg_str_tourist") + item.getNickName() );
        }else {
            holder.name.setText(TextUtils.isEmpty(item.getNickName()) ?  item.getUserName() : item.getNickName());
        }

        holder.role.setText(ResourceUtils.getString(context, "hg_sdk_account_center_recover_item_role") + item.getRoleInfo());
        holder.loginTime.setText(ResourceUtils.getString(context, "hg_sdk_account_center_recover_item_login_time") + item.getLoginTime());
        // Ticked only on the selected row; the redraw from setSelectedPosition clears the previous
        // tick on the next bind.
        holder.checkBox.setChecked(position == selectedPosition);


        return converView;
    }
}
