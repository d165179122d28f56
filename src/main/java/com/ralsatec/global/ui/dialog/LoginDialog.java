/*
 * Shows a login dialog that lists the available login channels and starts the chosen login. Which
 * channels appear depends on Global switches, platform support and a SharedPreferences flag, and
 * they are drawn either as a row of icon TextViews or, in rectangle UI mode, as a RecyclerView
 * grid. initView chooses the path. If the config step is not done, it shows a spinner and calls
 * SdkInitializer; success builds the list, and failure shows a network error with a retry button.
 * Login results come back through the OnLoginListener methods. The shared loginInProgress flag and
 * closeProgressRunnable decide when the progress view is closed after returning to the dialog.
 */
package com.ralsatec.global.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belneria.hierarchy.account.LoginControlConfig;
import com.belneria.hierarchy.analytics.Tracker;
import com.belneria.hierarchy.state.StepTracker;
import com.belneria.hierarchy.login.CacheAutoLogin;
import com.belneria.hierarchy.login.LoginFlow;
import com.belneria.hierarchy.login.SdkInitializer;
import com.belneria.hierarchy.pcmode.GooglePcMode;
import com.belneria.hierarchy.recycler.BaseAdapter2;
import com.belneria.hierarchy.recycler.ItemViewHolder;
import com.belneria.hierarchy.support.LoginHelper;
import com.belneria.hierarchy.support.ResourceUtils;
import com.belneria.hierarchy.support.TextHelper;
import com.ralsatec.global.OnResultListener;
import com.ralsatec.global.R;
import com.ralsatec.global.SDKManager;
import com.ralsatec.global.analyze.DataAnalyzeUtils;
import com.ralsatec.global.bean.LoginMode;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.reflect.AiHelpUtil;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.third.ThirdController;
import com.ralsatec.global.third.domain.LoginResult;
import com.ralsatec.global.third.interfaces.OnLoginListener;
import com.ralsatec.global.ui.dialog.manger.BaseDialog;
import com.ralsatec.global.ui.dialog.manger.DialogManager;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;
import com.ralsatec.global.utils.ConstantUtils;
import com.ralsatec.global.utils.Logger;
import com.ralsatec.global.utils.ResUtils;
import com.ralsatec.global.widget.CustomHorizontalScrollView;
import com.ralsatec.global.widget.fancybuttons.FancyButton;
import com.ralsatec.global.widget.roundview.RoundFrameLayout;
import com.ralsatec.global.widget.roundview.RoundLinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class LoginDialog extends BaseDialog implements OnLoginListener {

    /**
     * Reused as the close button. showCloseButton swaps its image to a close icon after a slow
     * load.
     */
    public ImageView backImage;
    public LinearLayout loginListLayout;
    public LinearLayout progressLayout;

    /**
     * Pending task posted by showLoadingState that reveals the close button after 1.5 s. Init
     * success removes it and sets it to null.
     */
    public Runnable showCloseRunnable;
    public ImageView progressImage;
    public FancyButton continueButton;
    /**
     * Delayed window-tracking task posted by showAfter. cancelTrackRunnable drops it on any click
     * or on onStop.
     */
    public Runnable trackRunnable;
    /**
     * Taken from the "dialog_back" init parameter. It decides whether the back view starts visible
     * and whether the back key dismisses the dialog or only shows a toast.
     */
    public boolean backEnabled;

    /**
     * These labels are resolved once, when the instance is built, after the BaseDialog constructor
     * has returned.
     */
    public final String googleLabel = getString(R.string.hg_str_google);
    public final String longPlayGameLabel = getString(R.string.hg_str_login_long_play_game);

    public final String facebookLabel = getString(R.string.hg_str_facebook);
    public final String twitterLabel = getString(R.string.hg_str_twitter);
    public final String lineLabel = getString(R.string.hg_str_line);
    public final String hmsLabel = getString(R.string.hg_str_hms);
    public final String oppoLabel = getString(R.string.hg_str_oppo);
    public final String accountLabel = getString(R.string.hg_str_account);
    public final String touristLabel = getString(R.string.hg_str_tourist);
    public final String gamewithLabel = getString(R.string.hg_str_gamewith);
    public final String emailLabel = getString(R.string.hg_str_email);
    public final String suidLabel = getString(R.string.hg_str_relation_suid_login);
    public final String vkidLabel = getString(R.string.hg_str_vkid);

    /**
     * Time in milliseconds of the last login click that was accepted. It starts at 0, so the first
     * click always passes the 3.5 s throttle.
     */
    public long lastClickTime = 0L;
    public LinearLayout backLayout;

    /**
     * Set to true only when showCloseButton runs. A back-view click consumes it with getAndSet, so
     * setIsLoginClose is reported only when the view was acting as the close button.
     */
    public final AtomicBoolean closePending = new AtomicBoolean(false);
    /**
     * Replaced with a new list on every buildLoginModes call. initLoginView reads its size after
     * the list has been rebuilt.
     */
    public List<LoginMode> loginModes;
    public boolean rectangleUi;
    /**
     * True from the moment a login starts here until a login callback or onResume clears it.
     * startThirdLogin leaves it unset for VKID.
     */
    public boolean loginInProgress = false;
    /**
     * Posted by onResume with a 1 s delay. Each login callback removes it, so the progress view
     * closes early only if no result has arrived by then.
     */
    public Runnable closeProgressRunnable = new Runnable() {
        @Override
        public void run() {
            closeProgress();
        }
    };
    public LinearLayout helpLayout;

    /**
     * Reads the rectangle-UI switch before any view is built, because initLoginView and
     * updateLayoutParams both branch on it.
     */
    public LoginDialog(Activity activity) {
        super(activity);
        rectangleUi = SDKManager.getConfig().isEnableRectangleLoginUI();
        DataAnalyzeUtils.showLoginWindow(this.activity);
    }

    /**
     * The position indexes the same list object that was handed to the adapter in
     * setupLoginRecycler, so it matches the row that was bound.
     */
    private void onLoginItemClick(List items, View itemView, int position) {
        onLoginModeSelected((LoginMode) items.get(position));
    }

    private void trackWindowShown() {
        DataAnalyzeUtils.trackWindow(activity);
    }

    /**
     * Swaps the progress area back to the channel list and stops the spinner animation started in
     * showLoadingState.
     */
    public final void showLoginList() {
        loginListLayout.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
        progressImage.clearAnimation();
    }

    /**
     * compareAndSet only moves the flag from false to true, so showing the button again while it
     * is already armed changes nothing.
     */
    private void showCloseButton() {
        backLayout.setVisibility(View.VISIBLE);
        backImage.setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_dialog_img_close));
        closePending.compareAndSet(false, true);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.hg_sdk_dialog_login;
    }

    @Override
    public void setContentView(View view) {
        // The content view and the window attributes are both set to fill the screen. The visible
        // panel is sized separately in updateLayoutParams.
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置宽度为屏幕宽度
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        //设置居中显示
        lp.gravity = Gravity.CENTER;
        //设置生效
        getWindow().setAttributes(lp);
        // Tells Global the dialog is showing. onDestroy sends the matching false.
        Global.getInstance().noticeLoginDialogShow(true);
    }

    @Override
    public void initData(Map<String, Object> params) {
        super.initData(params);
        DataAnalyzeUtils.track(activity, "g_l_view_init_data");
        // Defaults to false when the parameter is missing. initView reads this value, so it takes
        // effect only if initData has already run.
        backEnabled = (boolean) getDataParam("dialog_back", false);

    }

    /**
     * Can run more than once: from the init callback, directly from initView, and again after Play
     * Game info arrives. Each run rebuilds the channel views from a fresh buildLoginModes result.
     */
    public final void initLoginView() {
        DataAnalyzeUtils.track(activity, "g_l_create_LoginList");
        showLoginList();
        helpLayout = findView(R.id.img_help);
        helpLayout.setOnClickListener(this);
        // The help entry stays visible only when Global allows the help dialog.
        if (!Global.getInstance().isShowHelpDialog()) {
            helpLayout.setVisibility(View.GONE);
        }
        TextView userAgreementText = findView(R.id.txt_user_agreement);
        TextHelper.setLoginProtocol(activity, userAgreementText);
        ImageView imageView = findViewById(R.id.img_logo);
        CommonUtils.setImageLogo(activity, imageView);

        FrameLayout scrollBarLayout = findViewById(R.id.fl_scroll_bar);
        CustomHorizontalScrollView scrollView = findViewById(R.id.horizontal_scroll_login_way);
        // 选择登录方式
        TextView chooseLoginWayTextView = findViewById(R.id.tv_choose_login_mode);
        // recyclerview
        RecyclerView rvLoginMode = findViewById(R.id.rv_login_mode);
        // 登录方式
        LinearLayout loginModeLayout = findViewById(R.id.ll_login_way);
        // Classic layout: a horizontal row inside a scroll view, with a custom scroll indicator
        // underneath.
        if (!rectangleUi) {
            //绘制登录渠道列表
            addLoginModeViews(loginModeLayout);
            rvLoginMode.setVisibility(View.GONE);
            chooseLoginWayTextView.setVisibility(View.VISIBLE);
            scrollBarLayout.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            // The threshold of 4 matches addLoginModeViews. Five or more items get fixed quarter
            // widths and overflow the row, so the indicator is shown only when the row can scroll.
            // INVISIBLE keeps its space in the layout.
            if (loginModes.size() > 4) {
                scrollBarLayout.setVisibility(View.VISIBLE);
            } else {
                scrollBarLayout.setVisibility(View.INVISIBLE);
            }
            ImageView scrollBarImage = findViewById(R.id.img_scroll_bar);
            ImageView scrollBackImage = findViewById(R.id.backView);
            // Each scroll event moves the indicator thumb through updateScrollBar.
            scrollView.setOnScrollListener((scrollX, scrollY) -> updateScrollBar(scrollBarLayout, scrollBarImage, scrollBackImage, scrollX, scrollY));
        } else {
            // Rectangle layout: a vertical grid of full-width buttons, with the classic row and
            // scroll indicator hidden.
            setupLoginRecycler(rvLoginMode);
            ((RoundLinearLayout) findViewById(R.id.rll_login_list)).setPadding(0, CommonUtils.dp2px(activity, 5), 0, CommonUtils.dp2px(activity, 5));
            // Hides the list layout that showLoginList made visible a moment earlier.
            loginListLayout.setVisibility(View.GONE);
            // On a wide screen outside Google PC mode, four or fewer items sit in a centred 325 dp
            // column. More items span the width with 100 dp side margins, to match the two-column
            // grid that setupLoginRecycler chooses for that case.
            if (isWideScreen() && !GooglePcMode.getInstance().isGooglePcMode()) {
                FrameLayout.LayoutParams layoutParams;
                if (loginModes.size() <= 4) {
                    layoutParams = new FrameLayout.LayoutParams(CommonUtils.dp2px(activity, 325), ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.leftMargin = CommonUtils.dp2px(activity, 100);
                    layoutParams.rightMargin = CommonUtils.dp2px(activity, 100);
                }
                layoutParams.gravity = Gravity.CENTER;
                rvLoginMode.setLayoutParams(layoutParams);

                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                tvParams.topMargin = CommonUtils.dp2px(activity, 5);
                tvParams.bottomMargin = CommonUtils.dp2px(activity, 5);
                chooseLoginWayTextView.setLayoutParams(tvParams);
            }

            // Keeps the panel at least 150 dp tall even when only one or two buttons are listed.
            findView(R.id.fl_login_parent).setMinimumHeight(CommonUtils.dp2px(activity, 150));
            rvLoginMode.setVisibility(View.VISIBLE);
            // In Google PC mode the list gets a fixed minimum size of 250 by 320 dp.
            // updateLayoutParams sizes the root to wrap_content in that mode.
            if (GooglePcMode.getInstance().isGooglePcMode()) {
                rvLoginMode.setMinimumHeight(CommonUtils.dp2px(activity, 250));
                rvLoginMode.setMinimumWidth(CommonUtils.dp2px(activity, 320));
            }
            chooseLoginWayTextView.setTextColor(Color.WHITE);
            userAgreementText.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
            userAgreementText.setTextColor(Color.WHITE);
            scrollBarLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the thumb by a start margin equal to the free track length scaled by scroll progress:
     * (backWidth − thumbWidth) × scrollX / maxScrollX. Example: track 200 px, thumb 50 px, scrollX
     * 150 of 300 gives 150 × 150 / 300 = 75 px. It does nothing while the indicator is not
     * visible.
     */
    public static void updateScrollBar(FrameLayout scrollBarLayout,
                                       ImageView imgScrollBar,
                                       ImageView backgroundImage,
                                       int scrollX, int maxScrollX) {
        if (scrollBarLayout.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) imgScrollBar.getLayoutParams();
            FrameLayout.LayoutParams backParams = (FrameLayout.LayoutParams) backgroundImage.getLayoutParams();

            int maxProgress = backParams.width - imgParams.width;
            // Multiplying before dividing keeps integer precision. Dividing first would round the
            // ratio to 0 or 1.
            int currentMargin = maxProgress * scrollX / maxScrollX;

            imgParams.setMarginStart(currentMargin);
            imgScrollBar.setLayoutParams(imgParams);
        }
    }

    /**
     * Clears the container and adds one bold TextView per mode, with the icon drawn above the
     * label. Four or fewer items share the width equally through weight 1. More items each get
     * (layoutWidth − 50 dp) / 4, so exactly four fit and the rest scroll. Example: a 1000 px width
     * with 50 dp = 150 px gives 850 / 4 = 212 px per item.
     */
    public final void addLoginModeViews(LinearLayout container) {
        DataAnalyzeUtils.track(activity, "g_l_view_createUI");
        container.removeAllViews();
        List<LoginMode> loginModes = buildLoginModes();
        for (LoginMode item : loginModes) {
            TextView textView = new TextView(activity);
            LinearLayout.LayoutParams lp = loginModes.size() <= 4 ?
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                    :
                    new LinearLayout.LayoutParams((getLayoutWidth() - dp2px(50)) / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(lp);
            Drawable drawable = activity.getResources().getDrawable(item.getDrawableId());
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());//必须设置图片大小，否则不显示
            textView.setCompoundDrawables(null, drawable, null, null);
            textView.setCompoundDrawablePadding(12);
            textView.setText(item.getLoginName());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            textView.setTextColor(activity.getResources().getColor(ResUtils.id(activity, R.color.hg_sdk_font_color_17)));
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            textView.setSingleLine(true);
            container.addView(textView);
            textView.setOnClickListener(this);
            // onClick reads this tag at click time to find the chosen mode, so the tag is what
            // ties a view to its LoginMode.
            textView.setTag(item);
        }
    }

    /**
     * Binds each mode to a white rounded card with its rectangle icon. The card's shadow takes the
     * mode's background colour.
     */
    public final void setupLoginRecycler(RecyclerView rvLoginMode) {
        List loginModes = buildLoginModes();
        BaseAdapter2<LoginMode> adapter = new BaseAdapter2<LoginMode>(activity, loginModes) {

            @Override
            public int getItemLayout(int viewType) {
                return ResourceUtils.getLayoutId(context, "hg_sdk_item_login_mode");
            }

            @Override
            public void bindItem(ItemViewHolder holder, int position, LoginMode item) {
                // Eight values give an x and a y radius for each of the four corners, all 4 dp.
                float[] radius = new float[]{dp2px(4), dp2px(4), dp2px(4), dp2px(4),
                        dp2px(4), dp2px(4), dp2px(4), dp2px(4)};
                RoundRectShape mRoundRRectShape = new RoundRectShape(radius, null, null);
                ShapeDrawable mBGDrawable = new ShapeDrawable(mRoundRRectShape);
                mBGDrawable.getPaint().setColor(Color.WHITE);
                // A shadow blur of 4 dp with offsets of 2 px right and 10 px down, tinted with the
                // mode's background colour.
                mBGDrawable.getPaint().setShadowLayer(dp2px(4), 2, 10, item.getBgColor());


                holder.getView(ResourceUtils.getViewId(context, "ll_item")).setBackground(mBGDrawable);
                ImageView imageView = holder.getImageView(ResourceUtils.getViewId(context, "img"));
                imageView.setImageResource(item.getRectangleDrawableId());
                TextView text = holder.getTextView(ResourceUtils.getViewId(context, "text"));
                text.setTextColor(Color.BLACK);
                // The short name is used in the two-column wide-screen grid, where cells are
                // narrower. The long name ("login with …") is used in the single column.
                text.setText((loginModes.size() > 4 && isWideScreen()) ? item.getLoginName() : item.getLongLoginName());
            }
        };
        // Two columns only when there are more than four modes, the screen is wide and Google PC
        // mode is off. Otherwise one column.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(activity, loginModes.size() > 4 && isWideScreen() && !GooglePcMode.getInstance().isGooglePcMode() ? 2 : 1, GridLayoutManager.VERTICAL, false);
        rvLoginMode.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener((itemView, position) -> onLoginItemClick(loginModes, itemView, position));
        rvLoginMode.setAdapter(adapter);
    }

    /**
     * Builds modes in a fixed order: Google, Play Game, Facebook, Twitter, email, SUID, Line,
     * GameWith, HMS, OPPO, account, VKID. Before each enabled mode is added, addModeIfSize3
     * inserts the tourist mode if exactly three are already listed. Example: with Google,
     * Facebook, Twitter and email enabled, the list becomes Google, Facebook, Twitter, tourist,
     * email. The list only grows, so tourist is added at most once.
     */
    public final List<LoginMode> buildLoginModes() {
        loginModes = new ArrayList<>();
        LoginMode touristMode = new LoginMode(ThirdChannel.TOURIST.getValueInt(),
                ResUtils.id(activity, R.drawable.hg_sdk_icon_tourist), touristLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_tourist), getString(R.string.hg_str_login_long_guest),
                Color.parseColor("#33B39F"), Color.WHITE);
        // Tourist visibility: true when Global says to show it. Otherwise only a stored
        // "hgIsShowTourist" of 0 hides it, so a missing value (default −1) still shows it.
        // Global.isShowQk must also be true for it to be added.
        boolean showTourist;
        if (!Global.getInstance().isShowTouristButton()) {
            int spIsShow = ConfigUtil.readConfigFromSharedPreferences(activity, "hgIsShowTourist", -1);
            Log.d("hgsdk", "spIsShow:" + spIsShow);
            showTourist = spIsShow != 0;
        } else {
            showTourist = true;
        }

        LoginMode googleMode = new LoginMode(ThirdChannel.GOOGLE.getValueInt(),
                ResUtils.id(activity, R.drawable.hg_sdk_icon_google), googleLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_google_rectangle), getString(R.string.hg_str_login_long_google),
                Color.WHITE, Color.BLACK);
        if (Global.getInstance().isShowGp() && ThirdChannel.GOOGLE.isSupport()) {
            addModeIfSize3(showTourist, touristMode);
            loginModes.add(googleMode);
        }

        // The token is filled by fetchPlayGameInfo. While it is empty, the default long label is
        // used; once it is set, the label becomes the formatted "login with <token>" text. Both
        // the short and the long name use this label.
        String playGameName = GooglePcMode.getInstance().getToken();
        String playGameLabel = TextUtils.isEmpty(playGameName) ? longPlayGameLabel
                : String.format(getString(R.string.hg_str_login_with), playGameName);
        LoginMode playGameMode = new LoginMode(ThirdChannel.PLAY_GAME.getValueInt(),
                ResUtils.id(activity, R.drawable.hg_sdk_icon_play_game), playGameLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_play_game), playGameLabel, Color.WHITE, Color.BLACK);
        if (Global.getInstance().isShowPlayGame() && ThirdChannel.PLAY_GAME.isSupport()) {
            addModeIfSize3(showTourist, touristMode);
            loginModes.add(playGameMode);
        }

        LoginMode facebookMode = new LoginMode(ThirdChannel.FB.getValueInt(),
                ResUtils.id(activity, R.drawable.hg_sdk_icon_facebook), facebookLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_facebook), getString(R.string.hg_str_login_long_facebook),
                Color.parseColor("#3B5999"), Color.WHITE);
        if (Global.getInstance().isShowFb() && ThirdChannel.FB.isSupport()) {
            addModeIfSize3(showTourist, touristMode);
            loginModes.add(facebookMode);
        }

        LoginMode twitterMode = new LoginMode(ThirdChannel.TWITTER.getValueInt(),
                ResUtils.id(activity, R.drawable.hg_sdk_icon_twitter), twitterLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_twitter), getString(R.string.hg_str_login_long_twitter),
                Color.parseColor("#00ACED"), Color.WHITE);
        if (Global.getInstance().isShowTwitter() && ThirdChannel.TWITTER.isSupport()) {
            addModeIfSize3(showTourist, touristMode);
            loginModes.add(twitterMode);
        }

        LoginMode emailMode = new LoginMode(ThirdChannel.EMAIL_LOGIN.getValueInt(),
                ResUtils.id(activity, R.drawable.hg_sdk_icon_email_login), emailLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_email_login), getString(R.string.hg_str_login_long_email),
                Color.parseColor("#5F69E5"), Color.WHITE);
        // Email, SUID, GameWith and account depend only on their Global switch, with no isSupport
        // check.
        if (Global.getInstance().isShowEmailLogin()) {
            addModeIfSize3(showTourist, touristMode);
            loginModes.add(emailMode);
        }

        LoginMode suidMode = new LoginMode(ThirdChannel.SUID_PSD_LOGIN.getValueInt(),
                ResUtils.id(activity, R.drawable.hg_sdk_icon_suid), suidLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_suid), getString(R.string.hg_str_login_long_suid),
                Color.parseColor("#4BABEC"), Color.WHITE);
        if (Global.getInstance().isShowUname()) {
            addModeIfSize3(showTourist, touristMode);
            loginModes.add(suidMode);
        }

        LoginMode lineMode = new LoginMode(ThirdChannel.LINE.getValueInt(),
                ResUtils.id(activity, R.drawable.hg_sdk_icon_line), lineLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_line), getString(R.string.hg_str_login_long_line),
                Color.parseColor("#00B900"), Color.WHITE);
        if (Global.getInstance().isShowLine() && ThirdChannel.LINE.isSupport()) {
            addModeIfSize3(showTourist, touristMode);
            loginModes.add(lineMode);
        }

        LoginMode gamewithMode = new LoginMode(ThirdChannel.GAMEWITH.getValueInt(),
                ResUtils.id(activity, R.drawable.hg_sdk_icon_gamewith), gamewithLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_gamewith), getString(R.string.hg_str_login_long_gamewith),
                Color.parseColor("#35B793"), Color.WHITE);
        if (Global.getInstance().isShowGameWith()) {
            addModeIfSize3(showTourist, touristMode);
            loginModes.add(gamewithMode);
        }

        LoginMode hmsMode = new LoginMode(ThirdChannel.HMS_LOGIN.getValueInt(),
                ResUtils.id(activity, R.drawable.hg_sdk_icon_login_hms), hmsLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_login_hms), getString(R.string.hg_str_login_long_hms),
                Color.parseColor("#DB0000"), Color.WHITE);
        if (Global.getInstance().isShowHmsLogin() && ThirdChannel.HMS_LOGIN.isSupport()) {
            addModeIfSize3(showTourist, touristMode);
            loginModes.add(hmsMode);
        }

        LoginMode oppoMode = new LoginMode(ThirdChannel.OPPO_LOGIN.getValueInt(),
                ResUtils.id(activity, R.drawable.hg_sdk_icon_login_oppo), oppoLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_login_oppo_rectangle),
                getString(R.string.hg_str_login_long_oppo), Color.WHITE, Color.BLACK);
        if (Global.getInstance().isShowOPPOLogin() && ThirdChannel.OPPO_LOGIN.isSupport()) {
            addModeIfSize3(showTourist, touristMode);
            loginModes.add(oppoMode);
        }

        LoginMode accountMode = new LoginMode(ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt(),
                ResUtils.id(activity, R.drawable.hg_sdk_icon_account), accountLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_account), getString(R.string.hg_str_login_long_account),
                Color.parseColor("#585C6A"), Color.WHITE);
        if (Global.getInstance().isShowAccount()) {
            addModeIfSize3(showTourist, touristMode);
            loginModes.add(accountMode);
        }

        LoginMode vkidMode = new LoginMode(ThirdChannel.VKID.getValueInt(),
                ResUtils.id(activity, R.drawable.hg_sdk_icon_vkid), vkidLabel,
                ResUtils.id(activity, R.drawable.hg_sdk_icon_vkid), getString(R.string.hg_str_login_long_vkid),
                Color.parseColor("#0077FF"), Color.WHITE);
        if (Global.getInstance().isShowVKID() && ThirdChannel.VKID.isSupport()) {
            addModeIfSize3(showTourist, touristMode);
            loginModes.add(vkidMode);
        }

        // 渠道不足时在末尾补上游客登录
        if (loginModes.size() <= 3 && Global.getInstance().isShowQk() && showTourist) {
            loginModes.add(touristMode);
        }
        // The event name carries the final count, for example "g_l_view_l_size_5".
        DataAnalyzeUtils.track(activity, "g_l_view_l_size_" + loginModes.size());
        return loginModes;
    }

    /**
     * Looks up the shared views and wires the retry, back and help clicks. It then either requests
     * the config or builds the list at once, and may also fetch Play Game account info.
     */
    @Override
    public void initView() {
        DataAnalyzeUtils.track(activity, "g_l_view_init_view");
        loginListLayout = findViewById(R.id.login_list_layout);

        progressLayout = findViewById(R.id.login_progress_layout);
        progressImage = findViewById(R.id.login_progress_img);
        continueButton = findViewById(R.id.login_progress_continue);
        continueButton.setOnClickListener(this);

        backLayout = findView(R.id.img_back);
        backImage = findViewById(R.id.image_view_back);
        backLayout.setOnClickListener(this);

        // Without the dialog_back parameter the back view stays hidden until a slow load reveals
        // it as a close button.
        if (backEnabled) {
            backLayout.setVisibility(View.VISIBLE);
        }

        // Without a loaded config, fetch it first; initLoginView then runs from onSuccess.
        // Otherwise build the list at once and, if the init request has not yet succeeded, init
        // from cached data only.
        if (!StepTracker.isDone(StepTracker.Step.Config)) {
            requestLoginList();
        } else {
            initLoginView();
            if (!StepTracker.isDone(StepTracker.Step.Init_Req_Succ)) {
                SdkInitializer.initFromCacheOnly(activity);
            }
        }

        // Only in Google PC mode with Play Game enabled and no stored token. The fetch result
        // rebuilds the list so the Play Game entry shows the account name.
        if (shouldPlayGameLogin() && TextUtils.isEmpty(GooglePcMode.getInstance().getToken())) {
            fetchPlayGameInfo();
        }
    }

    /**
     * Runs a Play Game login only to read account details into GooglePcMode: openId as the
     * payload, username as the token and access token as the channel. Failure and cancel are
     * ignored, so the list keeps its default Play Game label.
     */
    public final void fetchPlayGameInfo() {
        Logger.d("LoginDialog", "getPlayGameInfo.");
        ThirdController.loginThird(activity, ThirdChannel.PLAY_GAME, new OnLoginListener() {
            @Override
            public void onLoginSucceed(ThirdChannel channel, LoginResult result) {
                Logger.d("LoginDialog", "getPlayGameInfo success, start to query.");
                GooglePcMode.getInstance().setPayload(result.getOpenId());
                GooglePcMode.getInstance().setToken(result.getUsername());
                GooglePcMode.getInstance().setChannel(result.getAccessToken());
                // update UI.
                initLoginView();
            }

            @Override
            public void onLoginFailed(ThirdChannel channel, String failReason) {

            }

            @Override
            public void onLoginCancel(ThirdChannel channel) {
            }
        });
    }

    /**
     * Shows the loading state and starts SDK init. It is also the retry path behind the continue
     * button.
     */
    public final void requestLoginList() {
        DataAnalyzeUtils.track(activity, "g_l_init_LoginList");
        showLoadingState();//显示加载状态
        SdkInitializer.startInit(activity, new SdkInitializer.InitCallback() {
            @Override
            public void onSuccess(LoginControlConfig config, boolean cache) {
                // Stops the delayed close-button reveal, so a fast success never shows it.
                if (showCloseRunnable != null) {//取消延时执行
                    handler.removeCallbacks(showCloseRunnable);
                    showCloseRunnable = null;
                }
                Tracker.track(activity, "g_l_getlogtype", "login_list",
                        LoginHelper.getLoginTypesText());
                LoginHelper.registerDevice(activity);
                initLoginView();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // Reports the error message and code, then swaps the spinner for the network-error
                // image and the retry button.
                Tracker.trackEvent(activity, "g_l_getlogtype", "req_err",
                        "req_err", message, "req_code", errorCode);
                showNetworkError();
            }
        });
    }

    /**
     * Rejects clicks less than 3500 ms after the last accepted one. Rejected clicks do not move
     * lastClickTime, so tapping repeatedly does not extend the wait. Example: accepted at 10000;
     * 12000 is rejected; 13500 passes because 13500 − 10000 = 3500 is not below 3500.
     */
    public final boolean isTooFrequent(long currentClickTime) {
        if (currentClickTime - lastClickTime < 3500) {
            return true;
        }
        lastClickTime = currentClickTime;
        return false;
    }

    /**
     * Maps the mode's integer type to a login path. Email is the only third-party channel started
     * without the progress view. Account and SUID use SDKManager flows instead. An unmatched type
     * does nothing.
     */
    public final void onLoginModeSelected(LoginMode loginMode) {
        if (loginMode.getType() == ThirdChannel.GOOGLE.getValueInt()) {
            startThirdLogin(ThirdChannel.GOOGLE, ThirdChannel.GOOGLE.getValueInt(), true);
        } else if (loginMode.getType() == ThirdChannel.PLAY_GAME.getValueInt()) {
            startThirdLogin(ThirdChannel.PLAY_GAME, ThirdChannel.PLAY_GAME.getValueInt(), true);
        } else if (loginMode.getType() == ThirdChannel.VKID.getValueInt()) {
            startThirdLogin(ThirdChannel.VKID, ThirdChannel.VKID.getValueInt(), true);
        } else if (loginMode.getType() == ThirdChannel.FB.getValueInt()) {
            startThirdLogin(ThirdChannel.FB, ThirdChannel.FB.getValueInt(), true);
        } else if (loginMode.getType() == ThirdChannel.TWITTER.getValueInt()) {
            startThirdLogin(ThirdChannel.TWITTER, ThirdChannel.TWITTER.getValueInt(), true);
        } else if (loginMode.getType() == ThirdChannel.LINE.getValueInt()) {
            startThirdLogin(ThirdChannel.LINE, ThirdChannel.LINE.getValueInt(), true);
        } else if (loginMode.getType() == ThirdChannel.HMS_LOGIN.getValueInt()) {
            startThirdLogin(ThirdChannel.HMS_LOGIN, ThirdChannel.HMS_LOGIN.getValueInt(), true);
        } else if (loginMode.getType() == ThirdChannel.OPPO_LOGIN.getValueInt()) {
            startThirdLogin(ThirdChannel.OPPO_LOGIN, ThirdChannel.OPPO_LOGIN.getValueInt(), true);
        } else if (loginMode.getType() == ThirdChannel.GAMEWITH.getValueInt()) {
            startThirdLogin(ThirdChannel.GAMEWITH, ThirdChannel.GAMEWITH.getValueInt(), true);
        } else if (loginMode.getType() == ThirdChannel.EMAIL_LOGIN.getValueInt()) {
            startThirdLogin(ThirdChannel.EMAIL_LOGIN, ThirdChannel.EMAIL_LOGIN.getValueInt(), false);
        } else if (loginMode.getType() == ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt()) {
            startAccountLogin();
        } else if (loginMode.getType() == ThirdChannel.TOURIST.getValueInt()) {
            startThirdLogin(ThirdChannel.TOURIST, ThirdChannel.TOURIST.getValueInt(), true);
        } else if (loginMode.getType() == ThirdChannel.SUID_PSD_LOGIN.getValueInt()) {
            startSuidLogin();
        }
    }

    //第三方登陆频率限制
    public final void startThirdLogin(ThirdChannel channel, int clickType, boolean needProgress) {
        if (isTooFrequent(System.currentTimeMillis())) return;
        ConstantUtils.sClickedLoginType = clickType;
        if (needProgress) {
            showProgress();
        }
        if (clickType != ThirdChannel.VKID.getValueInt()) {
            loginInProgress = true;
        }
        DataAnalyzeUtils.chooseLoginType(activity, "1", channel.getTag(), "0");
        ThirdController.loginThird(activity, channel, LoginDialog.this);
    }

    //account登陆频率限制
    public final void startAccountLogin() {
        if (isTooFrequent(System.currentTimeMillis())) return;
        ConstantUtils.sClickedLoginType = ThirdChannel.ACCOUNT_PSD_LOGIN.getValueInt();
        DataAnalyzeUtils.chooseLoginType(activity, "1", "account", "0");
        loginInProgress = true;
        ConstantUtils.sdkAutoCallLogin = true;
        SDKManager.accountPasswordLogin(activity, new OnResultListener() {
            @Override
            public void onResult(Intent intent) {
                CacheAutoLogin.handleLoginResult(activity, intent,
                        ThirdChannel.ACCOUNT_PSD_LOGIN.getTag());
            }
        });
    }

    //SUID登陆频率限制
    public final void startSuidLogin() {
        // Same throttle and flag handling as the account flow. The result is handled by
        // CacheAutoLogin under the SUID tag.
        if (isTooFrequent(System.currentTimeMillis())) return;
        ConstantUtils.sClickedLoginType = ThirdChannel.SUID_PSD_LOGIN.getValueInt();
        DataAnalyzeUtils.chooseLoginType(activity, "1", "SUID", "0");
        loginInProgress = true;
        ConstantUtils.sdkAutoCallLogin = true;
        SDKManager.suidLogin(activity, true, new OnResultListener() {
            @Override
            public void onResult(Intent intent) {
                CacheAutoLogin.handleLoginResult(activity, intent,
                        ThirdChannel.SUID_PSD_LOGIN.getTag());
            }
        });
    }

    /**
     * Any click first cancels the pending 20 s window tracking. A LoginMode tag is checked before
     * the view identities, so channel views are always treated as login choices.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        cancelTrackRunnable();
        Object tag = v.getTag();
        if (tag instanceof LoginMode) {
            LoginMode loginMode = (LoginMode) tag;
            onLoginModeSelected(loginMode);
        } else if (v == helpLayout) {
            AiHelpUtil.updateUserInfo(activity);
            // If the bot support screen does not open, the built-in help dialog is shown as an
            // overlay. The tracking call records which of the two opened.
            boolean show = AiHelpUtil.showBotSupport();
            if (!show) {
                // show native support.
                DialogManager.show(activity, HelpSupportDialog.class, createParams()
                        .put("key_overlay", Boolean.TRUE));
            }
            DataAnalyzeUtils.clickLoginHelp(activity, show);
        } else if (v == backLayout) {
            // Reports a user close only when the view was armed as a close button by the slow-load
            // timer. The dialog is dismissed either way.
            if (closePending.getAndSet(false)) {
                Global.getInstance().setIsLoginClose();
            }
            DialogManager.dismiss(activity);
        } else if (v == continueButton) {
            //重新请求
            requestLoginList();
        }
    }

    /**
     * Removes the pending tracking task and clears the field, so a second call does nothing.
     */
    public final void cancelTrackRunnable() {
        Runnable runnable = trackRunnable;
        if (runnable != null) {
            handler.removeCallbacks(runnable);
            trackRunnable = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancelling here keeps the 20 s window event from firing after the dialog has stopped.
        cancelTrackRunnable();
    }

    /**
     * The close-button timer is left running here, so after 1.5 s the user can still close the
     * dialog from the error screen.
     */
    public final void showNetworkError() {
        loginListLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        progressImage.clearAnimation();
        continueButton.setVisibility(View.VISIBLE);
        progressImage.setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_login_wifi));
    }

    public final void showLoadingState() {
        // If loading takes longer than 1.5 s, a close button appears. onSuccess cancels it;
        // onFailure does not, so it still fires after a failure.
        showCloseRunnable = () -> showCloseButton();
        handler.postDelayed(showCloseRunnable, 1500L);
        loginListLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        continueButton.setVisibility(View.GONE);
        progressImage.setImageResource(ResUtils.id(activity, R.drawable.hg_sdk_login_loading));
        // Rotates from 360° to 0° around the image centre, one turn every 2 s at constant speed,
        // repeating until clearAnimation is called by showLoginList or showNetworkError.
        RotateAnimation rotateAnimation = new RotateAnimation(360, 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5F);
        rotateAnimation.setDuration(2000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        progressImage.startAnimation(rotateAnimation);
    }

    /**
     * Play Game info is fetched only when both Google PC mode and the Play Game switch are on.
     */
    public final boolean shouldPlayGameLogin() {
        return GooglePcMode.getInstance().isGooglePcMode() && Global.getInstance().isShowPlayGame();
    }

    /**
     * Inserts tourist as the fourth entry when exactly three modes are listed and tourist may be
     * shown. buildLoginModes calls it before each enabled mode, so tourist is never last while
     * more modes follow.
     */
    public final void addModeIfSize3(boolean isTourist, LoginMode touristMode) {
        if (loginModes.size() == 3 && Global.getInstance().isShowQk() && isTourist) {
            loginModes.add(touristMode);
        }
    }

    @Override
    public void onBackPressed() {
        // Without the back option the dialog cannot be closed with the back key; a "please log in
        // first" toast is shown instead.
        if (backEnabled) {
            dismiss();
        } else {
            CommonUtils.showToast(activity, activity.getString(ResUtils.id(activity, R.string.hg_str_please_login_first)), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showAfter() {
        super.showAfter();
        DataAnalyzeUtils.track(activity, "g_l_view_end");
        //20秒后上报窗口统计
        trackRunnable = () -> trackWindowShown();
        // The window event fires only if the dialog stays shown 20 s with no click and no onStop
        // in between, since both cancel it.
        handler.postDelayed(trackRunnable, 20 * 1000L);
    }

    /**
     * Clears the in-progress flag and removes any pending delayed close before closing progress
     * immediately, so the delayed close cannot run twice.
     */
    @Override
    public void onLoginCancel(ThirdChannel channelId) {
        DataAnalyzeUtils.loginCallBack(activity, "1", channelId.getTag(), "0", "0", "cancel");
        loginInProgress = false;
        handler.removeCallbacks(closeProgressRunnable);
        showToast(getString(R.string.hg_str_login_cancle));
        closeProgress();
    }

    @Override
    public void onLoginFailed(ThirdChannel channelId, String failReason) {
        // The fail reason is both reported to analytics and shown as the toast text.
        DataAnalyzeUtils.loginCallBack(activity, "1", channelId.getTag(), "0", "0", failReason);
        loginInProgress = false;
        handler.removeCallbacks(closeProgressRunnable);
        showToast(failReason);
        closeProgress();
    }

    /**
     * Progress is not closed here. The channel result is handed to LoginFlow, with this dialog as
     * the listener for its outcome.
     */
    @Override
    public void onLoginSucceed(ThirdChannel channelId, LoginResult result) {
        loginInProgress = false;
        handler.removeCallbacks(closeProgressRunnable);
        LoginFlow.loginWithChannel(activity, channelId, result, this, false);
    }

    /**
     * Returning to the dialog while a login is still marked in progress, for example after an
     * external login screen, schedules the progress close 1 s later. A login callback arriving
     * within that second removes it and handles progress itself.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (loginInProgress) {
            loginInProgress = false;
            handler.postDelayed(closeProgressRunnable, 1000);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the true sent in setContentView.
        Global.getInstance().noticeLoginDialogShow(false);
    }

    /**
     * Sizes the visible panel. In rectangle mode it uses match_parent width, with height
     * match_parent on wide screens and wrap_content otherwise. Google PC mode forces wrap_content
     * for both. The outer background is dimmed and the corners squared. Classic mode keeps the
     * base width and sets height to layoutHeight × 1.077, truncated: 600 gives 646.
     */
    @Override
    public void updateLayoutParams() {
        super.updateLayoutParams();
        int width = getLayoutWidth();
        int height;
        View root = findView(R.id.layout_root);
        if (rectangleUi) {
            height = isWideScreen() ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            height = GooglePcMode.getInstance().isGooglePcMode() ? ViewGroup.LayoutParams.WRAP_CONTENT : height;
            width = GooglePcMode.getInstance().isGooglePcMode() ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            View realRoot = findView(R.id.fl_real_root);
            realRoot.setBackgroundColor(Color.BLACK);
            // setAlpha 0.7 applies to this view and everything drawn inside it.
            realRoot.setAlpha(0.7f);
            RoundFrameLayout roundFrameLayout = (RoundFrameLayout) root;
            roundFrameLayout.getDelegate().setCornerRadius(0);
        } else {
            height = (int) (getLayoutHeight() * 1.077);
        }
        // The event name carries the chosen size. Negative values are the wrap_content or
        // match_parent constants, not pixel sizes.
        DataAnalyzeUtils.track(activity, "g_l_view_w_h_" + width + "_" + height);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        root.setLayoutParams(layoutParams);
    }
}
