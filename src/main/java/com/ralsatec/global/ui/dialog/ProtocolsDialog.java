/*
 * Shows a protocol page in a full-screen WebView. The URL comes from the "protocol_url" data param
 * and gets the current locale's language appended as a LANG query parameter. While it loads, a
 * spinning progress image stands in for the hidden WebView. The spinner is replaced as soon as the
 * first page starts loading, and each finished page gets a script that clears its body background.
 * Construction and showAfter bracket the popup with DataAnalyzeUtils start and end events, and a
 * cancel stores user consent through ApiClient before closing.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.belneria.hierarchy.support.ApiClient;
import com.belneria.hierarchy.support.MultiLanguageUtils;
import com.ralsatec.global.R;
import com.ralsatec.global.analyze.DataAnalyzeUtils;

import java.util.Map;

public class ProtocolsDialog extends BaseFullscreenDialog implements DialogInterface.OnCancelListener {
    public WebView webView;
    public String protocolUrl;
    public ImageView progressImage;

    public ProtocolsDialog(Activity activity) {
        super(activity);

        DataAnalyzeUtils.popUserDealStart(this.activity);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_protocols;
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        protocolUrl = (String) getDataParam("protocol_url");
    }

    @Override
    public void initView() {
        super.initView();

        findView(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog(ProtocolsDialog.this);
            }
        });
        webView = findView(R.id.protocol_web_view);
        //设置webview的背景色为透明
        webView.setBackgroundColor(Color.argb(0,0,0,0));
        progressImage = findView(R.id.progress_img);
        WebSettings webSettings = webView.getSettings();
        // JavaScript has to stay enabled because onPageFinished injects a javascript: URL into the
        // page.
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport together with overview mode lets the page lay out at its own viewport
        // width and then zoom out to fit the WebView.
        webSettings.setUseWideViewPort(true);

        webSettings.setLoadWithOverviewMode(true);

        // This call has to come after webView and progressImage are looked up, because showLoading
        // dereferences both of them.
        showLoading();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Loading is hidden when navigation starts rather than when it finishes, so the
                // WebView shows up while the page is still rendering.
                if (getWebView(ProtocolsDialog.this) != null) {
                    hideLoading();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 页面背景设为透明
                getWebView(ProtocolsDialog.this).loadUrl("javascript:function getSub(){document.getElementsByTagName('body')[0].style.background='rgba(255,255,255,0)'};getSub();");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link opens inside this same WebView instead of going to another app.
                // Returning true tells WebView that the navigation has been handled here.
                view.loadUrl(url);
                return true;
            }
        });
        // protocolUrl is overwritten here, so from this point on it holds the version that carries
        // LANG.
        protocolUrl = appendLanguageParam(protocolUrl);
        loadUrl(protocolUrl);
    }

    public final void loadUrl(String url) {
        if (webView != null){
            webView.loadUrl(url);
        }
    }

    /**
     * Strips trailing '&' characters, then adds LANG through Uri.Builder, which encodes the value.
     * For example, "page?a=1&&" with language "fr" becomes "page?a=1&LANG=fr". Any exception
     * returns the input as it stood after stripping, so the page still loads without the
     * parameter. A null url throws at endsWith and comes back as null.
     */
    public final String appendLanguageParam(String url){
        Log.d("ProtocolsDialog","origin url:"+url);
        try {
            while (url.endsWith("&")){
                url = url.substring(0,url.length()-1);
            }
            Uri uri = Uri.parse(url);
            Uri.Builder urlBuilder = uri.buildUpon();
            urlBuilder.appendQueryParameter("LANG",getLanguage());
            Log.d("ProtocolsDialog","return after deal url:"+urlBuilder);
            return urlBuilder.toString();
        }catch (Exception e){
            Log.d("ProtocolsDialog","return origin url:"+url);
            return url;
        }
    }

    /**
     * Falls back to "en" whenever the locale lookup throws.
     */
    public final String getLanguage() {
        try {
            return MultiLanguageUtils.getCurrentLocale(activity).getLanguage();
        } catch (Exception ex) {
            ex.printStackTrace();
            return "en";
        }
    }

    /**
     * Hides the WebView and spins the image one full turn every 2000 ms around its own center, at
     * constant speed. The spin repeats until hideLoading clears the animation.
     */
    public void showLoading() {
        webView.setVisibility(View.GONE);
        progressImage.setVisibility(View.VISIBLE);
        //旋转动画
        RotateAnimation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        progressImage.startAnimation(rotateAnimation);
    }

    public void hideLoading() {
        // The views are touched only when progressImage is set, so a call that arrives before
        // initView does nothing.
        if (progressImage != null) {
            progressImage.clearAnimation();
            progressImage.setVisibility(View.GONE);
            webView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initLayoutParams() {
        super.initLayoutParams();
        setDisplayHomeAsUpEnabled(false);
    }

    public static void dismissDialog(ProtocolsDialog dialog) {
        dialog.closeDialog();
    }

    public static WebView getWebView(ProtocolsDialog dialog) {
        return dialog.webView;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        ApiClient.setUserConsent(activity, true);
        closeDialog();
    }

    @Override
    public void showAfter() {
        super.showAfter();
        DataAnalyzeUtils.popUserDealEnd(activity);
    }
}
