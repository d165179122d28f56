/*
 * Lists the devices an account has logged in from, largest timestamp first, and lets the user tick
 * devices while selection mode is on. setItems copies and sorts the list, and getView binds each
 * row, masking the IP and marking the row whose device id matches this device. The check boxes
 * write straight into each item's checked flag, which getCheckedItems reads back and
 * removeCheckedItems uses to keep only the unticked items, rebinding through setItems.
 */
package com.belneria.hierarchy.accountcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belneria.hierarchy.device.DeviceInfoUtil;
import com.belneria.hierarchy.support.ResourceUtils;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.bean.AccountCenterLoginDevices;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LoginDeviceAdapter extends BaseAdapter {
    public Context context;
    public List<AccountCenterLoginDevices.LoginDeviceItem> items;

    public LoginDeviceAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }
    /**
     * When false, rows hide their check boxes; toggling it redraws the visible rows without
     * changing any checked flag.
     */
    public boolean selectionMode;

    /**
     * 刪除勾選的項目
     */
    public void removeCheckedItems() {
        List<AccountCenterLoginDevices.LoginDeviceItem> uncheckedItems = new ArrayList<>();
        for (AccountCenterLoginDevices.LoginDeviceItem item : items) {
            if (!item.checked) {
                uncheckedItems.add(item);
            }
        }
        // Going through setItems re-sorts the kept items and notifies the list.
        setItems(uncheckedItems);
    }

    public List<AccountCenterLoginDevices.LoginDeviceItem> getCheckedItems() {
        List<AccountCenterLoginDevices.LoginDeviceItem> checkedItems = new ArrayList<AccountCenterLoginDevices.LoginDeviceItem>();
        for (AccountCenterLoginDevices.LoginDeviceItem item : items) {
            if (item.checked) {
                checkedItems.add(item);
            }
        }
        return checkedItems;
    }

    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * A null list is ignored and the current items stay. Otherwise the items are copied into the
     * adapter's own list and sorted by rhs timestamp minus lhs timestamp, so larger timestamps
     * come first.
     */
    public void setItems(List<AccountCenterLoginDevices.LoginDeviceItem> items) {
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);
        Collections.sort(this.items, new Comparator<AccountCenterLoginDevices.LoginDeviceItem>() {
            @Override
            public int compare(AccountCenterLoginDevices.LoginDeviceItem lhs, AccountCenterLoginDevices.LoginDeviceItem rhs) {
                return (int)(rhs.timestamp - lhs.timestamp);
            }
        });
        notifyDataSetChanged();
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

    /**
     * Keeps the IP up to its last dot and hides the rest: region R with a.b.c.d gives
     * R(a.b.c.***), and an IP with no dot gives R(***).
     */
    public final String maskedLocation(AccountCenterLoginDevices.LoginDeviceItem item) {
        String temp_ip = item.ip;
        int cut = temp_ip.lastIndexOf(".");
        if (cut < 0) {
            return item.regionCode + "(***)";
        }
        temp_ip = temp_ip.substring(0, cut);
        return item.regionCode + "(" + temp_ip + ".***)";
    }
    /**
     * Reassigned on every getView call, so it refers to the row being bound only during that call.
     */
    public ViewHolder holder = null;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    ResourceUtils.getLayoutId(context, "hg_sdk_adapter_account_center_devices_item"), parent, false);
            holder.checkBox = convertView.findViewById(ResourceUtils.getViewId(context, "cb_ac_di"));
            holder.currentTag = convertView.findViewById(ResourceUtils.getViewId(context, "tv_ac_di"));
            holder.model = convertView.findViewById(ResourceUtils.getViewId(context, "tv_ac_di_model"));
            holder.osVersion = convertView.findViewById(ResourceUtils.getViewId(context, "tv_ac_di_os"));
            holder.time = convertView.findViewById(ResourceUtils.getViewId(context, "tv_ac_di_time"));
            holder.ip = convertView.findViewById(ResourceUtils.getViewId(context, "tv_ac_di_ip"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AccountCenterLoginDevices.LoginDeviceItem item = items.get(position);

        holder.model.setText(TextUtils.isEmpty(item.model) ?
                context.getString(ResourceUtils.getStringId(context, "hg_sdk_dm_unknown_txt")) : item.model);
        holder.osVersion.setText(item.platType == AccountCenterLoginDevices.LoginDeviceItem.PlatType.UNKNOWN ?
                context.getString(ResourceUtils.getStringId(context, "hg_sdk_dm_unknown_txt")) : item.platType.getPlat());
        holder.time.setText(TextHelper.formatDateTime(item.timestamp));
        holder.ip.setText(maskedLocation(item));

        // 是否为当前设备
        String deviceId = DeviceInfoUtil.getDeviceId(context);
        // Recomputed on each bind and stored on the item, so the flag reflects the last time the
        // row was drawn; TextUtils.equals treats two nulls as equal.
        item.isCurLoginDevice = TextUtils.equals(item.deviceId, deviceId);
        holder.currentTag.setVisibility(item.isCurLoginDevice ? View.VISIBLE : View.GONE);

        // 是否显示复选框
        holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        if (selectionMode) {
            holder.checkBox.setTag(position); // 将位置信息存储在复选框的Tag中
            // Without this, setChecked during binding would run the previous listener, rewriting
            // the flag and calling notifyDataSetChanged from inside getView.
            holder.checkBox.setOnCheckedChangeListener(null); // 移除监听器
            holder.checkBox.setChecked(item.checked);
            holder.checkBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // 从Tag中获取位置信息
                    int position = (int) buttonView.getTag();
                    // Only the flag changes; the item stays in the list until removeCheckedItems
                    // runs.
                    items.get(position).checked = isChecked;
                    // 刷新列表
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    /**
     * Cached in each row's tag so recycled rows skip the view lookups.
     */
    public static class ViewHolder {
        public CheckBox checkBox;
        public TextView currentTag;
        public TextView model;
        public TextView osVersion;
        public TextView time;
        public TextView ip;
    }
}
