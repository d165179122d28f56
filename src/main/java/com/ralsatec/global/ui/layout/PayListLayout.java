/*
 * Runs the native payment-channel picker: it takes a list of pay channels from the layout
 * arguments, shows them in a grid, and places an order for the one the user settles on. Tapping a
 * cell goes through selectChannel, which either shows that channel's goods and price or, for a
 * PayChannelTree with children, opens a sub-channel dialog whose pick sets the same state.
 * selectedChannel is the shared state between selection and the commit button. startPay first
 * resolves that channel through ensureSelectedChannel and then hands it to PayOrderHelper.tryOrder
 * with a progress dialog around the call.
 */
package com.ralsatec.global.ui.layout;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.belneria.hierarchy.adapter.PayChannelListAdapter;
import com.belneria.hierarchy.dialog.PayListDialog;
import com.belneria.hierarchy.device.DeviceInfoUtil;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.pay.PayChannel;
import com.ralsatec.global.third.pay.PayChannelTree;
import com.ralsatec.global.third.pay.PayOrderHelper;
import com.ralsatec.global.third.pay.PayTypeHelper;
import com.ralsatec.global.ui.dialog.PayCancelTipDialog;
import com.ralsatec.global.ui.layout.manager.BaseLayout;
import com.ralsatec.global.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayListLayout extends BaseLayout implements View.OnClickListener{

    /**
     * Channels to show, taken from the "channels" argument; entries may be plain PayChannel leaves
     * or PayChannelTree groups.
     */
    public List<PayChannel> payChannels;
    public GridView channelGrid;

    public PayChannelListAdapter channelAdapter;
    /**
     * The leaf channel that startPay will order; it stays null until a leaf is resolved, and it
     * keeps its previous value when a tree has neither children nor a direct channel.
     */
    public PayChannel selectedChannel;

    public TextView welcomeText;
    public TextView amountText;
    public TextView goodsText;
    public TextView commitText;
    public TextView emailText;

    public PayListLayout(Activity activity) {
        super(activity);
        // Start-of-view analytics event; onLoad sends the matching end event.
        DataAnalyzeUtils.track(this.activity,"g_p_view_start");
    }

    @Override
    public int getContentViewId() {
        return R.layout.hg_sdk_layout_paylist;
    }

    @Override
    public void bindArguments(Map<String, Object> params) {
        super.bindArguments(params);
        // The empty-list default means a missing argument leads to an empty grid rather than a
        // null list in the adapter.
        payChannels = getParamOrDefault("channels", new ArrayList<>());
    }

    @Override
    public void initViews() {
        setTitle(DeviceInfoUtil.getGameName(activity));
        commitText = findLayoutView(R.id.commit);
        welcomeText = findLayoutView(R.id.welcome);
        amountText = findLayoutView(R.id.amount);
        goodsText = findLayoutView(R.id.goods);
        emailText = findLayoutView(R.id.email);
        commitText.setOnClickListener(this);

        String userName = Global.getInstance().getLoginResult().getSuid();
        welcomeText.setText(String.format(getStringById(R.string.hg_str_welcome_pay_center),userName));
        String helpEmail = Global.getInstance().getHelpEmail();
        emailText.setText(String.format(getStringById(R.string.hg_str_pay_email),
                helpEmail==null?"":helpEmail));
        emailText.setText("");
        channelGrid = findLayoutView(R.id.gridview);
        // The column count comes from the device and is passed to the adapter so that it can size
        // cells to match.
        int numColumns = DeviceInfoUtil.getGridColumns(activity);
        channelAdapter =  new PayChannelListAdapter(activity, payChannels,numColumns);
        channelGrid.setAdapter(channelAdapter);
        // Preselects the first cell so the price and commit text are filled at once; with an empty
        // list the size guard returns early and the texts keep their layout defaults.
        selectChannel(0);
        channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectChannel(position);
            }
        });
    }

    public final void selectChannel(int pos){
        // With 3 channels, pos 3 fails this check and nothing changes, while pos 2 is accepted.
        if (payChannels == null || pos >= payChannels.size()){
            Logger.d("payChannels == null || pos > payChannels.size()");
            return;
        }
        // The grid highlight moves even when the tapped cell is a group that only opens a dialog,
        // so the adapter's selection can differ from selectedChannel.
        channelAdapter.setSelectedIndex(pos);
        PayChannel channel = payChannels.get(pos);
        if (channel instanceof PayChannelTree){
            PayChannelTree payChannelTree = (PayChannelTree) channel;
            List<PayChannel> subChannels = payChannelTree.getChildren();
            // Children take priority over a tree's own direct channel; a tree with neither leaves
            // selectedChannel and the shown texts unchanged.
            if (subChannels != null && !subChannels.isEmpty()){
                showSubChannels(subChannels);
            }else if (payChannelTree.getPayChannel() != null){
                selectedChannel = payChannelTree.getPayChannel();
                showChannelInfo(payChannelTree.getPayChannel());
            }
        }else {
            selectedChannel = channel;
            showChannelInfo(channel);
        }
    }

    public final void showSubChannels(List<PayChannel> channels){
        PayListDialog dialog = new PayListDialog(activity,channels);
        dialog.setItemListener(new PayListDialog.PayItemListener() {
            @Override
            public void onItemSelected(int index) {
                // The index refers to the list handed to this dialog, not to payChannels, so the
                // picked child becomes the channel to order.
                selectedChannel = channels.get(index);
                showChannelInfo(channels.get(index));
            }
        });
        dialog.show();
    }

    public final void showChannelInfo(PayChannel channel){
        if (channel == null){
            return;
        }
        String payMethodName =  channel.channelName;
        // Builds the price label as currency name, a space, then the price; for example a currency
        // named "USD" with price 4.99 gives "USD 4.99".
        String priceText = PayTypeHelper.getCurrencyName(channel.currency) + " "+channel.price;
        goodsText.setText(channel.propName);
        amountText.setText(priceText);
        // The commit button shows the method name and the price label joined by two spaces.
        commitText.setText(payMethodName+"  "+priceText);
        // Each channel shown is reported as the chosen pay method, with the type's default name as
        // the label.
        DataAnalyzeUtils.selectPayMethod(activity,null,orderInfo,channel.getType().getDefName());
    }

    @Override
    public boolean onBackPressed() {
        // Back shows the cancel-payment tip instead of leaving; returning true marks the event as
        // handled.
        PayCancelTipDialog.showCancelTip(activity);
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = getViewTagId(v);
        if (id == R.id.commit){
            startPay();
        }
    }

    public final void startPay(){
        DataAnalyzeUtils.track(activity,"g_p_click_pay");
        // If no channel can be resolved, the order is not started and the failure is reported
        // under "g_p_check_pay_err".
        if (!ensureSelectedChannel()){
            DataAnalyzeUtils.payError(activity,"g_p_check_pay_err","curChannel is null");
            Logger.d("checkOrder failed");
            return;
        }
        showProgress();
        // The listener closes the progress dialog on every result code; only code -2 also shows
        // errorMsg as a toast.
        PayOrderHelper.tryOrder(activity, selectedChannel, orderInfo, new PayOrderHelper.OnOrderListener() {
            @Override
            public void onResult(int code, String errorMsg, int retryCount) {
                dismissProgressDialog();
                if (code == -2){
                    showToast(errorMsg);
                }
            }
        });
    }

    /**
     * Returns true when selectedChannel is already set. Otherwise it falls back to the adapter's
     * highlighted cell: a plain channel is accepted, and a tree is accepted through its direct
     * channel, which is also reported to analytics. A tree without a direct channel opens its
     * children for picking and returns false, so the user must tap commit again after choosing.
     */
    public final boolean ensureSelectedChannel(){
        if (selectedChannel == null){
            selectedChannel = channelAdapter.getSelectedChannel();
            if (selectedChannel != null){
                if (selectedChannel instanceof PayChannelTree){
                    PayChannelTree payChannelTree = (PayChannelTree) selectedChannel;
                    if (payChannelTree.getPayChannel() != null){
                        selectedChannel = payChannelTree.getPayChannel();
                        DataAnalyzeUtils.selectPayMethod(activity,null,orderInfo,selectedChannel.getType().getDefName());
                        return true;
                    }
                    // A tree without a direct channel: let the user pick one of its children
                    List<PayChannel> subChannels = payChannelTree.getChildren();
                    // The field is cleared so that this tap does not order the group itself;
                    // picking a child in the dialog sets it for the next commit.
                    selectedChannel = null;
                    showSubChannels(subChannels);
                }else {
                    return true;
                }
            }
            // Reached when the adapter has no selection, or after the sub-channel dialog has been
            // opened.
            return false;
        }
        return true;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        DataAnalyzeUtils.track(activity,"g_p_view_end");
    }
}
