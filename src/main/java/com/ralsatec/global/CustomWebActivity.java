package com.ralsatec.global;

import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.belneria.hierarchy.jsbridge.JsHost;
import com.belneria.hierarchy.jsbridge.SdkMethodHandler;
import com.ralsatec.global.global.Global;

/**
 * The account-deletion page: a WebView on Global's logout URL. The page talks to the SDK through
 * the JS bridge (invokeSdkMethod, handled by SdkMethodHandler), which sets the result and closes
 * this activity once the page says "close".
 */
public class CustomWebActivity extends BaseActivity {

    public WebView webView;
    public JsHost jsHost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        jsHost = new JsHost(this, this, webView);
        jsHost.config()
                .registerHandler("invokeSdkMethod", SdkMethodHandler::handleSdkMethod, SdkMethodHandler.methodNameKeys);
        String url = Global.getInstance().getLogoutUrl();
        // The page acts for the account that is logged in.
        if (Global.getInstance().getLoginResult() != null) {
            url = Uri.parse(url).buildUpon().appendQueryParameter("accessToken",
                    Global.getInstance().getLoginResult().getAccessToken()).build().toString();
        }
        jsHost.loadUrl(url);
    }

    /**
     * Back walks the page history; on the first page it closes the page as the page's own
     * "close" does.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            SdkMethodHandler.handleSdkMethod(jsHost, "invokeSdkMethod", "{\"method_name\":\"close\"}");
        }
    }

    @Override
    public void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
