package com.ralsatec.global.ui.dialog.manger;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;

import com.belneria.hierarchy.dialog2.ActivityHost;
import com.belneria.hierarchy.dialog2.DialogMarker;
import com.ralsatec.global.ui.layout.manager.LayoutStackManager;
import com.ralsatec.global.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.WeakHashMap;

/**
 * Keeps one stack of dialogs for each Activity; the top of the stack is the dialog in front.
 * <p>
 * Opening builds the dialog with its (Activity) constructor, hands it the arguments (initData),
 * pushes and shows it, then calls showAfter. With "close the top" set, the dialog on top is closed
 * first, and a dialog of the same class already lower in the stack is returned to instead of
 * building a new one. Without it, the dialog on top stays visible under the new one only when the
 * argument key_overlay is true; otherwise it is hidden until the new one closes.
 * <p>
 * Closing takes a dialog out of the stack, dismisses its window, runs its onDestroy and shows the
 * one below. When the last dialog of a transparent host (DialogMarker) closes and the host shows
 * no pay layout either, the host finishes.
 * <p>
 * Changes run on the main thread; callers may open dialogs from HTTP callbacks.
 */
public final class DialogManager {

    public static final String KEY_OVERLAY = "key_overlay";

    public static final Map<Activity, Stack<BaseDialog>> stacks = new HashMap<>();

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Dialogs hidden by setVisible(false): the flow went on past them, so they are not shown again.
     */
    private static final Set<BaseDialog> setAside = Collections.newSetFromMap(new WeakHashMap<BaseDialog, Boolean>());

    /**
     * Dialogs hidden under a dialog opened over them without key_overlay.
     */
    private static final Set<BaseDialog> covered = Collections.newSetFromMap(new WeakHashMap<BaseDialog, Boolean>());

    private DialogManager() {
    }

    // ---------------------------------------------------------------- arguments

    /**
     * Dialog arguments with chainable put; with is the same call.
     */
    public static class DialogArgs<K, V> {
        public final Map<K, V> map = new HashMap<>();

        public DialogArgs<K, V> put(K key, V value) {
            map.put(key, value);
            return this;
        }

        public DialogArgs<K, V> with(K key, V value) {
            return put(key, value);
        }

        public Map<K, V> toMap() {
            return map;
        }
    }

    public static class Params<K, V> extends DialogArgs<K, V> {
        @Override
        public Params<K, V> put(K key, V value) {
            super.put(key, value);
            return this;
        }

        @Override
        public Params<K, V> with(K key, V value) {
            return put(key, value);
        }
    }

    public static Params<String, Object> newParams() {
        return new Params<>();
    }

    public static Params<String, Object> newArgs() {
        return newParams();
    }

    public static Params<String, Object> createArgs() {
        return newParams();
    }

    public static Params<String, Object> createParams() {
        return newParams();
    }

    public static Params<String, Object> defaultParams() {
        return newParams();
    }

    public static Params<String, Object> create() {
        return newParams();
    }

    // ---------------------------------------------------------------- opening

