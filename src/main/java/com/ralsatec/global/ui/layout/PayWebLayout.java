/*
 * Shows a payment page in a WebView and turns its redirects into a payment result. bindArguments
 * takes the page URL, a success prefix, a failure prefix and the order details from the layout
 * arguments, and initViews then loads that URL. PageWebViewClient watches each navigation. A URL
 * that starts with the success prefix reports success through finishMyCardPay. A failure prefix, a
 * load error or an SSL error ends the payment as failed. PageChromeClient drives the progress bar,
 * and the back key walks the WebView history before it offers the cancel prompt.
 */
package com.ralsatec.global.ui.layout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.R;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.ui.dialog.PayCancelTipDialog;
import com.ralsatec.global.ui.layout.manager.BaseLayout;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Map;

public class PayWebLayout extends BaseLayout {

    public WebView webView;
    public final boolean ready = false;

    public String url;
    /**
     * URL prefixes matched by handleUrl; a null prefix disables that branch.
     */
    public String urlGuard;
    public String urlFailed;

    /**
     * Order details read from the arguments and passed unchanged to the success notices.
     */
    public String orderNum;
    public double amount;
    public String currency;
    public String goodsId;

    public ProgressBar progressBar;
    public int progress = 0;

    public PayWebLayout(Activity activity) {
        super(activity);
    }

    /**
     * Maps the primary SslError code to a readable message used only for logging; unknown codes
     * get the generic invalid-certificate text.
     */
    public final String describeSslError(SslError e) {
        String what;
        switch (e.getPrimaryError()) {
            case SslError.SSL_DATE_INVALID:
                what = "The certificate date is invalid.";
                break;
            case SslError.SSL_EXPIRED:
                what = "The certificate has expired";
                break;
            case SslError.SSL_IDMISMATCH:
                what = "The certificate hostname does not match.";
                break;
            case SslError.SSL_INVALID:
                what = "The SSL certificate is invalid.";
                break;
            case SslError.SSL_NOTYETVALID:
                what = "The certificate is not yet valid.";
                break;
            case SslError.SSL_UNTRUSTED:
                what = "The SSL certificate is issued by an untrusted authority.";
                break;
            default:
                what = "The SSL certificate is invalid.";
        }
        return what;
    }

    @Override
    public int getToolbarId() {
        return 0;
    }

