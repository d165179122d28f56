package com.ralsatec.global;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's configuration: game identity, server addresses, UI switches and the third-party keys.
 * SDKManager keeps one static instance and merges each given config into it (merge / a).
 */
public class Config {
    private String gameId;
    private String productCode;
    private String productKey;
    private String projectId;
    private String channelId;
    private String channelImageId;
    private String cdnAddress;
    private String directAddress;
    private String cpUid;
    private String[] urlServer;

    private boolean log;
    private boolean goldTheme;
    private boolean silentLogin;
    private boolean enableRectangleLoginUI;
    private boolean enableLoginModelOneUi;
    private boolean demoApp;
    private boolean demoBusiness;
    private boolean pureUSDKVersion;

    private final Map<String, Object> thirdConfig = new HashMap<>();

    public Config() {
    }

    /**
     * Copies other into this config. Strings and the server list are taken only when set in
     * other, so an empty value never wipes a known one; a switch other turns on is turned on here
     * (one already on, e.g. by the PC-mode check, stays on); third-party keys are added to (or
     * replace) this config's keys. Merging a config into itself changes nothing.
     */
    public void merge(Config other) {
        if (other == null || other == this) {
            return;
        }
        if (!TextUtils.isEmpty(other.gameId)) gameId = other.gameId;
        if (!TextUtils.isEmpty(other.productCode)) productCode = other.productCode;
        if (!TextUtils.isEmpty(other.productKey)) productKey = other.productKey;
        if (!TextUtils.isEmpty(other.projectId)) projectId = other.projectId;
        if (!TextUtils.isEmpty(other.channelId)) channelId = other.channelId;
        if (!TextUtils.isEmpty(other.channelImageId)) channelImageId = other.channelImageId;
        if (!TextUtils.isEmpty(other.cdnAddress)) cdnAddress = other.cdnAddress;
        if (!TextUtils.isEmpty(other.directAddress)) directAddress = other.directAddress;
        if (!TextUtils.isEmpty(other.cpUid)) cpUid = other.cpUid;
        if (other.urlServer != null && other.urlServer.length > 0) urlServer = other.urlServer.clone();

        log |= other.log;
        goldTheme |= other.goldTheme;
        silentLogin |= other.silentLogin;
        enableRectangleLoginUI |= other.enableRectangleLoginUI;
        enableLoginModelOneUi |= other.enableLoginModelOneUi;
        demoApp |= other.demoApp;
        demoBusiness |= other.demoBusiness;
        pureUSDKVersion |= other.pureUSDKVersion;

        thirdConfig.putAll(other.thirdConfig);
    }

    /**
     * The name other versions of the SDK use for merge.
     */
    public void a(Config other) {
        merge(other);
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelImageId() {
        return channelImageId;
    }

    public void setChannelImageId(String channelImageId) {
        this.channelImageId = channelImageId;
    }

    public String getCdnAddress() {
        return cdnAddress;
    }

    public void setCdnAddress(String cdnAddress) {
        this.cdnAddress = cdnAddress;
    }

    public String getDirectAddress() {
        return directAddress;
    }

    public void setDirectAddress(String directAddress) {
        this.directAddress = directAddress;
    }

    public String getCpUid() {
        return cpUid;
    }

    public String[] getUrlServer() {
        return urlServer;
    }

    public void setUrlServer(String[] urlServer) {
        this.urlServer = urlServer;
    }

    public boolean isLog() {
        return log;
    }

    public void setLog(boolean log) {
        this.log = log;
    }

    public boolean isGoldTheme() {
        return goldTheme;
    }

    public void setGoldTheme(boolean goldTheme) {
        this.goldTheme = goldTheme;
    }

    public boolean isSilentLogin() {
        return silentLogin;
    }

    public void setSilentLogin(boolean silentLogin) {
        this.silentLogin = silentLogin;
    }

    public boolean isEnableRectangleLoginUI() {
        return enableRectangleLoginUI;
    }

    public void setEnableRectangleLoginUI(boolean enableRectangleLoginUI) {
        this.enableRectangleLoginUI = enableRectangleLoginUI;
    }

    public boolean isEnableLoginModelOneUi() {
        return enableLoginModelOneUi;
    }

    public void setEnableLoginModelOneUi(boolean enableLoginModelOneUi) {
        this.enableLoginModelOneUi = enableLoginModelOneUi;
    }

    public boolean isDemoApp() {
        return demoApp;
    }

    public void setDemoApp(boolean demoApp) {
        this.demoApp = demoApp;
    }

    public boolean isDemoBusiness() {
        return demoBusiness;
    }

    public void setDemoBusiness(boolean demoBusiness) {
        this.demoBusiness = demoBusiness;
    }

    public boolean isPureUSDKVersion() {
        return pureUSDKVersion;
    }

    public void setPureUSDKVersion(boolean pureUSDKVersion) {
        this.pureUSDKVersion = pureUSDKVersion;
    }

    /**
     * The third-party keys (ONE_STORE_PUBLIC_KEY, TAPTAP_CLIENT_ID, ...), the live map.
     */
    public Map<String, Object> getThirdConfig() {
        return thirdConfig;
    }

    /**
     * Adds one third-party key. An empty value is not stored, so a key is present only when the
     * host configured it (SDKManager starts a store or channel only for the keys present).
     */
    public void putThirdExtra(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        thirdConfig.put(key, value);
    }

    @Override
    public String toString() {
        // The product key is secret and stays out of the log.
        return "Config{" +
                "gameId='" + gameId + '\'' +
                ", productCode='" + productCode + '\'' +
                ", projectId='" + projectId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", channelImageId='" + channelImageId + '\'' +
                ", cdnAddress='" + cdnAddress + '\'' +
                ", directAddress='" + directAddress + '\'' +
                ", urlServer=" + Arrays.toString(urlServer) +
                ", log=" + log +
                ", goldTheme=" + goldTheme +
                ", silentLogin=" + silentLogin +
                ", enableRectangleLoginUI=" + enableRectangleLoginUI +
                ", enableLoginModelOneUi=" + enableLoginModelOneUi +
                ", demoApp=" + demoApp +
                ", demoBusiness=" + demoBusiness +
                ", pureUSDKVersion=" + pureUSDKVersion +
                ", thirdConfig=" + thirdConfig.keySet() +
                '}';
    }
}
