/*
 * Asks the user whether to upload stored SDK logs, on the shared public tips layout with both
 * content views shown. Refuse, close and back only close the dialog. Upload loads the saved
 * LogBean records from LogDatabase through a callback and packs them into one JSON event. It sends
 * that event through FullBuryUtil, then shows a success toast and closes the dialog.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belneria.hierarchy.store.LogDatabase;
import com.ralsatec.global.R;
import com.ralsatec.global.bean.LogBean;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.FullBuryUtil;
import com.ralsatec.global.widget.fancybuttons.FancyButton;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上传日志
 */

public class UploadLogcatDialog extends BaseDialog {
    public FancyButton cancelButton;
    public FancyButton confirmButton;
    public LinearLayout closeLayout;

    public UploadLogcatDialog(Activity activity) {
        super(activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_public_tips;
    }

    @Override
    public void initView() {
        TextView titleText = findView(R.id.txt_title);
        titleText.setText(getString(R.string.hg_sdk_upload_issues_title));
        closeLayout = findView(R.id.img_close);
        closeLayout.setOnClickListener(this);
        TextView leftContentText = findView(R.id.txt_content_gravity_left_default);
        // The left text shows the explanation in colour #666666. The centred text below it adds
        // the upload question, pushed down by 20 dp of top padding.
        leftContentText.setTextColor(Color.parseColor("#666666"));
        leftContentText.setText(getString(R.string.hg_sdk_upload_issues_tips));
        TextView centerContentText = findView(R.id.txt_content_gravity_center);
        centerContentText.setVisibility(View.VISIBLE);
        centerContentText.setPadding(0, dp2px(20), 0, 0);
        centerContentText.setText(getString(R.string.hg_sdk_upload_issues_whether_upload_tips));
        cancelButton = findView(R.id.btn_cancel);
        cancelButton.setOnClickListener(this);
        cancelButton.setText(getString(R.string.hg_str_protocol_refuse));
        confirmButton = findView(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        confirmButton.setText(getString(R.string.hg_sdk_upload_issues_upload_btn));
    }

    @Override
    public void adjustLayout() {
        super.adjustLayout();
        // Height is the base height scaled by 1.077 and truncated to int, so 300 px becomes 323
        // px; the width is unchanged.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getLayoutWidth(), (int) (getLayoutHeight() * 1.077));
        layoutParams.gravity = Gravity.CENTER;
        findView(R.id.layout_root).setLayoutParams(layoutParams);
    }


    @Override
    public void onBackPressed() {
        // Dismisses before handing the back press on to the base class.
        dismissDialog();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        try {
            if (v == cancelButton || v == closeLayout) {
                // Refuse and close only close the dialog; nothing is loaded or sent.
                DialogManager.closeDialog(activity);
            } else if (v == confirmButton) {
                //上传日志
                LogDatabase.getInstance(activity).loadLogs(activity, new LogDatabase.LogCallback() {
                    @Override
                    public void onLogsLoaded(List<LogBean> logBeans) {
                        try {
                            // The payload is {"action":"log","name":"global_log","data":[...]},
                            // with one {timestamp, tag, message, level} object per record in list
                            // order. An empty list sends an empty data array.
                            JSONObject root = new JSONObject();
                            root.put("action", "log");
                            root.put("name", "global_log");
                            JSONArray data = new JSONArray();
                            for (LogBean object : logBeans) {
                                JSONObject log = new JSONObject();
                                log.put("timestamp", object.getTimeStamp());
                                log.put("tag", object.getTag());
                                log.put("message", object.getMessage());
                                log.put("level", object.getLevel());
                                data.put(log);
                            }
                            root.put("data", data);
                            FullBuryUtil.buryPoints(activity, root);
                            CommonUtils.showToast(activity, getString(R.string.hg_sdk_upload_issues_upload_success), Toast.LENGTH_SHORT);
                            DialogManager.closeDialog(activity);
                        } catch (Throwable ignore) {
                        }
                    }
                });

            }
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setContentView(View view) {
        // The content fills the whole window, and the window is set to match parent and centred,
        // so the root box from adjustLayout sits centred on the screen.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        getWindow().setAttributes(layoutParams);
    }
}