    @Override
    public int getContentViewId() {
        return R.layout.hg_sdk_layout_payweb;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initViews() {
        progressBar = findLayoutView(R.id.progressbar);
        webView = findLayoutView(R.id.webview);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new PageChromeClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // url must already hold a value from bindArguments at this point, because the page starts
        // loading before this method returns.
        webView.loadUrl(url);

        webView.getSettings().setSavePassword(false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void bindArguments(Map<String, Object> params) {
        super.bindArguments(params);
        url = getParam("url");
        urlGuard = getParam("url_guard");
        urlFailed = getParam("url_failed");
        orderNum = getParam("hgOrderNum");
        // The value is unboxed from the map, so the arguments must hold a Double under "amount".
        amount = getParam("amount");
        currency = getParam("currency");
        goodsId = getParam("goodsId");
    }

    public static Bundle parseUrl(String url) {
        try {
            URL u = new URL(url);
            Bundle b = parseQuery(u.getQuery());
            b.putAll(parseQuery(u.getRef()));
            return b;
        } catch (MalformedURLException e) {
            return new Bundle();
        }
    }

    /**
     * Splits on "&" and then "=", URL-decoding each side as UTF-8. A pair like "a=" splits to one
     * element and is stored with an empty value. A pair with more than one "=", such as "a=b=c",
     * splits to three elements and is dropped.
     */
    public static Bundle parseQuery(String query) {
        Bundle params = new Bundle();
        if (query != null) {
            String[] pairs = query.split("&");
            for (String value : pairs) {
                String[] pair = value.split("=");
                try {
                    if (pair.length == 2) {
                        params.putString(URLDecoder.decode(pair[0],
                                "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
                    } else if (pair.length == 1) {
                        params.putString(URLDecoder.decode(pair[0], "UTF-8"), "");
                    }
                } catch (UnsupportedEncodingException e) {
                    // shouldn't happen
                }
            }
        }
        return params;
    }

    /**
     * 处理支付成功结果
     */
    public final void finishMyCardPay(Bundle params) {
        // The extra notice, the switch to PayEmptyLayout and the two flag writes happen only for a
        // tourist login whose "isPoint" preference is still 0. Writing 1 keeps that branch from
        // running again on later payments.
        if (Global.getInstance().getLoginResult().getUserType() == ThirdChannel.TOURIST.getValueInt()
                && ConfigUtil.readConfigFromSharedPreferences(activity, "isPoint", 0) == 0) {
            Global.getInstance().noticePaySuccess(orderNum, amount, currency, goodsId, null,
                    "MyCard");
            startLayout(PayEmptyLayout.class, true);
            ConfigUtil.writeConfig2SharedPreferences(activity, "isPoint", 1);
            ConfigUtil.writeConfig2SharedPreferences(activity, "ispay", 1);
        }
        // Runs in every case: reports success to Global and then closes all layouts of the
        // activity.
        notifyPaySuccess(orderNum, amount, currency, goodsId, null, "MyCard");
    }

    /**
     * 处理支付失败结果
     */
    public final void failPay(Bundle params, String err) {
        // Reports state -2 with the given message; notifyPayFailure also closes the activity's
        // layouts.
        notifyPayFailure(-2, err);
    }

    @Override
    public boolean onBackPressed() {
        // Returns true on both paths, so the base behaviour of showing the previous layout never
        // runs from here.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {

            PayCancelTipDialog.showCancelTip(activity);
            return true;
        }

    }

    /**
     * Routes every navigation through handleUrl and ends the payment on load or SSL errors.
     */
    public class PageWebViewClient extends WebViewClient {

        /**
         * The success prefix is checked before the failure prefix, so a URL matching both counts
         * as success. Returning true stops the WebView from loading the redirect. Returning false
         * lets it load normally.
         */
        public final boolean handleUrl(WebView view, String url) {
            Logger.d("Redirect URL: " + url);
            if (urlGuard != null && url.startsWith(urlGuard)) {
                Logger.d("交易成功：SUCCESS!");
                Bundle params = PayWebLayout.parseUrl(url);
                finishMyCardPay(params);
                return true;
            }

            if (urlFailed != null && url.startsWith(urlFailed)) {
                Logger.d("交易失败：Failed!");
                Bundle params = PayWebLayout.parseUrl(url);
                String errorMessage = params.getString("error");
                // Falls back to "pay failed" when the failure URL carries no usable "error"
                // parameter.
                if (TextHelper.isBlank(errorMessage)) {
                    errorMessage = "pay failed";
                }
                failPay(params, errorMessage);
                return true;
            }
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.d("onPageFinished");
            dismissProgressDialog();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d("onPageStarted url: " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.d("onReceivedError");
            // The failing URL's parameters are parsed but only the error description reaches
            // failPay.
            Bundle params = PayWebLayout.parseUrl(failingUrl);
            failPay(params, description);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Cancels the load on any certificate error instead of proceeding; the error is only
            // logged.
            handler.cancel();
            Logger.d(PayWebLayout.this.describeSslError(error));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.d("shouldOverrideUrlLoading url:" + url);
            return handleUrl(view, url);
        }
    }


    /**
     * Keeps the progress bar in step with page loading and hides it once loading completes.
     */
    public class PageChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (PayWebLayout.this.progressBar == null) {
                return;
            }
            // Raises low values so the bar never shows under 20; a report of 5 is drawn as 20.
            if (newProgress < 20) {
                newProgress = 20;
            }
            if (newProgress == 100) {
                PayWebLayout.this.progressBar.setVisibility(View.INVISIBLE);
            } else {
                // 4 is View.INVISIBLE, so a bar hidden after an earlier page finished is shown
                // again when a new load reports progress.
                if (4 == PayWebLayout.this.progressBar.getVisibility()) {
                    PayWebLayout.this.progressBar.setVisibility(View.VISIBLE);
                }
                PayWebLayout.this.progressBar.setProgress(newProgress);
            }

        }
    }
}
