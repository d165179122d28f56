package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsatec.bean.OrderInfo;
import com.ralsatec.bean.RoleInfo;
import com.ralsatec.bean.ShareInfo;
import com.ralsatec.bean.UserInfo;
import com.ralsatec.global.SDKManager;
import com.ralsatec.listener.IGlobalIDListener;
import com.ralsatec.listener.IResultListener;
import com.ralsatec.listener.IShareListener;
import com.torsato.TorsaTo;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: one button per facade call; every callback it receives is printed to stdout
 * ("GAME: ...") and shown at the bottom of the screen.
 */
public class GameActivity extends Activity {

    /**
     * Every callback received, in order (the start command prints them after each step).
     */
    public static final List<String> RECEIVED = new ArrayList<>();

    private TextView log;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        log = new TextView(this);
        root.addView(log);
        button(root, "init", () -> TorsaTo.getInstance().init(this, new TorsaTo.InitListener() {
            @Override
            public void onInitSuccess() {
                got("init success");
            }

            @Override
            public void onInitFailed(String msg) {
                got("init failed: " + msg);
            }
        }));
        button(root, "login", () -> TorsaTo.getInstance().login(this));
        button(root, "switch account", () -> TorsaTo.getInstance().switchAccount(this));
        button(root, "logout", () -> TorsaTo.getInstance().logout(this));
        button(root, "role report", () -> TorsaTo.getInstance().submitRoleInfo(this, role(), 1));
        button(root, "pay", () -> TorsaTo.getInstance().pay(this, order(), role(), new TorsaTo.PayListener() {
            @Override
            public void onPaySuccess(String sdkOrderId, String cpOrderId, String extra) {
                got("pay success: sdkOrderId=" + sdkOrderId + " cpOrderId=" + cpOrderId + " extra=" + extra);
            }

            @Override
            public void onPayFailed(String cpOrderId, String msg, int code) {
                got("pay failed: cpOrderId=" + cpOrderId + " msg=" + msg + " code=" + code);
            }

            @Override
            public void onPayCancel(String cpOrderId) {
                got("pay cancel: cpOrderId=" + cpOrderId);
            }
        }));
        button(root, "exit", () -> TorsaTo.getInstance().exit(this, new TorsaTo.ExitListener() {
            @Override
            public void onExitSuccess() {
                got("exit success");
                finish();
            }

            @Override
            public void onExitFailed(String msg) {
                got("exit failed: " + msg);
            }
        }));
        button(root, "account delete", () -> got("account delete dispatched: "
                + TorsaTo.getInstance().callExtendApi(this, TorsaTo.API_ACCOUNT_DELETE)));
        button(root, "customer service", () -> got("customer service dispatched: "
                + TorsaTo.getInstance().callExtendApi(this, TorsaTo.API_CUSTOMER_SERVICE)));
        button(root, "bind account", () -> got("bind dispatched: "
                + TorsaTo.getInstance().callExtendApi(this, TorsaTo.API_BIND)));
        button(root, "undo account delete", () -> got("undo account delete dispatched: "
                + TorsaTo.getInstance().callExtendApi(this, TorsaTo.API_ACCOUNT_UN_CANCELLATION)));
        button(root, "upload issues", () -> got("upload issues dispatched: "
                + TorsaTo.getInstance().callExtendApi(this, TorsaTo.API_UPLOAD_ISSUES)));
        // The global SDK's own analytics calls, which the facade does not pass on (SDKManager). Events
        // are heard on the thread that sent them.
        button(root, "data listener", () -> SDKManager.setDataEventListener(
                json -> runOnUiThread(() -> got("data event: " + json))));
        button(root, "track", () -> SDKManager.track(this, "level_up", "{\"level\":10}"));
        // The global SDK's e-mail bind and Xsolla store (SDKManager), which the facade does not pass on.
        button(root, "bind email", () -> SDKManager.startEmailBind(this,
                data -> got("bind email: state=" + data.getIntExtra("state", -9))));
        button(root, "xsolla store", () -> SDKManager.startXsollaPay(this, xsollaOrder(), false));
        button(root, "xsolla store in browser", () -> SDKManager.startXsollaPay(this, xsollaOrder(), true));
        // The extend calls that take a listener (ultraglobal Sdk.callExtendApiNew).
        button(root, "gaid", () -> TorsaTo.getInstance().callExtendApiNew(TorsaTo.API_GAID, this,
                (IResultListener) r -> got("gaid: " + r)));
        button(root, "app set id", () -> TorsaTo.getInstance().callExtendApiNew(TorsaTo.API_APP_SET_ID, this,
                (IResultListener) r -> got("app set id: " + r)));
        // The Global SDK's own call, for a game that calls SDKManager directly: the GAID encrypted.
        button(root, "gaid encrypted", () -> SDKManager.getGAID(this,
                (com.ralsatec.global.listener.IResultListener) r -> got("gaid encrypted: " + r)));
        button(root, "gaid local", () -> TorsaTo.getInstance().callExtendApiNew(TorsaTo.API_GAID_LOCAL, this,
                (IGlobalIDListener) (a, b) -> got("gaid local: " + a + " " + b)));
        button(root, "app set id local", () -> TorsaTo.getInstance().callExtendApiNew(TorsaTo.API_APP_SET_ID_LOCAL, this,
                (IGlobalIDListener) (a, b) -> got("app set id local: " + a + " " + b)));
        button(root, "fb install referrer", () -> {
            StringBuilder referrer = new StringBuilder();
            TorsaTo.getInstance().callExtendApiNew(TorsaTo.API_FB_INSTALL_REFERRER, this, referrer);
            got("fb install referrer: " + referrer);
        });
        button(root, "language ja", () -> {
            TorsaTo.getInstance().callExtendApiNew(TorsaTo.API_LANGUAGE, this, 4);
            got("language: " + getResources().getConfiguration().getLocales().get(0));
        });
        button(root, "share instagram", () -> TorsaTo.getInstance().callExtendApiNew(TorsaTo.API_SHARE, this, 30005,
                share(), new IShareListener() {
                    @Override
                    public void onShareSucceed(int platform) {
                        got("share success: " + platform);
                    }

                    @Override
                    public void onShareFailed(int platform, String msg) {
                        got("share failed: " + platform + " " + msg);
                    }

                    @Override
                    public void onShareCancel(int platform) {
                        got("share cancel: " + platform);
                    }
                }));
        ScrollView scroll = new ScrollView(this);
        scroll.addView(root);
        setContentView(scroll);

