/*
 * Hosts a WebView for the customer-service page at Global's KF URL, adding language and packed
 * role, server and login details when role info exists. onCreate wires the close and back buttons
 * and configures the WebSettings. Its WebViewClient keeps http(s) links on the KF host inside the
 * view, opens others in an external app and cancels on SSL errors. Its WebChromeClient routes page
 * file-chooser requests to an image picker. The pending upload callback waits in filePathCallback
 * or filePathCallbacks until onActivityResult delivers the picked URIs or null and clears it.
 */
package com.ralsatec.global.ui.dialog.newui;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.belneria.hierarchy.locale.LanguageUtils;
import com.belneria.hierarchy.support.ResourceUtils;
import com.belneria.hierarchy.support.SignUtils;
import com.ralsatec.global.BaseActivity;
import com.ralsatec.global.domain.RoleInfo;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.WebInterface;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class KFActivity extends BaseActivity implements View.OnClickListener {
    public LinearLayout backButton;
    public LinearLayout closeButton;
    /**
     * Single-Uri callback stored by the openFileChooser overloads; onShowFileChooser uses the
     * array form in the next field. Each is set to null after it receives a value.
     */
    public ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathCallbacks;
    public ProgressBar progressBar;
    /**
     * When true, the next finished page load clears the WebView history and resets the flag.
     */
    public boolean needsClearHistory = false;
    public WebView webView;

    /**
     * Maps SslError primary codes to log text: 0 not yet valid, 1 expired, 2 hostname mismatch, 3
     * untrusted issuer, 4 date invalid. Any other code gets the generic invalid message.
     */
    public final String getSslErrorMessage(SslError sslError) {
        int primaryError = sslError.getPrimaryError();
        if (primaryError == 0) {
            return "The certificate is not yet valid.";
        }
        if (primaryError == 1) {
            return "The certificate has expired";
        }
        if (primaryError == 2) {
            return "The certificate hostname does not match.";
        }
        if (primaryError == 3) {
            return "The SSL certificate is issued by an untrusted authority.";
        }
        if (primaryError != 4) {
            return "The SSL certificate is invalid.";
        }
        return "The certificate date is invalid.";
    }

    public final void closeWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Without role info the base URL loads unchanged. With it, getLoginResult() must be non-null
     * or a NullPointerException ends loading. The language goes into the query and also into the
     * packed payload.
     */
    public final void loadKfUrl() throws UnsupportedEncodingException, JSONException {
        String str;
        Global instance = Global.getInstance();
        String kfUrl = instance.getKfUrl();
        Log.d("hgsdk", "base url :" + kfUrl);
        RoleInfo roleInfoResult = instance.getRoleInfoResult();
        if (roleInfoResult != null) {
            String roleId = roleInfoResult.getRoleId();
            String roleName = roleInfoResult.getRoleName();
            String serverId = roleInfoResult.getServerId();
            String serverName = roleInfoResult.getServerName();
            String suid = instance.getLoginResult().getSuid();
            String gameId = instance.getConfig().getGameId();
            String productCode = instance.getConfig().getProductCode();
            String username = instance.getLoginResult().getUsername();
            String packedData = SignUtils.buildParamsPayload("roleId", roleId, "serverId", serverId, "roleName", roleName, "serverName", serverName, "gameId", gameId, "uid", suid, "productId", productCode, "loginName", username, "lang", LanguageUtils.getLanguage(this));
            // Chooses the separator from any existing query: "base/kf" becomes "base/kf?lang=en",
            // and "base/kf?a=1" becomes "base/kf?a=1&lang=en"; "&data=" always follows.
            if (kfUrl.contains("?")) {
                str = kfUrl + "&lang=" + LanguageUtils.getLanguage(this);
            } else {
                str = kfUrl + "?lang=" + LanguageUtils.getLanguage(this);
            }
            String finalUrl = str + "&data=" + packedData;
            Log.d("hgsdk", "club final url:" + finalUrl);
            this.webView.loadUrl(finalUrl);
            return;
        }
        this.webView.loadUrl(kfUrl);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public final void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10000 && this.filePathCallbacks != null) {
            Uri[] results = null;
            if (resultCode == RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i2 = 0; i2 < clipData.getItemCount(); i2++) {
                        results[i2] = clipData.getItemAt(i2).getUri();
                    }
                }
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
            this.filePathCallbacks.onReceiveValue(results);
            this.filePathCallbacks = null;
        }
    }

    public final void launchFileChooser() {
        // GET_CONTENT limited to openable images; request code 10000 matches the checks in
        // onActivityResult.
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 10000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            if (this.filePathCallback == null && this.filePathCallbacks == null) {
                return;
            }
            Uri result = (data != null && resultCode == RESULT_OK) ? data.getData() : null;
            if (this.filePathCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, data);
                return;
            }
            if (this.filePathCallback == null) {
                return;
            }
            this.filePathCallback.onReceiveValue(result);
        } else {
            if (this.filePathCallback == null) {
                if (this.filePathCallbacks != null) {
                    this.filePathCallbacks.onReceiveValue(null);
                    this.filePathCallbacks = null;
                }
                return;
            }
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = null;
    }

    @Override
    public void onBackPressed() {
        // Hardware back walks the web history first and closes the activity only when no earlier
        // page exists.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            closeWithResult();
        }
    }

    @Override
    public void onClick(View v) {
        // The close button always closes. The back button goes back in history, or closes when
        // there is none. Other ids are ignored.
        int id = v.getId();
        if (id != ResourceUtils.getViewId(this, "activity_kf_close")) {
            if (id != ResourceUtils.getViewId(this, "activity_kf_back")) {
                return;
            }
            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return;
            }
        }
        closeWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(this, "hg_sdk_activity_kf"));
        try {
            this.webView = findViewById(ResourceUtils.getViewId(this, "activity_kf_web_view"));
            this.closeButton = findViewById(ResourceUtils.getViewId(this, "activity_kf_close"));
            this.closeButton.setOnClickListener(this);
            this.backButton = findViewById(ResourceUtils.getViewId(this, "activity_kf_back"));
            this.backButton.setOnClickListener(this);
            this.progressBar = findViewById(ResourceUtils.getViewId(this, "activity_kf_progress_bar"));
            WebSettings settings = this.webView.getSettings();
            // Page scripts get JavaScript, window opening and the WebInterface object under the
            // name "local_obj".
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setJavaScriptEnabled(true);
            this.webView.addJavascriptInterface(new WebInterface(this), "local_obj");
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setAllowFileAccess(true);
            settings.setDomStorageEnabled(true);
            settings.setAllowContentAccess(true);
            // Strictly greater than LOLLIPOP, so mixed content is blocked on API 22 and above and
            // left at the WebView default on 21.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // History is cleared before the check below, so the back button is hidden on
                    // the page that cleared it.
                    if (KFActivity.this.needsClearHistory) {
                        KFActivity.this.needsClearHistory = false;
                        KFActivity.this.webView.clearHistory();
                    }
                    if (KFActivity.this.webView.canGoBack()) {
                        KFActivity.this.backButton.setVisibility(View.VISIBLE);
                    } else {
                        KFActivity.this.backButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Non-http(s) schemes, and hosts that differ case-insensitively from the KF
                    // host, go to an external app and return true. If the KF host is null, every
                    // http(s) link stays inside. Parse errors are ignored and the load continues
                    // inside the view with the progress bar reset to 0.
                    try {
                        String scheme = Uri.parse(url).getScheme();
                        if (!"http".equals(scheme) && !"https".equals(scheme)) {
                            KFActivity.openBroswer(KFActivity.this, url);
                            return true;
                        }
                        String kfHost = Uri.parse(Global.getInstance().getKfUrl()).getHost();
                        if (kfHost != null && !kfHost.equalsIgnoreCase(Uri.parse(url).getHost())) {
                            KFActivity.openBroswer(KFActivity.this, url);
                            return true;
                        }
                    } catch (Throwable th) {
                    }
                    KFActivity.this.progressBar.setVisibility(View.VISIBLE);
                    KFActivity.this.progressBar.setProgress(0);
                    return super.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling stops the load, so a certificate problem leaves the page unloaded
                    // and the reason is only logged.
                    super.onReceivedSslError(view, handler, error);
                    handler.cancel();
                    Logger.d(KFActivity.this.getSslErrorMessage(error));
                }
            });
            this.webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    // Returning true tells the WebView this activity will answer the callback,
                    // which happens later in onActivityResult.
                    KFActivity.this.filePathCallbacks = filePathCallback;
                    KFActivity.this.launchFileChooser();
                    return true;
                }

                // Not annotated @Override; these overloads are only reached if the WebView calls
                // them by name.
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    KFActivity.this.filePathCallback = uploadMsg;
                    KFActivity.this.launchFileChooser();
                }

                public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                    KFActivity.this.filePathCallback = uploadMsg;
                    KFActivity.this.launchFileChooser();
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    KFActivity.this.filePathCallback = uploadMsg;
                    KFActivity.this.launchFileChooser();
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // At 100 the bar is hidden; shouldOverrideUrlLoading shows it again for the
                    // next in-view navigation.
                    if (newProgress == 100) {
                        KFActivity.this.progressBar.setVisibility(View.GONE);
                    } else {
                        KFActivity.this.progressBar.setProgress(newProgress);
                    }
                    super.onProgressChanged(view, newProgress);
                }
            });
            // Setup and loading run inside one try, so any exception here is caught without a
            // message and the page stays blank.
            loadKfUrl();
        } catch (Exception e) {
        }
    }

    /**
     * Sends a VIEW intent with BROWSABLE and NEW_TASK. It returns false, after printing the stack
     * trace, when starting it throws, for example when no app can handle the URL.
     */
    public static boolean openBroswer(Context context, String url) {
        Log.d("hgsdk", "openBroswer:" + url);
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
