/*
 * Shows a full-window dialog around a WebView and turns special URLs from the page into callbacks.
 * initView wires the close, back and text-back controls and configures the WebView. It installs a
 * chrome client that logs console output and drives the progress bar, and a URL filter, then loads
 * the url field. Subclasses supply the three handle hooks. Back presses and the back controls step
 * through WebView history before closing the dialog through DialogManager.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsatec.global.R;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.Logger;

public abstract class BaseWebDialog extends BaseDialog implements DialogInterface.OnCancelListener {

    public ProgressBar progressBar;
    public WebView webView;
    public ImageView closeImage;
    public ImageView backImage;
    public TextView textBack;
    /**
     * Page loaded at the end of initView; it is read there, so it must already hold the target
     * address by the time initView runs.
     */
    public String url;

    /**
     * Hooks called from the URL filter in initView: exit for success-exit markers, order number
     * for URLs starting with globalordernum, ultra for URLs starting with globalultra.
     */
    public abstract void handleExitUrl(String url);

    public abstract void handleOrderNumUrl(String url);

    public abstract void handleUltraUrl(String url);

    public BaseWebDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hg_sdk_dialog_url_web;
    }

    @Override
    public void initView() {
        backImage = findView(R.id.back);
        backImage.setOnClickListener(this);
        textBack = findView(R.id.text_back);
        textBack.setOnClickListener(this);
        closeImage = findView(R.id.img_close);
        closeImage.setOnClickListener(this);

        progressBar = findView(R.id.progressbar);

        webView = findView(R.id.web_view);

        // Scripts may open windows and use DOM storage, and file and content URLs may be read, so
        // pages relying on these features work inside the dialog.
        WebSettings settings = webView.getSettings();
        // 启用js支持
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        // 允许文件访问
        settings.setAllowFileAccess(true);
        // 启用DOM storage
        settings.setDomStorageEnabled(true);
        // 允许访问content provider
        settings.setAllowContentAccess(true);
        // 不支持缩放
        settings.setSupportZoom(false);

        settings.setBuiltInZoomControls(false);

        // Wide viewport plus overview mode lays the page out at its declared width and scales it
        // down to fit the dialog.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // 设置webview编码
        settings.setDefaultTextEncodingName("utf-8");

        // Android 5.0及以上按兼容模式加载混合内容
        if (Build.VERSION.SDK_INT >= 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                String message = consoleMessage.message();
                // Forwards page console output to logcat as source:line - message, e.g. app.js:12
                // - ready.
                Log.d("hgsdk", consoleMessage.sourceId() + ":" + consoleMessage.lineNumber()
                        + " - " + message);
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // 100 means the load finished, so the bar is hidden; any lower value, e.g. 40,
                // shows the bar and sets it to 40.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                Logger.d("hgsdk", "base...Loading...url:" + url);

                // Marker checks run in order and the first match wins; an error-exit marker closes
                // the dialog, and returning true keeps the WebView from loading it.
                if (url.contains("code:[error:exit]")) {
                    closeSelf();
                    return true;

                } else if (url.contains("code:[success:exit]")
                        || url.contains("code%3A%5Bsuccess%3Aexit%5D")
                        || url.contains("code:%5Bsuccess:exit%5D")) {
                    // The success marker is matched raw, fully percent-encoded, or with only the
                    // brackets encoded. Unlike the other branches this one does not return true,
                    // so after the hook runs the decision falls to the default client.
                    handleExitUrl(url);

                } else if (url.startsWith("globalultra")) {
                    // URLs with these prefixes are handed to the subclass and returning true keeps
                    // the WebView from loading them.
                    handleUltraUrl(url);
                    return true;
                } else if (url.startsWith("globalordernum")) {
                    handleOrderNumUrl(url);
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        // Runs last so both clients above are in place before the first request.
        loadUrl(url);

    }

    @Override
    public void onBackPressed() {
        // 处理手机物理返回键事件
        handleBack();

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        closeSelf();
    }

    /**
     * Does nothing if initView has not yet assigned webView.
     */
    public final void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Used by the hardware back key: goes back one page in WebView history and closes the current
     * dialog only when there is no earlier page.
     */
    public void handleBack() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            DialogManager.closeCurrent(activity);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        handleClick(v);

    }

    @Override
    public void setContentView(View view) {
        // Stretches both the content view and the window to match the parent and centres it, so
        // the dialog covers the whole screen.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);
    }


    public void handleClick(View view) {
        // Close image and text-back always close the dialog; the back image first goes back a page
        // if it can and closes otherwise; any other view is ignored.
        if (view != closeImage && view != textBack) {
            if (view != backImage) {
                return;
            }
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return;
            }
        }
        DialogManager.closeCurrent(activity);

    }
}
