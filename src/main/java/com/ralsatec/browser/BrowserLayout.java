/*
 * Hosts an in-app web browser as a full-screen frame: a container for web views, with a white
 * loading overlay stacked above it, and tool buttons added later on top of both. The first web
 * view created becomes the main page. Each later one is pushed onto a deque as a sub page and
 * drawn over the earlier ones. Back, forward and reload act on the newest sub page while any
 * exist, and on the main page otherwise. Corner tool buttons report each click and then call those
 * navigation methods or the listener. The overlay switches between loading, network-error and
 * page-error states until hideLoading hides it.
 */
package com.ralsatec.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatec.analyze.AnalyzeUtils;
import com.ralsatec.utils.ResourceUtils;
import com.ralsatec.utils.ViewHelper;

import java.util.ArrayDeque;

/**
 * 内置WebView浏览器
 */
public class BrowserLayout extends FrameLayout {
    /**
     * Holds the first web view passed through createWebView. It is null before that and again
     * after destroyWebViews, so every use checks for null.
     */
    private BrowserWebView mainWebView; // 主WebView
    private FrameLayout webContainer; // WebView的容器
    private FrameLayout loadingLayer; // 加载中图层
    private android.widget.ImageView loadingIcon; //  加载中的图标样式
    private android.widget.TextView loadingText; //  加载中的文本内容
    private BrowserListener listener; // 浏览器的系列回调
    private String sourceTag; // 入口来源标识

    // WebView的栈
    private final ArrayDeque<BrowserWebView> webViewStack = new ArrayDeque<>();
    /**
     * Keeps each tool button under its item tag, set in addToolButton.
     */
    private ViewHelper viewHelper;

