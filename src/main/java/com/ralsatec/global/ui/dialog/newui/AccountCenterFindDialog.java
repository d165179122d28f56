/*
 * Lists the accounts found for recovery and lets the user continue with the selected one. The
 * candidate list comes from the "findAccounts" parameter in initData. initViews shows it in a
 * grid, or shows an empty state when there are none. Pressing confirm routes the selected account
 * by its login type. A guest account goes through a confirmation prompt and then a guest login by
 * suid, an email account goes to email login, and any other type opens the general login page.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.belneria.hierarchy.accountcenter.FindAccountAdapter;
import com.belneria.hierarchy.dialog3.ProtocolTipDialog;
import com.belneria.hierarchy.recovery.AccountItem;
import com.belneria.hierarchy.http.EmailCodeSender;
import com.ralsatec.global.R;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountCenterFindDialog extends BaseLoginDialog {

    public FancyButton confirmButton;
    public GridView accountGrid;
    public List<AccountItem> accounts;


    public AccountCenterFindDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_account_center_find;
    }

    @Override
    public void initData(Map<String, Object> dataMap) {
        super.initData(dataMap);

        // Defaults to null when the parameter is absent; initViews replaces null with an empty
        // list.
        accounts = getDataParam("findAccounts", null);

    }


    @Override
    public void initViews() {
        super.initViews();


        confirmButton = findView(R.id.btn_confirm);
        accountGrid = findView(R.id.gv_account_list);

        confirmButton.setOnClickListener(this);

        FindAccountAdapter adapter = new FindAccountAdapter(activity);
        if (accounts == null) {
            accounts = new ArrayList<>();
        }
        // Two columns appear only on a tablet with more than one account; otherwise there is one
        // column narrowed to 278 dp, so a tablet with a single account still gets the narrow
        // single column.
        int columns = 1;
        if (isTablet() && accounts != null && accounts.size() > 1) {
            columns = 2;
            accountGrid.setNumColumns(columns);
        } else {
            columns = 1;
            accountGrid.setNumColumns(columns);
            ViewGroup.LayoutParams params = accountGrid.getLayoutParams();
            params.width = dp2px(278.0F);
            accountGrid.setLayoutParams(params);
        }
        accountGrid.setAdapter(adapter);
        // An empty list shows the empty state and never fills the adapter.
        if (accounts == null || accounts.isEmpty()) {
            showEmpty();
        } else {
            adapter.setItems(accounts);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles its own views first; only confirm presses are handled here.
        super.onClick(v);

        if (v == confirmButton) {
            FindAccountAdapter adapter = (FindAccountAdapter) accountGrid.getAdapter();
            AccountItem item = adapter.getSelectedItem();
            // With no row selected, the press does nothing.
            if (item != null) {
                if (item.getLoginType() == ThirdChannel.TOURIST.getValueInt()) {
                    showRecoverTip(item);
                } else if (item.getLoginType() == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
                    loginWithEmail(item.getEmail());
                } else {
                    CommonUtils.startLoginPage(activity, true, false);
                }
            }
        }
    }

    /**
     * The guest login starts only from the confirm button and passes this dialog as the result
     * callback; cancelling leaves the selection unchanged.
     */
    public final void showRecoverTip(final AccountItem item) {
        new ProtocolTipDialog(activity)
                .setTipTitle(getString(R.string.hg_sdk_account_center_recover_tip_title))
                .showDivider().centerContent()
                .setTipContent(getString(R.string.hg_sdk_account_center_recover_tip_content))
                .setCancelButton(getString(R.string.hg_str_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).setSureButton(getString(R.string.hg_sdk_login_history_manage_account_tip_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                HashMap<String, Object> params = new HashMap<>();
                params.put("suid", item.getSuid());
                showProgress();
                EmailCodeSender.getInstance().touristLogin(activity, params, AccountCenterFindDialog.this);
            }
        }).show();
    }


}
