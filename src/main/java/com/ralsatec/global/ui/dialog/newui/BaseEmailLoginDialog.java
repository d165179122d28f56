/*
 * Login dialog base that fills the bottom bar with icons for the available third-party login
 * channels other than email, and moves a custom scroll indicator as that row scrolls. In the
 * page-one model, or when no channels remain after filtering, the bar is hidden. Each icon carries
 * its channel as its view tag and uses the dialog as its click listener, so clicks reach the
 * inherited onClick that dispatches on the tag.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belneria.hierarchy.support.ResourceUtils;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.widget.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseEmailLoginDialog extends BaseLoginNewDialog {

    public View bottomLayout;
    public View emailPage;


    public BaseEmailLoginDialog(Activity context) {
        super(context);
    }


    @Override
    public void setupLoginView() {
        super.setupLoginView();
        List<ThirdChannel> thirdChannels = ThirdChannel.availableLoginPlat(activity);

        bottomLayout = findViewById(R.id.bottom_layout);
        emailPage = findViewById(R.id.linear_email_page);
        // In the page-one model the bottom bar is dropped entirely and the email page gets 30dp of
        // bottom padding instead; no channel row is built.
        if (CommonUtils.loginPageModelOne()) {
            bottomLayout.setVisibility(View.GONE);
            emailPage.setPadding(0, 0, 0, dp2px(30));
            return;
        }
        List<ThirdChannel> availableChannels = new ArrayList<>();
        // Email login is excluded from the icon row; the remaining channels keep the order
        // returned by availableLoginPlat.
        for (ThirdChannel thirdChannel : thirdChannels) {
            if (thirdChannel == ThirdChannel.EMAIL_LOGIN) {
                continue;
            }
            availableChannels.add(thirdChannel);
        }
        if (availableChannels.isEmpty()) {
            bottomLayout.setVisibility(View.GONE);
            return;
        }

        bottomLayout.setVisibility(View.VISIBLE);


        FrameLayout scrollBarLayout = findViewById(R.id.fl_scroll_bar);

        CustomHorizontalScrollView horizontalScrollView = findViewById(R.id.horizontal_scroll_login_way);

        addLoginItems(findViewById(R.id.ll_login_way), availableChannels);

        // The indicator is shown only above maxLoginItems (4): with 4 channels it stays invisible
        // but keeps its layout space, and with 5 or more it becomes visible.
        if (availableChannels.size() > maxLoginItems) {
            scrollBarLayout.setVisibility(View.VISIBLE);
        } else {
            scrollBarLayout.setVisibility(View.INVISIBLE);
        }
        //获取滚动条
        ImageView scrollBar = findViewById(R.id.img_scroll_bar);
        //获取滚动条背景
        ImageView backView = findViewById(R.id.backView);

        horizontalScrollView.setOnScrollListener((scrollX, maxScrollX) -> updateScrollBar(scrollBarLayout,scrollBar, backView, scrollX, maxScrollX));
    }

    /**
     * Maps the scroll position linearly onto the free track width, multiplying before dividing to
     * keep integer precision. Example: a 200px track, a 40px thumb and maxScrollX 100 with scrollX
     * 50 give a margin of 50 * 160 / 100 = 80px; at scrollX 100 the thumb sits at 160, flush with
     * the track end.
     */
    public static void updateScrollBar(FrameLayout scrollBarLayout,ImageView scrollBar, ImageView backView, int scrollX, int maxScrollX) {
        //只有滚动条可见时才按滚动进度移动滚动条
        if (scrollBarLayout.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams scrollBarParams = (FrameLayout.LayoutParams) scrollBar.getLayoutParams();
            FrameLayout.LayoutParams backViewParams = (FrameLayout.LayoutParams) backView.getLayoutParams();
            int newMargin = scrollX * (backViewParams.width - scrollBarParams.width) / maxScrollX;
            scrollBarParams.setMarginStart(newMargin);
            scrollBar.setLayoutParams(scrollBarParams);
        }
    }



    /**
     * Inflates one item per channel, sets its icon from the channel's drawable name and stores the
     * login name in a hidden text view. Fewer than 4 channels get wrap-content items with 19dp
     * side margins. With 4 or more, each item gets a fixed width of a quarter of 246dp, so 4 items
     * fill that width and further ones overflow into the scroll view; for example, 738px / 4 =
     * 184px at three pixels per dp.
     */
    public final void addLoginItems(LinearLayout loginWayLayout,List<ThirdChannel> availableChannels) {
        DataAnalyzeUtils.track(activity, "g_l_view_createUI");
        for (ThirdChannel thirdChannel:availableChannels){
            View view= LayoutInflater.from(activity).inflate(ResourceUtils.getLayoutId(activity,"hg_sdk_login_model_two_bottom_item"), null);
            int icon_id=ResourceUtils.getDrawableId(activity,thirdChannel.getDrawableIdName());
            ImageView loginImg=view.findViewById( ResourceUtils.getViewId(activity, "item_img"));
            loginImg.setImageResource(icon_id);
            TextView loginText=view.findViewById( ResourceUtils.getViewId(activity, "item_text"));
            loginText.setVisibility(View.GONE);
            loginText.setText(thirdChannel.getLoginName());
            LinearLayout.LayoutParams layoutParams;
            if (availableChannels.size()<4){
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(dp2px(19),0,dp2px(19),0);
            }else {
                int width=dp2px(246);
                int view_width =width / 4;
                layoutParams =new LinearLayout.LayoutParams(view_width, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.gravity=Gravity.CENTER_HORIZONTAL;
            view.setLayoutParams(layoutParams);
            loginWayLayout.addView(view);
            view.setOnClickListener(this);
            view.setTag(thirdChannel);
        }
    }
}
