/*
 * A single Handler on the main looper that every ListenerProvider getter returns, so all channel
 * callbacks arrive as Messages to this one object and run on the UI thread. handleMessage routes
 * by msg.what to the Sdk, User and Pay singletons, or to listeners registered on TorsaTo. Codes
 * are grouped by hundreds: init, exit, login, switch account, logout, pay, kick, account delete
 * and extend. In most groups x01 is success, x02 failure and x03 cancel, though 802 is a cancel.
 */
package com.torsato.channel.heroglobal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belneria.hierarchy.channel.BundleParser;
import com.belneria.hierarchy.channel.ListenerProvider;
import com.torsato.TorsaTo;

public class SdkListener extends Handler implements ListenerProvider {

    public SdkListener() {
        // Binding to the main looper makes handleMessage run on the UI thread no matter which
        // thread sends the message.
        super(Looper.getMainLooper());
    }

    @Override
    public Handler getAccountDeleteListener() {
        // Every getter hands out the same object, so only msg.what tells events apart, and each
        // code must stay unique across all listener kinds.
        return this;
    }

    @Override
    public Handler getExitListener() {
        return this;
    }

    public Handler getExtendListener() {
        return this;
    }

    @Override
    public Handler getInitListener() {
        return this;
    }

    public Handler getKickListener() {
        return this;
    }

    @Override
    public Handler getLoginListener() {
        return this;
    }

    @Override
    public Handler getLogoutListener() {
        return this;
    }

    @Override
    public Handler getPayListener() {
        return this;
    }

    @Override
    public Handler getSwitchAccountListener() {
        return this;
    }

    @Override
    public void handleMessage(Message msg) {
        // Each case casts msg.obj to the type its sender must supply. A mismatched or missing
        // payload throws on the main thread instead of being skipped.
        switch (msg.what) {
            case 101: {
                Sdk.getInstance().initSuccess();
                break;
            }
            case 102: {
                // For failure codes 102, 202, 302, 402 and 502, obj is the error message as a
                // String.
                String errorMsg = (String) msg.obj;
                Sdk.getInstance().initFailed(errorMsg);
                break;
            }
            case 201: {
                Sdk.getInstance().exitSuccess();
                break;
            }
            case 202: {
                String errorMsg = (String) msg.obj;
                Sdk.getInstance().exitFailed(errorMsg);
                break;
            }

            case 301: {
                // For 301 and 401, obj is an Object array holding the Activity at index 0 and the
                // result Bundle at index 1. BundleParser pulls user id, name, token and extra from
                // that bundle.
                Object objs[] = (Object[]) msg.obj;
                Activity activity = (Activity) objs[0];
                Bundle bundle = (Bundle) objs[1];
                User.getInstance().loginSuccess(activity, BundleParser.getUserId(bundle), BundleParser.getUserName(bundle), BundleParser.getToken(bundle), BundleParser.getLoginExtra(bundle));
                break;
            }
            case 302: {
                String errorMsg = (String) msg.obj;
                User.getInstance().loginFailed(errorMsg);
                break;
            }
            case 303: {
                User.getInstance().loginCancel();
                break;
            }
            case 401: {
                Object objs[] = (Object[]) msg.obj;
                Activity activity = (Activity) objs[0];
                Bundle bundle = (Bundle) objs[1];
                User.getInstance().switchAccountSuccess(activity, BundleParser.getUserId(bundle), BundleParser.getUserName(bundle), BundleParser.getToken(bundle), BundleParser.getLoginExtra(bundle));
                break;
            }
            case 402: {
                String errorMsg = (String) msg.obj;
                User.getInstance().switchAccountFailed(errorMsg);
                break;
            }
            case 403: {
                User.getInstance().switchAccountCancel();
                break;
            }
            case 501: {
                User.getInstance().logoutSuccess();
                break;
            }
            case 502: {
                String errorMsg = (String) msg.obj;
                User.getInstance().logoutFailed(errorMsg);
                break;
            }

            case 601: {
                // Pay results carry the Bundle directly in obj rather than in an array. For
                // example, 601 reads the SDK order id, CP order id and extra from it.
                Bundle bundle = (Bundle) msg.obj;
                Pay.getInstance().paySuccess(BundleParser.getSdkOrderId(bundle), BundleParser.getCpOrderId(bundle), BundleParser.getPayExtra(bundle));
                break;
            }
            case 602: {
                Bundle bundle = (Bundle) msg.obj;
                // The whole bundle is forwarded as well, so the failure handler can read fields
                // that BundleParser does not extract.
                Pay.getInstance().payFailed(BundleParser.getCpOrderId(bundle), BundleParser.getErrorMessage(bundle), bundle);
                break;
            }
            case 603: {
                // Cancel carries only the order id string, not a bundle.
                String orderId = (String) msg.obj;
                Pay.getInstance().payCancel(orderId);
                break;
            }
            case 701: {
                // Kick, extend and delete events are dropped when no listener is registered on
                // TorsaTo. arg1 carries the code passed to the listener.
                if (TorsaTo.getInstance().getKickListener() != null) {
                    TorsaTo.getInstance().getKickListener().onKick(msg.arg1, (String) msg.obj);
                }
                break;
            }
            case 901: {
                if (TorsaTo.getInstance().getExtendListener() != null) {
                    // For 901 and 902, arg1 is the code and obj is a Bundle on success or an error
                    // String on failure.
                    TorsaTo.getInstance().getExtendListener().onSuc(msg.arg1, (Bundle) msg.obj);
                }
                break;
            }
            case 902: {
                if (TorsaTo.getInstance().getExtendListener() != null) {
                    TorsaTo.getInstance().getExtendListener().onFail(msg.arg1, (String) msg.obj);
                }
                break;
            }
            case 802: {
                if (TorsaTo.getInstance().getAccountDeleteListener() != null) {
                    // Case order does not matter to switch dispatch, so 802 may stand before 801.
                    TorsaTo.getInstance().getAccountDeleteListener().onCancel();
                }
                break;
            }
            case 801: {
                if (TorsaTo.getInstance().getAccountDeleteListener() != null) {
                    TorsaTo.getInstance().getAccountDeleteListener().onSuccess();
                    // This break is what keeps a registered listener's success from also
                    // triggering the logout fallback below.
                    break;
                }
                // without an account delete listener the deletion is handled as a logout
                User.getInstance().logoutSuccess();
                break;
            }
            default:
                // Codes not listed are ignored.
                break;
        }
    }
}
