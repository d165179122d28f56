/*
 * Groups payment channels that share a parent PayType into one selectable node, so a picker can
 * show one entry for the parent and a sub-list of its children. genList drops channels that are
 * unsupported or invalid for the current network type, then builds a mixed list of plain channels
 * and trees. A caller then chooses a child with sel. After that, getType and getPayChannel report
 * that child instead of the group.
 */
package com.ralsatec.global.third.pay;

import android.content.Context;

import com.belneria.hierarchy.support.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class PayChannelTree extends PayChannel {

    /**
     * Index as last passed to sel, where -1 means nothing is chosen; an out-of-range value is kept
     * here but hidden by getSelPos.
     */
    private int sel;
    private PayChannel child;
    private List<PayChannel> children;

    private Context context;

    public PayChannelTree(PayChannel channel, Context context) {
        // The tree takes its type from the parent of the seed channel, which becomes its first
        // child; genList builds trees only for channels whose parent is non-null.
        this.type = channel.type.getParent();
        this.context = context;
        this.children = new ArrayList<>(1);
        this.children.add(channel);
        this.sel = -1;
    }

    private void add(PayChannel channel) {
        this.children.add(channel);
    }

    public static List<PayChannel> genList(List<PayChannel> list, Context context) {
        final PayChannel[] payChannelSet = list.toArray(new PayChannel[0]);
        return genList(payChannelSet, context);
    }

    public static List<PayChannel> genList(PayChannel[] payChannelSet, Context context) {
        int networkType = NetworkUtil.getNetworkType(context);

        List<PayChannel> list = new ArrayList<>();
        // A null array gives an empty list.
        if (payChannelSet != null) {
            List<PayChannelTree> group = new ArrayList<>();

            PayType payType;
            PayChannelTree channelTree;
            for (PayChannel payChannel : payChannelSet) {
                if (!payChannel.getType().isSupport()) {
                    continue;
                }

                if (!payChannel.isValid(networkType)) {
                    continue;
                }

                // A channel without a parent goes straight into the result. A channel with a
                // parent joins the tree for that parent, and the tree sits where its first member
                // appeared. Example: GOOGLE_PLAY, MYCARDPOINT, HMS, MYCARDINGAME gives
                // GOOGLE_PLAY, then a MY_CARD tree holding MYCARDPOINT and MYCARDINGAME, then HMS.
                payType = payChannel.type.getParent();
                if (payType == null) {
                    list.add(payChannel);
                    continue;
                }

                channelTree = null;
                for (PayChannelTree tree : group) {
                    if (tree.type == payType) {
                        channelTree = tree;
                        break;
                    }
                }

                if (channelTree == null) {
                    channelTree = new PayChannelTree(payChannel, context);
                    group.add(channelTree);
                    list.add(channelTree);
                } else {
                    channelTree.add(payChannel);
                }
            }
        }
        return list;
    }

    @Override
    public PayChannel getPayChannel() {
        return this.child == null ? null : this.child.getPayChannel();
    }

    public List<PayChannel> getChildren() {
        return this.children;
    }

    public CharSequence[] getChildrenTitle() {
        final int len = children.size();
        String[] titles = new String[len];
        for (int i = 0; i < len; ++i) {
            titles[i] = children.get(i).channelName;
        }
        return titles;
    }

    public void sel(int pos) {
        // An out-of-range position clears the selection, so with three children sel(5) leaves
        // getPayChannel null and getSelPos at -1.
        this.child = pos < 0 || pos >= children.size() ? null : children.get(pos);
        this.sel = pos;
    }

    public int getSelPos() {
        return sel < 0 || sel >= children.size() ? -1 : sel;
    }

    @Override
    public PayType getType() {
        // Before any valid selection this reports the group type, such as MY_CARD; after one, it
        // reports the chosen child's type.
        return this.child == null ? this.type : this.child.getType();
    }
}