    /**
     * Opens a dialog of class cls; closeTop closes the dialog on top first.
     */
    public static void showDialog(final Activity activity, final Class<? extends BaseDialog> cls,
                                  final DialogArgs<String, Object> args, final boolean closeTop) {
        runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                open(activity, cls, args, closeTop);
            }
        });
    }

    public static void showDialog(Activity activity, Class<? extends BaseDialog> cls) {
        showDialog(activity, cls, null, false);
    }

    public static void showDialog(Activity activity, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args) {
        showDialog(activity, cls, args, false);
    }

    public static void show(Activity activity, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args) {
        showDialog(activity, cls, args, false);
    }

    public static void show(Activity activity, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args, boolean closeTop) {
        showDialog(activity, cls, args, closeTop);
    }

    public static void openDialog(Activity activity, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args) {
        showDialog(activity, cls, args, false);
    }

    public static void openDialog(Activity activity, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args, boolean closeTop) {
        showDialog(activity, cls, args, closeTop);
    }

    public static void startDialog(Activity activity, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args, boolean closeTop) {
        showDialog(activity, cls, args, closeTop);
    }

    public static void switchDialog(Activity activity, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args, boolean closeTop) {
        showDialog(activity, cls, args, closeTop);
    }

    public static void showDialogWithOption(Activity activity, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args, boolean closeTop) {
        showDialog(activity, cls, args, closeTop);
    }

    public static void showDialogWithFlag(Activity activity, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args, boolean closeTop) {
        showDialog(activity, cls, args, closeTop);
    }

    public static void showDialogReplace(Activity activity, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args, boolean closeTop) {
        showDialog(activity, cls, args, closeTop);
    }

    public static void showDialogWithArgs(Activity activity, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args) {
        showDialog(activity, cls, args, false);
    }

    /**
     * Replaces the dialog on top with the login page.
     */
    public static void showLoginDialog(Activity activity) {
        CommonUtils.startLoginPageWithFinishCur(activity, false, false);
    }

    private static void open(Activity activity, Class<? extends BaseDialog> cls, DialogArgs<String, Object> args, boolean closeTop) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Map<String, Object> data = args == null ? new HashMap<String, Object>() : args.toMap();
        Stack<BaseDialog> dialogs = getOrCreateStack(activity);
        BaseDialog top = dialogs.empty() ? null : dialogs.peek();

        if (closeTop && top != null) {
            // Returning to a dialog of this class lower in the stack: everything above it closes.
            for (int i = dialogs.size() - 2; i >= 0; i--) {
                BaseDialog below = dialogs.get(i);
                if (below.getClass() == cls) {
                    closeAbove(activity, below);
                    return;
                }
            }
        }

        BaseDialog dialog;
        try {
            dialog = cls.getConstructor(Activity.class).newInstance(activity);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        dialog.initData(data);

        if (top != null) {
            if (closeTop) {
                dialogs.remove(top);
                destroy(top);
            } else if (!Boolean.TRUE.equals(data.get(KEY_OVERLAY))) {
                top.hide();
                covered.add(top);
            }
        }
        dialogs.push(dialog);
        dialog.show();
        dialog.showAfter();
    }

    // ---------------------------------------------------------------- closing

    /**
     * Closes one dialog wherever it is in its activity's stack.
     */
    public static void closeDialog(final Activity activity, final BaseDialog dialog) {
        runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                if (dialog == null) {
                    return;
                }
                Stack<BaseDialog> dialogs = stacks.get(activity);
                boolean wasTop = dialogs != null && !dialogs.empty() && dialogs.peek() == dialog;
                if (dialogs != null) {
                    dialogs.remove(dialog);
                }
                destroy(dialog);
                if (dialogs != null && !dialogs.empty() && setAside.containsAll(dialogs)) {
                    // Only dialogs that a flow hid and moved past are left: the flow is over.
                    closeAll(activity, true);
                    return;
                }
                if (wasTop) {
                    showTop(activity);
                }
                finishHostIfEmpty(activity, true);
            }
        });
    }

    /**
     * Closes the dialog on top and shows the one below.
     */
    public static void closeDialog(final Activity activity) {
        runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                closeDialog(activity, getTop(activity));
            }
        });
    }

    public static void dismissDialog(Activity activity) {
        closeDialog(activity);
    }

    public static void closeTop(Activity activity) {
        closeDialog(activity);
    }

    public static void closeTopDialog(Activity activity) {
        closeDialog(activity);
    }

    public static void closeCurrent(Activity activity) {
        closeDialog(activity);
    }

    public static void dismiss(Activity activity) {
        closeDialog(activity);
    }

    public static void goBack(Activity activity) {
        closeDialog(activity);
    }

    /**
     * Closes the dialog on top together with the dialog that opened it.
     */
    public static void closeToParent(final Activity activity) {
        runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                Stack<BaseDialog> dialogs = stacks.get(activity);
                if (dialogs == null || dialogs.empty()) {
                    finishHostIfEmpty(activity, true);
                    return;
                }
                BaseDialog parent = dialogs.size() > 1 ? dialogs.get(dialogs.size() - 2) : dialogs.peek();
                closeTo(activity, parent);
            }
        });
    }

    /**
     * Closes the topmost dialog of class cls and every dialog above it.
     */
    public static void closeDialog(final Activity activity, final Class<? extends BaseDialog> cls) {
        closeDialog(activity, cls, null, true);
    }

    public static void closeDialog(final Activity activity, final Class<? extends BaseDialog> cls, DialogArgs<String, Object> args, final boolean finishHost) {
        runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                Stack<BaseDialog> dialogs = stacks.get(activity);
                if (dialogs == null) {
                    return;
                }
                for (int i = dialogs.size() - 1; i >= 0; i--) {
                    if (dialogs.get(i).getClass() == cls) {
                        closeTo(activity, dialogs.get(i), finishHost);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Closes every dialog of the activity; finishHost lets a transparent host finish when nothing
     * else is left on it.
     */
    public static void closeAll(final Activity activity, final boolean finishHost) {
        runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                Stack<BaseDialog> dialogs = stacks.get(activity);
                if (dialogs != null) {
                    while (!dialogs.empty()) {
                        destroy(dialogs.pop());
                    }
                }
                finishHostIfEmpty(activity, finishHost);
            }
        });
    }

    public static void closeAll(Activity activity) {
        closeAll(activity, true);
    }

    public static void closeAllDialogs(Activity activity) {
        closeAll(activity, true);
    }

    public static void closeAllDialogs(Activity activity, boolean finishHost) {
        closeAll(activity, finishHost);
    }

    public static void closeDialogs(Activity activity) {
        closeAll(activity, true);
    }

    public static void closeDialogs(Activity activity, boolean finishHost) {
        closeAll(activity, finishHost);
    }

    public static void dismissAll(Activity activity) {
        closeAll(activity, true);
    }

    /**
     * Closes the dialogs over a pay layout and leaves the host open.
     */
    public static void dismissPayDialog(Activity activity) {
        closeAll(activity, false);
    }

    /**
     * Closes target and every dialog above it, then shows the new top.
     */
    private static void closeTo(Activity activity, BaseDialog target) {
        closeTo(activity, target, true);
    }

    private static void closeTo(Activity activity, BaseDialog target, boolean finishHost) {
        Stack<BaseDialog> dialogs = stacks.get(activity);
        if (dialogs == null || !dialogs.contains(target)) {
            return;
        }
        closeAbove(activity, target);
        dialogs.remove(target);
        destroy(target);
        if (!dialogs.empty() && setAside.containsAll(dialogs)) {
            // Only dialogs that a flow hid and moved past are left: the flow is over.
            closeAll(activity, finishHost);
            return;
        }
        showTop(activity);
        finishHostIfEmpty(activity, finishHost);
    }

    /**
     * Closes every dialog above target and shows target.
     */
    private static void closeAbove(Activity activity, BaseDialog target) {
        Stack<BaseDialog> dialogs = stacks.get(activity);
        if (dialogs == null) {
            return;
        }
        while (!dialogs.empty() && dialogs.peek() != target) {
            destroy(dialogs.pop());
        }
        showTop(activity);
    }

    private static void showTop(Activity activity) {
        BaseDialog top = getTop(activity);
        if (top != null && !activity.isFinishing()) {
            covered.remove(top);
            top.show();
        }
    }

    /**
     * Dismisses the window and runs onDestroy, once per dialog.
     */
    private static void destroy(BaseDialog dialog) {
        if (dialog == null || dialog.finished) {
            return;
        }
        dialog.finished = true;
        setAside.remove(dialog);
        dialog.dismissWindow();
        dialog.onDestroy();
    }

    /**
     * Finishes a transparent host once it shows neither a dialog nor a pay layout. The check is
     * posted, so a dialog opened right after the last one closed keeps the host.
     */
    private static void finishHostIfEmpty(final Activity activity, boolean finishHost) {
        if (!finishHost || !(activity instanceof DialogMarker)) {
            return;
        }
        final Runnable check = new Runnable() {
            @Override
            public void run() {
                if (getTop(activity) == null && LayoutStackManager.currentLayout(activity) == null
                        && !activity.isFinishing()) {
                    stacks.remove(activity);
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        };
        // Twice posted: a login page that CommonUtils.startHistoryLoginPage opens comes two posts later.
        mainHandler.post(() -> mainHandler.post(check));
    }

    // ---------------------------------------------------------------- queries

    private static BaseDialog getTop(Activity activity) {
        Stack<BaseDialog> dialogs = stacks.get(activity);
        return dialogs == null || dialogs.empty() ? null : dialogs.peek();
    }

    public static ActivityHost getTopDialog(Activity activity) {
        return getTop(activity);
    }

    /**
     * The dialog on top, or else the pay layout on top.
     */
    public static ActivityHost getActivityHost(Activity activity) {
        ActivityHost top = getTop(activity);
        return top != null ? top : LayoutStackManager.currentLayout(activity);
    }

    public static Stack<BaseDialog> getStack(Activity activity) {
        return stacks.get(activity);
    }

    private static Stack<BaseDialog> getOrCreateStack(Activity activity) {
        Stack<BaseDialog> dialogs = stacks.get(activity);
        if (dialogs == null) {
            dialogs = new Stack<>();
            stacks.put(activity, dialogs);
        }
        return dialogs;
    }

    // ---------------------------------------------------------------- display

    /**
     * Hides every dialog of the activity, or shows again those not covered by a later dialog.
     */
    public static void setVisible(final Activity activity, final boolean visible) {
        runOnUiThread(activity, new Runnable() {
            @Override
            public void run() {
                Stack<BaseDialog> dialogs = stacks.get(activity);
                if (dialogs == null) {
                    return;
                }
                for (BaseDialog dialog : dialogs) {
                    if (visible) {
                        setAside.remove(dialog);
                        if (!covered.contains(dialog)) {
                            dialog.show();
                        }
                    } else {
                        setAside.add(dialog);
                        dialog.hide();
                    }
                }
            }
        });
    }

    /**
     * Hides the system bars in the top dialog's window, and in the host's own window when it is
     * the SDK's transparent host.
     */
    public static void applySystemUi(Activity activity, boolean isDialogMarker) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        List<Window> windows = new ArrayList<>();
        BaseDialog top = getTop(activity);
        if (top != null && top.getWindow() != null) {
            windows.add(top.getWindow());
        }
        if (isDialogMarker && activity.getWindow() != null) {
            windows.add(activity.getWindow());
        }
        for (Window window : windows) {
            window.getDecorView().setSystemUiVisibility(flags);
        }
    }

    // ---------------------------------------------------------------- host lifecycle

    public static void onResume(Activity activity) {
        BaseDialog top = getTop(activity);
        if (top != null) {
            top.onResume();
        }
    }

    public static void onPause(Activity activity) {
        BaseDialog top = getTop(activity);
        if (top != null) {
            top.onPause();
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        BaseDialog top = getTop(activity);
        if (top != null) {
            top.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        BaseDialog top = getTop(activity);
        if (top != null) {
            top.onNewIntent(intent);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        BaseDialog top = getTop(activity);
        if (top != null) {
            top.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The host is going away: every dialog is closed and the stack dropped.
     */
    public static void onDestroy(Activity activity) {
        Stack<BaseDialog> dialogs = stacks.remove(activity);
        if (dialogs == null) {
            return;
        }
        while (!dialogs.empty()) {
            destroy(dialogs.pop());
        }
    }

    private static void runOnUiThread(Activity activity, Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else if (activity != null) {
            activity.runOnUiThread(task);
        } else {
            mainHandler.post(task);
        }
    }
}
