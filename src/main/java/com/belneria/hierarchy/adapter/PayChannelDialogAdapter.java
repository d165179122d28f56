/*
 * Adapts a list of PayChannel entries for a selection dialog, drawing each as a rounded box with
 * the channel name and highlighting one chosen position. setSelectedIndex stores that position and
 * redraws the list, and getView compares each position against it to pick either the highlight
 * colors or the plain text and border colors. A null channel list is treated as empty.
 */
package com.belneria.hierarchy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belneria.hierarchy.widget.RoundLayoutDelegate;
import com.ralsatec.global.R;
import com.ralsatec.global.third.pay.PayChannel;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.roundview.RoundLinearLayout;

import java.util.List;

/**
 * 支付渠道列表对话框
 */
public class PayChannelDialogAdapter extends BaseAdapter {

    public List<PayChannel> channels;
    public Context context;
    /**
     * -1 means no selection; any value outside 0 to count-1 highlights no row.
     */
    public int selectedIndex = -1;
    public int layoutMode;

    public PayChannelDialogAdapter(Context context, List<PayChannel> list, int layoutMode) {
        this.context = context;
        channels = list;
        this.layoutMode = layoutMode;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        // Redrawing is required because getView is the only place the colors are applied.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions and a null list give null instead of throwing.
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
        PayDialogHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, ResUtils.id(context, R.layout.hg_sdk_layout_paylist_dialog_item), null);
            holder = new PayDialogHolder();
            holder.rootLayout = (RoundLinearLayout) convertView.findViewById(ResUtils.id(context, R.id.root));
            holder.nameView = (TextView) convertView.findViewById(ResUtils.id(context, R.id.name));
            convertView.setTag(holder);
        } else {
            holder = (PayDialogHolder) convertView.getTag();
        }
        // Goes through the bounds-checked getItem rather than indexing the list directly.
        final PayChannel payChannel = (PayChannel) getItem(position);
        holder.nameView.setText(payChannel.channelName);

        RoundLayoutDelegate rectangle = holder.rootLayout.getDelegate();
        // Both branches set both colors so a recycled row drops the highlight of the row it showed
        // before; the selected row uses one color for text and border, and other rows use separate
        // text and border colors.
        if (position == selectedIndex) {
            holder.nameView.setTextColor(Color.parseColor("#fff33a48"));
            rectangle.setStrokeColor(Color.parseColor("#fff33a48"));
        } else {
            holder.nameView.setTextColor(Color.parseColor("#ff393d40"));
            rectangle.setStrokeColor(Color.parseColor("#ffe3e3e3"));
        }
        return convertView;
    }

    public class PayDialogHolder {
        public RoundLinearLayout rootLayout;
        public TextView nameView;
    }
}
