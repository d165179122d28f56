/*
 * Shows a consent dialog built from the UserAgreement passed to initData, in one of two layouts: a
 * single agreement as linked text with accept and refuse buttons, or several agreements, each with
 * its own checkbox, under a select-all box. Tapping a link opens ProtocolsDialog with that span's
 * URL. Accepting saves a timestamp, reports success to the caller's IStatusListener, posts every
 * agreement's checked state with the access token, and closes the dialog. Refusing opens
 * ProtocolConfirmDialog, whose failure callback ends the flow. The select-all box and the item
 * boxes stay in sync through the ignoreCheckChange flag and by detaching and reattaching
 * listeners.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belneria.hierarchy.account.BaseResponse;
import com.belneria.hierarchy.account.UserAgreement;
import com.belneria.hierarchy.device.DeviceInfoUtil;
import com.belneria.hierarchy.login2.LoginEvent;
import com.belneria.hierarchy.login2.LoginEventManager;
import com.belneria.hierarchy.http.ResponseCallback2;
import com.belneria.hierarchy.sdkconfig.ServerConfig;
import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.ProtocolPrefs;
import com.belneria.hierarchy.support.ResourceUtils;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.R;
import com.ralsatec.global.listener.IStatusListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ErrorUtils;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProtocolNewDialog extends BaseDialog {
    public static final String LOG_TAG = "hgsdk." + ProtocolNewDialog.class.getName();

    /**
     * Listener supplied by the caller; it may be null, and every use checks for that.
     */
    public IStatusListener callback;
    /**
     * Must be non-null before initView and initLayout run, since both dereference it without a
     * check.
     */
    public UserAgreement protocolItems;
    public FancyButton startGameButton;
    public FancyButton acceptAllButton;
    public FancyButton acceptButton;
    public FancyButton notAgreeButton;
    public LinearLayout layoutOne, layoutMost,layoutToolbarClose;

    /**
     * onSingleBoxChanged sets this just before it unchecks the select-all box, so onAllBoxChanged
     * swallows that one event instead of unchecking every item.
     */
    public boolean ignoreCheckChange = false;

    /**
     * One entry per agreement, in list order; collectCheckedStates, setAllItemsChecked and
     * showAgreementToasts all walk this list.
     */
    public final List<ProtocolItem> protocolViews = new ArrayList<>();

    public ProtocolNewDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_protocol_new;
    }

    @Override
    public void initData(Map<String, Object> datas) {
        super.initData(datas);
        this.callback = (IStatusListener) datas.get("k_callback");
        this.protocolItems = (UserAgreement) datas.get("protocol_items");

    }

    @Override
    public void initView() {

        // Removed again in confirmAgreement, and when refusing through the confirm dialog.
        LoginEventManager.getInstance().addListener(LoginEvent.PAGE_PROTOCOL);
        layoutOne=findViewById(R.id.ll_layout_one);
        layoutMost=findViewById(R.id.ll_layout_most);
        layoutToolbarClose = findViewById(R.id.layoutToolBarClose);
        // The agreement is marked agreed before the item list is even checked.
        protocolItems.setAgreed(true);//默认是选中的状态
        List<UserAgreement.AgreementItem> items = protocolItems.getAgreements();
        // With no agreement list, consent is treated as not needed: the caller gets onSuccess and
        // the dialog closes before any view is built.
        if (items==null){
            Log.d(LOG_TAG,"protocolItems == null");
            if (callback != null) {
                callback.onSuccess();
            }
            finish();
            return;
        }
        int protocolsCount = items.size();
        // Exactly one item uses the compact layout; an empty list falls into the multi-item branch
        // and builds no rows.
        if (protocolsCount==1){
            //如果配置只有一个，点击文本，即可展开协议详情页
            layoutOne.setVisibility(View.VISIBLE);
            layoutMost.setVisibility(View.GONE);
            TextView textView = findViewById(R.id.tv_protocol_content);

            UserAgreement.AgreementItem item = items.get(0);
            TextHelper.setAgreementLinks(activity, textView, item.getText(), item.getUrls(), this::openProtocolLink);

            // This checkbox is never added to the layout; it exists only so the single agreement
            // is stored, checked, and reported like any other item.
            CheckBox checkBox = new CheckBox(activity);
            checkBox.setChecked(true);
            protocolViews.add(new ProtocolItem(checkBox, textView, item));
            acceptButton=findView(R.id.btn_accept);
            notAgreeButton=findView(R.id.btn_not_agree);
            notAgreeButton.setOnClickListener(this);
            acceptButton.setOnClickListener(this);
            // The toolbar close is hidden here, so refusal happens only through the not-agree
            // button.
            layoutToolbarClose.setVisibility(View.GONE);
        }else {
            layoutOne.setVisibility(View.GONE);
            layoutMost.setVisibility(View.VISIBLE);
            layoutToolbarClose.setVisibility(View.VISIBLE);
            CheckBox checkBox = findView(R.id.cb_protocol_all);
            LinearLayout llProtocolContainer = findView(R.id.ll_protocol_container);

            ScrollView scrollView=findView(R.id.scrollView);
            LinearLayout llProtocolAll=findView(R.id.ll_protocol_all);
            // Tapping anywhere on the select-all row forwards a click to its checkbox, so the
            // checked-change listener runs as if the box itself were tapped.
            llProtocolAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBox.performClick();
                }
            });

            for (int i = 0; i < protocolsCount; i++) {
                UserAgreement.AgreementItem item = items.get(i);
                // The row is inflated with attachToRoot false and added explicitly on the next
                // lines.
                View itemView = LayoutInflater.from(activity).inflate(
                        ResUtils.id(activity,R.layout.hg_sdk_dialog_protocol_item),
                        llProtocolContainer, false);
                CheckBox cbItem =itemView.findViewById(ResUtils.id(activity,R.id.cb_protocol_new));
                TextView tvItem = itemView.findViewById(ResUtils.id(activity,R.id.tv_protocol_new));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cbItem.performClick();
                    }
                });
                llProtocolContainer.addView(itemView);
                TextHelper.setAgreementLinks(activity, tvItem, item.getText(), item.getUrls(), this::openProtocolLinkAlt);
                protocolViews.add(new ProtocolItem(cbItem, tvItem,item));
            }

            // After the first layout pass, the scroll view is capped to the list height or
            // dp2px(150), whichever is smaller. For example, a measured height of 500 with
            // dp2px(150) = 450 gives 450; a height of 200 stays 200.
            llProtocolContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {

                            // The listener removes itself, so the cap is applied once; rows that
                            // change size later do not resize the scroll view.
                            llProtocolContainer.getViewTreeObserver().
                                    removeOnGlobalLayoutListener(this);
                            int height = llProtocolContainer.getMeasuredHeight();

                            // A height of 0 means the container has not been measured, and the
                            // scroll view keeps its layout height.
                            if (height > 0) {
                                int height150 = dp2px(150);
                                int targetHeight = height > height150 ? height150 :height;
                                scrollView.getLayoutParams().height =targetHeight;
                                scrollView.requestLayout();
                            }
                        }
                    }
            );

            // The shared item listener is kept in a variable so that onAllBoxChanged can reattach
            // the same instance after a bulk change.
            CompoundButton.OnCheckedChangeListener itemListener =
                    (buttonView, isChecked) -> onSingleBoxChanged(checkBox, buttonView, isChecked);
            setItemListeners(itemListener);
            checkBox.setOnCheckedChangeListener(
                    (buttonView, isChecked) -> onAllBoxChanged(itemListener, buttonView, isChecked));

            acceptAllButton= findView(R.id.btn_accept_all);
            startGameButton= findView(R.id.btn_start_game);
            acceptAllButton.setTextSingleLine(false);
            startGameButton.setTextSingleLine(false);
            // Start stays disabled until onSingleBoxChanged or onAllBoxChanged enables it.
            CommonUtils.setFancyButtonModelTwoEnable(activity, startGameButton,false);
            acceptAllButton.setOnClickListener(this);
            startGameButton.setOnClickListener(this);
            layoutToolbarClose.setOnClickListener(this);

        }


    }


    @Override
    public void initLayout() {
        super.initLayout();
        // The width is always 472dp. The single-agreement layout gets a fixed 167dp height;
        // otherwise the height wraps the content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                dp2px(472), (protocolItems.getAgreements() != null && protocolItems.getAgreements().size() == 1) ? dp2px(167) : ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        View layoutRoot = findView(R.id.layout_root);
        layoutRoot.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);



        // Both accept buttons check every item first, so the report marks all agreements accepted.
        // Start-game submits the states exactly as the user left them.
        if (v==acceptAllButton || v==startGameButton || v==acceptButton){
            if (v==acceptAllButton || v==acceptButton){
                setAllItemsChecked(true);
            }
            confirmAgreement(); //统一账号协议处理
        } else if (v==notAgreeButton  || v==layoutToolbarClose) {
            showRefuseDialog();
        }

    }

    @Override
    public void setContentView(View v) {
        // The window fills the screen; the visible box is sized separately on layout_root in
        // initLayout.
        setContentView(v, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
    }

    /**
     * Used by the single-agreement text. It behaves exactly like openProtocolLinkAlt.
     */
    private void openProtocolLink(View widget, URLSpan span) {
        DialogManager.showDialog(activity, ProtocolsDialog.class, createParams().put("protocol_url", span.getURL()));
    }

    private void openProtocolLinkAlt(View widget, URLSpan span) {
        DialogManager.showDialog(activity, ProtocolsDialog.class, createParams().put("protocol_url", span.getURL()));
    }

    /**
     * Ties each checkbox and text view to the agreement they were built from, so checked states
     * can be reported by agreement type.
     */
    public static class ProtocolItem {
        public CheckBox checkBox;
        public TextView textView;
        public UserAgreement.AgreementItem item;

        public ProtocolItem(CheckBox checkBox, TextView textView, UserAgreement.AgreementItem item) {
            this.checkBox = checkBox;
            this.textView = textView;
            this.item = item;
        }
    }


    /**
     * Despite its name, llProtocolAll is the select-all checkbox. When the last item gets checked,
     * setChecked(true) fires onAllBoxChanged, which rechecks every item with the item listeners
     * detached. Unchecking one item while select-all is on first raises ignoreCheckChange, so the
     * other items keep their state. Start is then enabled only if every required item is checked.
     * For example, with a required A and an optional B, checking only A leaves select-all off but
     * enables start.
     */
    private void onSingleBoxChanged(
            CheckBox llProtocolAll, CompoundButton buttonView, boolean isChecked) {
        // 如果当前是单个 checkbox 被勾选了
        if (isAllChecked()) {
            llProtocolAll.setChecked(true); // 会重新触发 onCheckedChanged
        } else if (llProtocolAll.isChecked()) {
            // 如果总开关是开着的，但有一个没勾，就取消总开关
            ignoreCheckChange = true;
            llProtocolAll.setChecked(false);
        }
        CommonUtils.setFancyButtonModelTwoEnable(activity, startGameButton,isRequiredChecked());
    }

    private void onAllBoxChanged(
            CompoundButton.OnCheckedChangeListener  singleCheckedChangedListener,
            CompoundButton buttonView, boolean isChecked) {

        // This consumes the flag raised by onSingleBoxChanged, so only that one programmatic
        // uncheck is skipped.
        if (ignoreCheckChange) {
            ignoreCheckChange = false;
            return; // 避免循环
        }
        // 用户点击“全选”
        CommonUtils.setFancyButtonModelTwoEnable(activity, startGameButton,isChecked);
        // The item listeners are detached during the bulk change; otherwise each setChecked would
        // call back into onSingleBoxChanged and toggle select-all partway through the loop.
        setItemListeners(null);
        setAllItemsChecked(isChecked);
        setItemListeners(singleCheckedChangedListener);

    }

    /**
     * Returns true for an empty list.
     */
    public final boolean isAllChecked() {
        // 判断是否所有 checkbox 都勾了
        for (ProtocolItem v : protocolViews) {
            if (!v.checkBox.isChecked()) return false;
        }
        return true;
    }
    /**
     * Optional items are ignored, so this returns true when no item is required, even if nothing
     * is checked.
     */
    public final boolean isRequiredChecked() {
        // 判断所有必须勾选的全勾了
        for (ProtocolItem v : protocolViews) {
            if (v.item.isRequired()){
                if (!v.checkBox.isChecked()) return false;
            }

        }
        return true;
    }
    public final void setItemListeners(CompoundButton.OnCheckedChangeListener listener) {
        for (ProtocolItem v : protocolViews) {
            v.checkBox.setOnCheckedChangeListener(listener);
        }
    }
    public final void setAllItemsChecked(boolean checked) {
        // 设置所有 checkbox 的值
        for (ProtocolItem v : protocolViews) {
            v.checkBox.setChecked(checked);
        }
    }
    /**
     * busyFlag stays set while the confirmation dialog is open. Its onSuccess (the user goes back)
     * only clears the flag. Its onFailed is treated as a final refusal: the login listener is
     * removed, the message goes to the caller, and this dialog closes.
     */
    public final void showRefuseDialog() {
        busyFlag.set(true);
        DialogManager.showDialog(
                activity,
                ProtocolConfirmDialog.class,
                DialogManager.newParams()
                        .put("key_overlay", true)
                        .put("k_callback", new IStatusListener() {
                            @Override
                            public void onSuccess() {
                                busyFlag.set(false);
                            }

                            @Override
                            public void onFailed(String msg) {
                                busyFlag.set(false);
                                LoginEventManager.getInstance().removeListener(LoginEvent.PAGE_PROTOCOL);
                                if (ProtocolNewDialog.this.callback != null) {
                                    ProtocolNewDialog.this.callback.onFailed(msg);
                                }
                                finish();
                            }
                        })
        );
    }

    /**
     * The steps run in this order: the login listener is removed, the time is saved, the caller is
     * notified, and then the report is sent. The report is asynchronous, so finish runs before the
     * server answers.
     */
    public final void confirmAgreement() {

        LoginEventManager.getInstance().removeListener(LoginEvent.PAGE_PROTOCOL);

        // The pattern gives year, month and day with CJK markers and a 24-hour time, using the
        // default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");//设置日期格式
        Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
        String accessTime = sdf.format(curDate);
        ProtocolPrefs.saveProtocolTime(activity, accessTime + "");//保存当前接受协议时间

        if (callback != null) {
            callback.onSuccess();
        }
        reportAgreement();
        finish();

    }

    /**
     * Maps each agreement type to 1 or 0. For example, a checked pushAgr and an unchecked
     * pushDvAgr give {pushAgr=1, pushDvAgr=0}. If two items share a type, the later item's state
     * wins.
     */
    public final HashMap<String, Object> collectCheckedStates() {

        HashMap<String, Object> checkedStates = new HashMap<>();

        for (ProtocolItem item : protocolViews) {
            String type = item.item.getType();
            int checked = item.checkBox.isChecked() ? 1 : 0;
            checkedStates.put(type, checked);
        }
        return checkedStates;
    }

    /**
     * The request body is the type-to-state map plus the access token. A failure shows the
     * server's message as a toast; a success moves to the main thread to show the consent toasts.
     */
    public final void reportAgreement() {
        HashMap<String, Object> params = collectCheckedStates();
        params.put("accessToken", protocolItems.getAccessToken());
        ApiClient.sendRequest(activity, ServerConfig.Endpoint.CONFIRM_AGREEMENT.getFullUrl(), params, new ResponseCallback2<BaseResponse>() {
            @Override
            public BaseResponse getResponseResultObject() {
                return new BaseResponse();
            }
            @Override
            public void onSuccess(BaseResponse response, boolean isCache) {

                CommonUtils.runOnMainThread(activity,ProtocolNewDialog.this::showAgreementToasts);

            }

            @Override
            public void onFailure(int what, String errorMessage) {
                CommonUtils.showCustomToast(activity, errorMessage);

            }
        });

    }
    /**
     * Runs only when the device language starts with "KO", compared case-insensitively. Each
     * pushAgr or pushDvAgr item produces an agree or refuse toast, formatted with the game name
     * and today's date. Other types produce no toast. The states are read from protocolViews after
     * the dialog has already closed. Any exception is logged rather than thrown.
     */
    private void showAgreementToasts() {
        try {
            String language = DeviceInfoUtil.getLanguage(activity);
            if (TextUtils.isEmpty(language)
                    || !language.toUpperCase().startsWith("KO")) return ;

            final String gameName = DeviceInfoUtil.getGameName(activity);
            final String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());

            for (ProtocolItem item : protocolViews) {
                String key = item.item.getType();
                String msg = null;

                if ("pushAgr".equals(key)) { // 邮箱
                    msg = item.checkBox.isChecked()
                            ? ResourceUtils.getFormattedString(activity,"hg_str_protocol_email_agree", gameName, todayDate)
                            : ResourceUtils.getFormattedString(activity,"hg_str_protocol_email_refuse", gameName, todayDate);

                } else if ("pushDvAgr".equals(key)) { // 推送通知
                    msg = item.checkBox.isChecked()
                            ? ResourceUtils.getFormattedString(activity,"hg_str_protocol_push_agree", gameName, todayDate)
                            : ResourceUtils.getFormattedString(activity,"hg_str_protocol_push_refuse", gameName, todayDate);
                }

                if (!TextUtils.isEmpty(msg)) {
                    CommonUtils.showCustomToast(activity, msg);
                }
            }
        }catch (Exception e){
            ErrorUtils.printExceptionInfo(e);
        }
    }

}