        TorsaTo.getInstance().setUserListener(new TorsaTo.UserListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                got("login success: " + userInfo);
            }

            @Override
            public void onLoginFailed(String msg) {
                got("login failed: " + msg);
            }

            @Override
            public void onLoginCancel() {
                got("login cancel");
            }

            @Override
            public void onSwitchAccountSuccess(UserInfo userInfo) {
                got("switch account success: " + userInfo);
            }

            @Override
            public void onSwitchAccountFailed(String msg) {
                got("switch account failed: " + msg);
            }

            @Override
            public void onSwitchAccountCancel() {
                got("switch account cancel");
            }

            @Override
            public void onLogoutSuccess() {
                got("logout success");
            }

            @Override
            public void onLogoutFailed(String msg) {
                got("logout failed: " + msg);
            }
        });
        TorsaTo.getInstance().setKickListener((code, msg) -> got("kick: " + code + " " + msg));
        TorsaTo.getInstance().setExtendListener(new TorsaTo.ExtendListener() {
            @Override
            public void onSuc(int id, Bundle data) {
                got("extend success: " + id + " " + data);
            }

            @Override
            public void onFail(int id, String msg) {
                got("extend failed: " + id + " " + msg);
            }
        });
        TorsaTo.getInstance().setAccountDeleteListener(new TorsaTo.AccountDeleteListener() {
            @Override
            public void onSuccess() {
                got("account delete success");
            }

            @Override
            public void onCancel() {
                got("account delete cancel");
            }
        });
        TorsaTo.getInstance().onCreate(this, savedInstanceState);
    }

    private void button(LinearLayout root, String text, Runnable action) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(v -> action.run());
        root.addView(b);
    }

    private static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setRoleId("r1001");
        role.setRoleName("Hero");
        role.setRoleLevel("10");
        role.setServerId("s1");
        role.setServerName("Server 1");
        role.setVipLevel("0");
        return role;
    }

    private static ShareInfo share() {
        ShareInfo share = new ShareInfo();
        share.setType(2);
        share.setTitle("Hero reached level 10");
        share.setImagePath("/sdcard/share.png");
        return share;
    }

    private static Bundle xsollaOrder() {
        Bundle order = new Bundle();
        order.putString("roleId", "r1001");
        order.putString("serverId", "s1");
        return order;
    }

    private static OrderInfo order() {
        OrderInfo order = new OrderInfo();
        order.setCpOrderId("cp" + System.currentTimeMillis());
        order.setGoodsId("com.example.gems60");
        order.setGoodsName("100 gold");
        order.setCount(1);
        order.setAmount(0.99);
        order.setCurrency("USD");
        order.setExtraParams("game-extra");
        return order;
    }

    private void got(String line) {
        RECEIVED.add(line);
        System.out.println("GAME: " + line);
        if (log != null) {
            log.append(line + "\n");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        TorsaTo.getInstance().onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TorsaTo.getInstance().onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        TorsaTo.getInstance().onRestart(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        TorsaTo.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        TorsaTo.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TorsaTo.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TorsaTo.getInstance().onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        TorsaTo.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        TorsaTo.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