    /**
     * The layout is built here, so webContainer, loadingLayer and its icon and text are never null
     * once construction ends. The listener may be null; each use checks it.
     */
    public BrowserLayout(Context context, BrowserListener listener, String sourceTag) {
        super(context);
        this.listener = listener;
        this.sourceTag = sourceTag;
        viewHelper = new ViewHelper();
        buildLayout();
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 44dp at density
     * 2.625 gives 115.5, then 116.0, which casts to 116.
     */
    private int dpToPx(float dp) {
        return (int) (dp * getContext().getResources().getDisplayMetrics().density +
                0.5f);
    }

    /**
     * 构建浏览器的layout
     */
    private void buildLayout(){
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 用于承载网页的View
        webContainer = new FrameLayout(getContext());
        webContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The container is added before the overlay, so the overlay draws above every web view
        // while it is visible.
        this.addView(webContainer);

        // "正在加载..."View
        loadingLayer = new FrameLayout(getContext());
        // The opaque background hides the page underneath. Views start out VISIBLE, so this layer
        // covers the page, blank, until hideLoading or one of the show methods runs.
        loadingLayer.setBackgroundColor(Color.WHITE);
        loadingLayer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A vertical column centred in the overlay, with the icon above the text.
        LinearLayout loadingLl = new LinearLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        loadingLl.setOrientation(LinearLayout.VERTICAL);
        loadingLl.setLayoutParams(layoutParams);
        loadingIcon = new android.widget.ImageView(getContext());
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Leaves an 8dp gap between the icon and the text below it.
        layoutParams1.bottomMargin = dpToPx(8);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        loadingIcon.setLayoutParams(layoutParams1);
        loadingLl.addView(loadingIcon);
        loadingText = new android.widget.TextView(getContext());
        loadingText.setTextColor(Color.parseColor("#FF919191"));
        // The single-argument setTextSize takes scaled pixels, so this is 7sp.
        loadingText.setTextSize(7f);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        loadingText.setLayoutParams(layoutParams2);
        loadingLl.addView(loadingText);
        loadingLayer.addView(loadingLl);
        addView(loadingLayer);
    }

    // 添加工具按钮
    public void addToolButton(final BrowserBar.BarItem item) {
        // An item without a position or an action is dropped, and no view is added.
        if (item.getPosition() == null || item.getAction() == null) {
            return;
        }
        ImageView toolButton = new ImageView(getContext());
        // Stays 0 for any position outside the four cases below.
        int gravity = 0;
        switch (item.getPosition()) {
            case LEFT_TOP:
                gravity = Gravity.LEFT | Gravity.TOP;
                break;
            case LEFT_BOTTOM:
                gravity = Gravity.LEFT | Gravity.BOTTOM;
                break;
            case RIGHT_TOP:
                gravity = Gravity.RIGHT | Gravity.TOP;
                break;
            case RIGHT_BOTTOM:
                gravity = Gravity.RIGHT | Gravity.BOTTOM;
                break;
        }

        android.content.res.Resources res = getContext().getResources();
        android.content.res.Configuration config = res.getConfiguration();
        int orientation = config.orientation;
        android.util.DisplayMetrics dm = res.getDisplayMetrics();
        int mScreenW = dm.widthPixels;
        int mScreenH = dm.heightPixels;
        int screenSize = (config.screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK);
        // Screens with a large or xlarge size class count as tablets. They get bigger buttons and,
        // in some cases, smaller margin ratios.
        boolean isTablet = (screenSize >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE);

        float btnW = isTablet ? 64f : 44f;
        float btnH = isTablet ? 64f : 44f;
        int btnWPx = dpToPx(btnW);
        int btnHPx = dpToPx(btnH);
        // Only the two margins facing the button's corner are set. In an orientation that is
        // neither landscape nor portrait, all four stay 0.
        int left = 0, top = 0, right = 0, bottom = 0;

        // Margins scale with the current screen size. For example, a 2400x1080 phone in landscape
        // at LEFT_TOP gets left round(2400*0.054)=round(129.6)=130 and top
        // round(1080*0.043)=round(46.44)=46.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            switch (item.getPosition()) {
                case LEFT_TOP:
                    // 按比例计算左右边距和上下间距
                    left = (int) Math.round(isTablet ? mScreenW * 0.029 : mScreenW * 0.054);
                    top = (int) Math.round(mScreenH * 0.043);
                    break;
                case LEFT_BOTTOM:
                    left = (int) Math.round(isTablet ? mScreenW * 0.029 : mScreenW * 0.054);
                    bottom = (int) Math.round(mScreenH * 0.043);
                    break;
                case RIGHT_TOP:
                    right = (int) Math.round(isTablet ? mScreenW * 0.029 : mScreenW * 0.054);
                    top = (int) Math.round(mScreenH * 0.043);
                    break;
                case RIGHT_BOTTOM:
                    right = (int) Math.round(isTablet ? mScreenW * 0.029 : mScreenW * 0.054);
                    bottom = (int) Math.round(mScreenH * 0.043);
                    break;
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            switch (item.getPosition()) {
                case LEFT_TOP:
                    left = (int) Math.round(mScreenW * 0.043);
                    top = (int) Math.round(isTablet ? mScreenH * 0.038 : mScreenH * 0.054);
                    break;
                case LEFT_BOTTOM:
                    left = (int) Math.round(mScreenW * 0.043);
                    bottom = (int) Math.round(isTablet ? mScreenH * 0.034 : mScreenH * 0.042);
                    break;
                case RIGHT_TOP:
                    right = (int) Math.round(mScreenW * 0.043);
                    top = (int) Math.round(isTablet ? mScreenH * 0.038 : mScreenH * 0.054);
                    break;
                case RIGHT_BOTTOM:
                    right = (int) Math.round(mScreenW * 0.043);
                    bottom = (int) Math.round(isTablet ? mScreenH * 0.034 : mScreenH * 0.042);
                    break;
            }
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(btnWPx, btnHPx);
        params.setMargins(left, top, right, bottom);
        params.gravity = gravity;
        toolButton.setLayoutParams(params);
        // On each click the action is reported first, but only when a main page exists, and then
        // dispatched.
        toolButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击上报
                if (mainWebView != null){
                    // The reported URL is always the main page's, even while a sub page is on top.
                    AnalyzeUtils.reportToolClick(getContext(), sourceTag, mainWebView.getUrl(), String.valueOf(item.getAction().code));
                }
                switch (item.getAction()) {
                    case Close:
                        if (listener != null) {
                            listener.onClose();
                        }
                        break;
                    case Refresh:
                        reload();
                        break;
                    case GoForward:
                        goForward();
                        break;
                    case GoBack:
                        goBack();
                        break;
                    case Share:
                        if (listener != null) {
                            listener.onShare();
                        }
                        break;
                    // Any other action is only reported.
                    default:
                }
            }
        });
        // 记录View的Tag
        toolButton.setTag(item.getTag());
        viewHelper.addTaggedView(toolButton, item.getTag());
        // The constructor has already added the overlay, so buttons added here draw above it and
        // stay clickable while it shows.
        this.addView(toolButton);
    }

    // 创建一个WebView
    public BrowserWebView createWebView(android.webkit.WebViewClient webViewClient, android.webkit.WebChromeClient webChromeClient,  String subPageTag){
        BrowserWebView webView = new BrowserWebView(getContext());
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.setSubPageTag(subPageTag);
        webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webContainer.addView(webView);
        // 第一个WebView作为主WebView，其余的入栈
        if (mainWebView == null){
            mainWebView = webView;
        }else {
            webViewStack.addLast(webView);
        }
        return webView;
    }

    // 关闭所有WebView
    public void destroyWebViews() {
        // Stacked sub pages are destroyed first and the deque is emptied, then the main page is
        // destroyed.
        for (BrowserWebView webView : webViewStack) {
            webView.destroy();
        }
        webViewStack.clear();
        if (mainWebView != null) {
            mainWebView.destroy();
            mainWebView = null;
        }
    }

    public String getOriginalUrl() {
        // Returns an empty string instead of null when no main page exists.
        return mainWebView != null ? mainWebView.getOriginalUrl() : "";
    }

    // 后退
    public void goBack(){
        // 先判断是否以弹出内置子页面
        if (webViewStack.isEmpty()) {
            if (mainWebView != null) {
                mainWebView.goBack();
            }
        } else {
            BrowserWebView webView = webViewStack.pollLast();
            if (webView != null) {
                webContainer.removeView(webView);
                webView.destroy();
            }
        }
    }

    public void goForward() {
        // Ignored while any sub page is open.
        if (webViewStack.isEmpty() && mainWebView != null) {
            mainWebView.goForward();
        }
    }

    // 重载
    public void reload(){
        // With sub pages open, the latest-added one (the tail of the deque) is reloaded, not the
        // main view.
        BrowserWebView webView = webViewStack.isEmpty() ? mainWebView : webViewStack.peekLast();
        if (webView != null){
            webView.reload();
        }
    }

    // 展示页面加载中
    public void showLoading() {
        loadingLayer.setVisibility(VISIBLE);
        loadingText.setText(ResourceUtils.getString(getContext(), "hu_browser_loading"));
        loadingIcon.setImageResource(ResourceUtils.getDrawableId(getContext(), "hu_ic_loading"));
        // The pivot at 0.5 of the icon's own width and height spins it about its centre, one turn
        // per 2000ms, without end and at constant speed.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());// 不停顿
        loadingIcon.startAnimation(rotateAnimation);
    }

    // 网络出错
    public void showNetworkError() {
        loadingLayer.setVisibility(VISIBLE);
        loadingText.setText(ResourceUtils.getString(getContext(), "hu_browser_network_err"));
        // The spin from showLoading is stopped before the static icon is shown.
        loadingIcon.clearAnimation();
        loadingIcon.setImageResource(ResourceUtils.getDrawableId(getContext(), "hu_ic_wifi"));
    }

    // 页面出错
    public void showPageError() {
        loadingLayer.setVisibility(VISIBLE);
        loadingText.setText(ResourceUtils.getString(getContext(), "hu_browser_page_err"));
        loadingIcon.clearAnimation();
        loadingIcon.setImageResource(ResourceUtils.getDrawableId(getContext(), "hu_ic_rocket"));
    }


    // 隐藏加载图层
    public void hideLoading() {
        // Hides the overlay without stopping the icon animation. A later show method restarts or
        // clears that animation.
        if (loadingLayer != null) {
            loadingLayer.setVisibility(GONE);
        }
    }

}
