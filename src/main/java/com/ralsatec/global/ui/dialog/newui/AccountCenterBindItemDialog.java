/*
 * Shows the platforms that ThirdChannel.availableBindPlat returns as a vertical RecyclerView. Each
 * row is drawn by the base class's renderBindState from the shared bind list. The adapter is built
 * in showAfter, so refresh and failure callbacks need the dialog to have been shown first. A
 * successful bind status query redraws every row, and a failed bind redraws only the rows matching
 * that channel. When the dialog is destroyed, the optional listener passed in as "listener"
 * receives "refresh".
 */
package com.ralsatec.global.ui.dialog.newui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belneria.hierarchy.account.UserBindInfo;
import com.belneria.hierarchy.recycler.BaseAdapter2;
import com.belneria.hierarchy.recycler.ItemViewHolder;
import com.belneria.hierarchy.support.ResourceUtils;
import com.ralsatec.global.R;
import com.ralsatec.global.bean.PlatBindInfo;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.listener.IResultListener;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.utils.Logger;

import java.util.List;
import java.util.Map;

public class AccountCenterBindItemDialog extends AccountCenterBaseDialog {
    public BaseAdapter2<ThirdChannel> bindAdapter;
    public RecyclerView bindList;
    public IResultListener refreshListener;

    public AccountCenterBindItemDialog(Activity activity) {
        super(activity);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onBindStatusRefreshed(UserBindInfo result, SdkUser latestUser) {
        Logger.d("AccountCenterBindItemDialog#notifyRefreshData...");
        bindAdapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.hg_sdk_dialog_account_center_bind_item;
    }

    /**
     * A successful bind or an email change leads to a new server query, and the list is then
     * redrawn in onBindStatusRefreshed.
     */
    @Override
    public void onBindRefreshRequested() {
        refreshBindStatus();
    }

    @Override
    public void initData(Map<String, Object> dataParams) {
        super.initData(dataParams);
        refreshListener = (IResultListener) getDataParam("listener");
    }

    @Override
    public void initViews() {
        super.initViews();
        bindList = findView(R.id.rv_ptf_list);
    }

    @Override
    public void onBindFailed(ThirdChannel account) {
        Logger.d("AccountCenterBindItemDialog#tryBindThirdFailedAfter ...");
        PlatBindInfo info = UserBindInfo.findBindByPlatId(account.getValueInt());
        if (info == null) {
            return;
        }
        info.setHasBind(false);
        info.setBindAction(true);
        List<ThirdChannel> list = ThirdChannel.availableBindPlat(activity);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == account) {
                bindAdapter.notifyItemChanged(i);
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void setupBindList() {
        List<ThirdChannel> list = ThirdChannel.availableBindPlat(activity);
        Logger.d("绑定界面平台数量：" + list.size());
        bindAdapter = new BaseAdapter2<ThirdChannel>(activity, list) {

            @Override
            public int getItemLayout(int viewType) {
                return ResourceUtils.getLayoutId(context, "hg_sdk_dialog_already_relate_item");
            }

            @Override
            public void bindItem(ItemViewHolder holder, int position, ThirdChannel bindPlat) {
                Logger.d("AccountCenterBindItemDialog#bindData ...bindPlat:" + bindPlat.toString());
                holder.getImageView(ResourceUtils.getViewId(context, "iv")).setImageResource(ResourceUtils.getDrawableId(context, bindPlat.getDrawableIdName()));
                TextView tvName = holder.getTextView(ResourceUtils.getViewId(context, "tv_name"));
                TextView tvAction = holder.getTextView(ResourceUtils.getViewId(context, "tv_to_relation"));
                PlatBindInfo info = UserBindInfo.findBindByPlatId(bindPlat.getValueInt());
                if (info != null) {
                    renderBindState(info, tvName, tvAction);
                }
            }
        };
        bindList.setAdapter(bindAdapter);
        LinearLayoutManager lm = new LinearLayoutManager(activity, RecyclerView.VERTICAL, false);
        lm.setInitialPrefetchItemCount(UserBindInfo.platBindList.size());
        bindList.setLayoutManager(lm);
        bindList.setHasFixedSize(true);
        bindList.setNestedScrollingEnabled(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (refreshListener != null) {
            refreshListener.onRet("refresh");
        }
    }

    @Override
    public void showAfter() {
        super.showAfter();
        setupBindList();
    }
}
