/*
 * Single entry point for the app's feature calls, held in one lazily created instance. Apart from
 * the version getters and three availability checks, its feature methods pass their arguments
 * unchanged to the FeatureManager singleton. Debug mode, server domains and the float-forbid flag
 * are therefore stored in FeatureManager, and the setters and getters here only reach them through
 * it. The club, pray and shop availability checks answer locally and only log, while the matching
 * show methods still go through FeatureManager. Version values are fixed constants.
 */
package com.torsato;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.torsato.utils.FeatureManager;
import com.ralsatec.bean.ShareInfo;
import com.ralsatec.listener.IShareListener;

public class BlocSdk {
    /**
     * Used only by the debug logs in isClubAvailable, isPrayAvailable, isShopAvailable, showClub,
     * showPray and showShop.
     */
    private static final String LOG_TAG = "frameLib.BlocSdk";

    /**
     * Volatile so that a thread taking the unlocked fast path in getInstance sees a fully
     * constructed object, not one whose reference was written before the constructor finished.
     */
    private volatile static BlocSdk instance;

    private BlocSdk() {
    }

    public static BlocSdk getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null here from each creating an instance.
        if (null == instance) {
            synchronized (BlocSdk.class) {
                if (null == instance)
                    instance = new BlocSdk();
            }
        }
        return instance;
    }

    /**
     * 获取debug模式
     *
     * @return
     */
    public boolean getBlocDebugMode() {
        // Reads the flag from FeatureManager, so a call to setBlocDebugMode on this facade is
        // reflected through the same shared object.
        return FeatureManager.getInstance().getBlocDebugMode();
    }

    /**
     * 获取绑定的域名
     *
     * @return
     */
    public String[] getServerUrl() {
        return FeatureManager.getInstance().getServerUrl();
    }

    public int getVersionCode() {
        return 50005;
    }

    public String getVersionDesc() {
        return getVersionName() + "_" + getVersionCode() + "_"+"20250210_1206";
    }

    public String getVersionName() {
        return "5.0.0.05";
    }

    /**
     * 隐藏绑定手机号的悬浮按钮
     *
     * @param activity
     */
    public void hideBindPhoneFloat(Activity activity) {
        FeatureManager.getInstance().hideBindPhoneFloat(activity);
    }

    /**
     * 隐藏悬浮窗
     *
     * @param activity
     */
    public void hideFloatView(Activity activity) {
        FeatureManager.getInstance().hideFloatView(activity);
    }

    public void initBlocSdk(Activity activity) {
        FeatureManager.getInstance().initBlocSdk(activity);
    }

    /**
     * 初始化悬浮窗
     *
     * @param activity
     */
    public void initFloatView(Activity activity, int margin_y, int expand_screen_ratio, int close_screen_ratio) {
        // Convenience overload that fixes gravity to "phone" and passes margin_y and both screen
        // ratios through unchanged, so it is the same as calling the five-argument form with that
        // gravity.
        FeatureManager.getInstance().initFloatView(activity, "phone", margin_y, expand_screen_ratio, close_screen_ratio);
    }

    /**
     * 初始化悬浮窗
     *
     * @param activity
     */
    public void initFloatView(Activity activity, String gravity, int margin_y, int expand_screen_ratio, int close_screen_ratio) {
        FeatureManager.getInstance().initFloatView(activity, gravity, margin_y, expand_screen_ratio, close_screen_ratio);
    }

    /**
     * 活动
     *
     * @return
     */
    public boolean isActivityAvailable(Activity activity) {
        return FeatureManager.getInstance().isActivityAvailable(activity);
    }

    /**
     * 俱乐部
     *
     * @return
     */
    public boolean isClubAvailable(Activity activity) {
        // Always returns true without asking FeatureManager. The activity argument is not read.
        Log.d(LOG_TAG, "isClubAvailable");
        return true;
    }

    /**
     * 赛事
     *
     * @return
     */
    public boolean isMatchAvailable(Activity activity) {
        return FeatureManager.getInstance().isMatchAvailable(activity);
    }

    /**
     * 小游戏
     *
     * @return
     */
    public boolean isMinGameAvailable(Activity activity) {
        return FeatureManager.getInstance().isMinGameAvailable(activity);
    }

    /**
     * 祈愿
     *
     * @return
     */
    public boolean isPrayAvailable(Activity activity) {
        Log.d(LOG_TAG, "isPrayAvailable");

        // Like isClubAvailable, the answer is a constant true and the activity is ignored.
        return true;
    }

    /**
     * 制作赛事奖励
     *
     * @return
     */
    public boolean isProduceAwardAvailable(Activity activity) {
        return FeatureManager.getInstance().isProduceAwardAvailable(activity);
    }

    /**
     * 制作赛事论坛
     *
     * @return
     */
    public boolean isProduceForumAvailable(Activity activity) {
        return FeatureManager.getInstance().isProduceForumAvailable(activity);
    }

    /**
     * 制作赛事专区
     *
     * @return
     */
    public boolean isProduceZoneAvailable(Activity activity) {
        return FeatureManager.getInstance().isProduceZoneAvailable(activity);
    }

    /**
     * 拉新活动
     *
     * @return
     */
    public boolean isPullNewAvailable(Activity activity) {
        return FeatureManager.getInstance().isPullNewAvailable(activity);
    }

    /**
     * 商城
     *
     * @return
     */
    public boolean isShopAvailable(Activity activity) {
        Log.d(LOG_TAG, "isShopAvailable");
        // Returns a constant true after logging, so any gating for the shop has to happen inside
        // showShop's path through FeatureManager.
        return true;

    }

    /**
     * 是否展示入口 入口位置
     *
     * @param entrance_id
     * @return
     */
    public boolean isShowEntrance(Context context, String entrance_id) {
        // The entrance_id string is passed as given. Which ids exist and what they map to is
        // decided by FeatureManager.
        return FeatureManager.getInstance().isShowEntrance(context, entrance_id);
    }

    /**
     * 是否显示红点
     *
     * @param entrance_id
     * @return
     */
    public boolean isShowRedPot(Context context, String entrance_id) {
        // Takes a Context rather than an Activity, so it can be called where only a context is at
        // hand. Both arguments are forwarded as given.
        return FeatureManager.getInstance().isShowRedPot(context, entrance_id);
    }

    /**
     * 攻略
     *
     * @return
     */
    public boolean isStrategyAvailable(Activity activity) {
        return FeatureManager.getInstance().isStrategyAvailable(activity);
    }

    /**
     * 设置debug模式
     *
     * @param enable
     */
    public void setBlocDebugMode(boolean enable) {
        FeatureManager.getInstance().setBlocDebugMode(enable);
    }

    /**
     * 设置 是否屏蔽悬浮窗
     *
     * @param is_forbid_float
     */
    public void setIsForbidFloat(boolean is_forbid_float) {
        FeatureManager.getInstance().setIsForbidFloat(is_forbid_float);
    }

    /**
     * 设置域名
     *
     * @param domains
     */
    public void setServerUrl(String[] domains) {
        FeatureManager.getInstance().setServerUrl(domains);
    }

    /**
     * 分享带弹窗列表
     *
     * @param activity
     * @param share_info
     * @param is_show_list
     * @param share_platform_flag
     * @param share_listener
     */
    @Deprecated
    public void share(Activity activity, ShareInfo share_info, boolean is_show_list, int share_platform_flag, IShareListener share_listener) {
        // Kept for existing callers although deprecated. The list flag, platform flag and listener
        // all reach FeatureManager unchanged.
        FeatureManager.getInstance().share(activity, share_info, is_show_list, share_platform_flag, share_listener);
    }

    /**
     * 活动
     *
     * @param activity
     */
    public void showActivity(Activity activity) {
        FeatureManager.getInstance().showActivity(activity);
    }

    /**
     * 显示绑定手机号的悬浮按钮
     *
     * @param activity
     */
    public void showBindPhoneFloat(Activity activity) {
        FeatureManager.getInstance().showBindPhoneFloat(activity);
    }

    /**
     * 公会
     *
     * @param activity
     */
    public void showClub(Activity activity) {
        Log.d(LOG_TAG, "showClub");
        // Unlike isClubAvailable, opening the club is not answered locally; it is forwarded after
        // the log line.
        FeatureManager.getInstance().showClub(activity);
    }

    public void showEntrance(Activity activity, String entrance_id) {
        // Forwards to FeatureManager's two-argument showEntrance rather than calling the
        // three-argument form with a default ext_json.
        FeatureManager.getInstance().showEntrance(activity, entrance_id);
    }

    /**
     * 显示入口 入口位置
     *
     * @param activity
     * @param entrance_id
     */
    public void showEntrance(Activity activity, String entrance_id, String ext_json) {
        // ext_json is passed as a raw string, so any JSON parsing happens in FeatureManager.
        FeatureManager.getInstance().showEntrance(activity, entrance_id, ext_json);
    }

    /**
     * 显示悬浮窗
     *
     * @param activity
     */
    public void showFloatView(Activity activity) {
        FeatureManager.getInstance().showFloatView(activity);
    }

    /**
     * 赛事
     *
     * @param activity
     */
    public void showMatch(Activity activity) {
        FeatureManager.getInstance().showMatch(activity);
    }

    /**
     * 小游戏
     *
     * @param activity
     */
    public void showMinGame(Activity activity) {
        FeatureManager.getInstance().showMinGame(activity);
    }

    /**
     * 祈愿
     *
     * @param activity
     */
    public void showPray(Activity activity) {
        Log.d(LOG_TAG, "showPray");

        FeatureManager.getInstance().showPray(activity);
    }

    /**
     * 制作赛事的奖励
     *
     * @param activity
     */
    public void showProduceAward(Activity activity) {
        FeatureManager.getInstance().showProduceAward(activity);
    }

    /**
     * 制作赛事的论坛
     *
     * @param activity
     */
    public void showProduceForum(Activity activity) {
        FeatureManager.getInstance().showProduceForum(activity);
    }

    /**
     * 制作赛事的专区
     *
     * @param activity
     */
    public void showProduceZone(Activity activity) {
        FeatureManager.getInstance().showProduceZone(activity);
    }

    /**
     * 拉新活动
     *
     * @param activity
     */
    public void showPullNew(Activity activity) {
        FeatureManager.getInstance().showPullNew(activity);
    }

    /**
     * 商城
     *
     * @param activity
     */
    public void showShop(Activity activity) {
        Log.d(LOG_TAG, "showShop");

        FeatureManager.getInstance().showShop(activity);
    }

    /**
     * 攻略
     *
     * @param activity
     */
    public void showStrategy(Activity activity) {
        FeatureManager.getInstance().showStrategy(activity);
    }
}
