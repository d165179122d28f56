/*
 * Adapts a list of PayChannel entries for a payment method picker, each row showing the channel's
 * icon, its name, a checked or unchecked mark and divider lines. layoutType picks a single column
 * or, for value 2, a two-column grid, which changes which rows draw the horizontal and vertical
 * dividers. setSelectedIndex stores the chosen position and redraws. getSelectedChannel turns that
 * position back into a PayChannel only while it still lies inside the current list. A null channel
 * list is treated as empty.
 */
package com.belneria.hierarchy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsatec.global.R;
import com.ralsatec.global.third.pay.PayChannel;
import com.ralsatec.global.third.pay.PayTypeHelper;
import com.ralsatec.global.utils.ResUtils;

import java.util.List;

/**
 * 支付渠道列表
 */
public class PayChannelListAdapter extends BaseAdapter {
    public List<PayChannel> channels;
    public Context context;
    /**
     * -1 means no selection; getValidSelectedIndex also maps any out-of-range value to -1.
     */
    public int selectedIndex = -1;
    public int layoutType;

    public PayChannelListAdapter(Context context, List<PayChannel> list, int layoutType) {
        this.context = context;
        channels = list;
        this.layoutType = layoutType;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    /**
     * Returns null when nothing valid is selected, for example selectedIndex 3 after the list has
     * shrunk to 2 channels.
     */
    public PayChannel getSelectedChannel() {
        int index = getValidSelectedIndex();
        return index != -1 ? channels.get(index) : null;
    }

    /**
     * Checks against the list's size on every call, since the list can change after the selection
     * was stored.
     */
    public final int getValidSelectedIndex() {
        if (selectedIndex < 0 || channels == null || selectedIndex >= channels.size()) {
            return -1;
        }
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        if (channels == null || position < 0 || position >= channels.size()) {
            return null;
        }
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (channels == null) return convertView;
        PayChannelHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, ResUtils.id(context, R.layout.hg_sdk_layout_paylist_item), null);
            holder = new PayChannelHolder();
            holder.logoView = (ImageView) convertView.findViewById(ResUtils.id(context, R.id.logo));
            holder.nameView = (TextView) convertView.findViewById(ResUtils.id(context, R.id.name));
            holder.checkView = (ImageView) convertView.findViewById(ResUtils.id(context, R.id.check));
            holder.horizontalDividerView = (TextView) convertView.findViewById(ResUtils.id(context, R.id.horizontalDivider));
            holder.verticalDividerView = (TextView) convertView.findViewById(ResUtils.id(context, R.id.verticalDivider));

            convertView.setTag(holder);
        } else {
            holder = (PayChannelHolder) convertView.getTag();
        }

        final PayChannel payChannel = channels.get(position);
        // The icon resource is chosen from the channel's type through PayTypeHelper and resolved
        // through ResUtils like the layout ids.
        holder.logoView.setBackgroundResource(ResUtils.id(context, PayTypeHelper.getPayTypeIcon(payChannel.getType())));
        // A null or empty channelName falls back to the type's default name.
        holder.nameView.setText(TextUtils.isEmpty(payChannel.channelName) ? payChannel.getType().getDefName() : payChannel.channelName);

        // Layout type 2 shows channels in two columns
        boolean isNeedHorizontalDivider;
        if (layoutType == 2) {
            // Rows in the last grid row draw no bottom divider. With 5 items the last row holds
            // only position 4, so positions 0 to 3 draw one. With 4 items the last row is
            // positions 2 and 3, so only 0 and 1 do.
            isNeedHorizontalDivider = getCount() % 2 != 0 ? position < getCount() - 1 : position < getCount() - 2;
        } else {
            // Single column: every row but the last draws a divider, e.g. positions 0 to 2 of 4.
            isNeedHorizontalDivider = position < getCount() - 1;
        }
        if (isNeedHorizontalDivider) {
            holder.horizontalDividerView.setVisibility(View.VISIBLE);
        } else {
            holder.horizontalDividerView.setVisibility(View.GONE);
        }

        // Even positions sit in the left grid column, so their vertical divider separates them
        // from the item to their right.
        if (layoutType == 2 && position % 2 == 0) {
            holder.verticalDividerView.setVisibility(View.VISIBLE);
        } else {
            holder.verticalDividerView.setVisibility(View.GONE);
        }

        // The check image is set in both branches so a recycled row drops a previous check.
        if (position == selectedIndex) {
            holder.checkView.setBackgroundResource(ResUtils.id(context, R.drawable.hg_sdk_icon_pay_check));
        } else {
            holder.checkView.setBackgroundResource(ResUtils.id(context, R.drawable.hg_sdk_icon_pay_uncheck));
        }
        return convertView;
    }

    public class PayChannelHolder {
        public ImageView logoView;
        public TextView nameView;
        public ImageView checkView;
        public TextView horizontalDividerView;
        public TextView verticalDividerView;
    }
}
