package com.ralsatec.global.ui.dialog.manger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.belneria.hierarchy.dialog2.DialogMarker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * DialogManager's stack rules: overlay or hide, close the top first, close to a class, close all,
 * back, and the transparent host finishing with its last dialog.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogManagerTest {

    /** Names of the dialogs whose onDestroy ran, in order. */
    static final List<String> destroyed = new ArrayList<>();

    public static class TestDialog extends BaseDialog {
        public TestDialog(Activity activity) {
            super(activity);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            destroyed.add(getClass().getSimpleName());
        }
    }

    public static class DialogA extends TestDialog {
        public DialogA(Activity activity) {
            super(activity);
        }
    }

    public static class DialogB extends TestDialog {
        public DialogB(Activity activity) {
            super(activity);
        }
    }

    public static class DialogC extends TestDialog {
        public DialogC(Activity activity) {
            super(activity);
        }
    }

    public static class MarkerActivity extends Activity implements DialogMarker {
    }

    private Activity activity;

    @Before
    public void setUp() {
        destroyed.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static BaseDialog top(Activity activity) {
        return (BaseDialog) DialogManager.getTopDialog(activity);
    }

    private static boolean visible(BaseDialog dialog) {
        return dialog.isShowing() && dialog.getWindow().getDecorView().getVisibility() == View.VISIBLE;
    }

    @Test
    public void overlayKeepsTheDialogBelowVisibleAndOtherwiseHidesIt() {
        DialogManager.showDialog(activity, DialogA.class, DialogManager.newParams());
        BaseDialog a = top(activity);
        DialogManager.showDialog(activity, DialogB.class, DialogManager.newParams().put("key_overlay", true));
        BaseDialog b = top(activity);

        assertTrue(visible(a));
        assertTrue(visible(b));

        DialogManager.showDialog(activity, DialogC.class, DialogManager.newParams());
        assertFalse(visible(b));
        assertEquals(3, DialogManager.getStack(activity).size());

        // Closing C shows B again.
        DialogManager.goBack(activity);
        assertSame(b, top(activity));
        assertTrue(visible(b));
        assertEquals(List.of("DialogC"), destroyed);
    }

    @Test
    public void openWithCloseTopReplacesTheTopOrReturnsToTheSameClassBelow() {
        DialogManager.showDialog(activity, DialogA.class, DialogManager.newParams());
        BaseDialog a = top(activity);
        DialogManager.showDialog(activity, DialogB.class, DialogManager.newParams(), true);

        assertEquals(1, DialogManager.getStack(activity).size());
        assertTrue(top(activity) instanceof DialogB);
        assertTrue(a.isFinishing());
        assertEquals(List.of("DialogA"), destroyed);

        DialogManager.showDialog(activity, DialogC.class, DialogManager.newParams());
        DialogManager.showDialog(activity, DialogC.class, DialogManager.newParams());
        // Returning to B: both Cs above it close and no new B is built.
        DialogManager.switchDialog(activity, DialogB.class, DialogManager.newParams(), true);
        assertEquals(1, DialogManager.getStack(activity).size());
        assertTrue(top(activity) instanceof DialogB);
        assertEquals(List.of("DialogA", "DialogC", "DialogC"), destroyed);
        assertTrue(visible(top(activity)));
    }

    @Test
    public void closeToAClassClosesItAndEverythingAbove() {
        DialogManager.showDialog(activity, DialogA.class, DialogManager.newParams());
        BaseDialog a = top(activity);
        DialogManager.showDialog(activity, DialogB.class, DialogManager.newParams());
        DialogManager.showDialog(activity, DialogC.class, DialogManager.newParams());

        DialogManager.closeDialog(activity, DialogB.class);

        assertSame(a, top(activity));
        assertEquals(1, DialogManager.getStack(activity).size());
        assertTrue(visible(a));
        assertEquals(List.of("DialogC", "DialogB"), destroyed);
    }

    /** A worker thread that opens a dialog and then closes the top closes the one it opened. */
    @Test
    public void closeFromAWorkerThreadClosesTheDialogItOpened() throws Exception {
        DialogManager.showDialog(activity, DialogA.class, DialogManager.newParams());
        BaseDialog a = top(activity);
        Thread worker = new Thread(() -> {
            DialogManager.showDialog(activity, DialogB.class, DialogManager.newParams());
            DialogManager.closeDialog(activity);
        });
        worker.start();
        worker.join();
        ShadowLooper.idleMainLooper();

        assertSame(a, top(activity));
        assertTrue(visible(a));
        assertEquals(List.of("DialogB"), destroyed);
    }

    @Test
    public void closeAllRunsEveryOnDestroyOnceAndFinishesATransparentHost() {
        Activity host = Robolectric.buildActivity(MarkerActivity.class).setup().get();
        DialogManager.showDialog(host, DialogA.class, DialogManager.newParams());
        DialogManager.showDialog(host, DialogB.class, DialogManager.newParams().put("key_overlay", true));

        DialogManager.dismissAll(host);
        DialogManager.closeAllDialogs(host);
        ShadowLooper.idleMainLooper();

        assertNull(DialogManager.getTopDialog(host));
        assertEquals(List.of("DialogB", "DialogA"), destroyed);
        assertTrue(host.isFinishing());
    }

    @Test
    public void closeAllWithoutFinishKeepsTheHost() {
        Activity host = Robolectric.buildActivity(MarkerActivity.class).setup().get();
        DialogManager.showDialog(host, DialogA.class, DialogManager.newParams());

        DialogManager.closeAllDialogs(host, false);
        ShadowLooper.idleMainLooper();

        assertNull(DialogManager.getTopDialog(host));
        assertFalse(host.isFinishing());
    }

    @Test
    public void backDoesNotCloseButGoBackAndDismissDo() {
        DialogManager.showDialog(activity, DialogA.class, DialogManager.newParams());
        BaseDialog a = top(activity);
        DialogManager.showDialog(activity, DialogB.class, DialogManager.newParams());
        BaseDialog b = top(activity);

        b.onBackPressed();
        assertSame(b, top(activity));
        assertTrue(destroyed.isEmpty());

        b.goBack();
        assertSame(a, top(activity));
        assertTrue(visible(a));

        a.dismiss();
        assertNull(top(activity));
        assertEquals(List.of("DialogB", "DialogA"), destroyed);
    }

    @Test
    public void hostResultsReachTheTopDialog() {
        final List<Integer> results = new ArrayList<>();
        DialogManager.showDialog(activity, DialogA.class, DialogManager.newParams());
        BaseDialog a = top(activity);
        DialogManager.showDialog(activity, ResultDialog.class, DialogManager.newParams().put("results", results));

        DialogManager.onActivityResult(activity, 567890, Activity.RESULT_OK, null);
        assertEquals(List.of(567890), results);

        DialogManager.onDestroy(activity);
        assertTrue(a.isFinishing());
        assertNull(DialogManager.getStack(activity));
    }

    public static class ResultDialog extends TestDialog {
        public ResultDialog(Activity activity) {
            super(activity);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
            List<Integer> results = getDataParam("results");
            results.add(requestCode);
        }
    }
}
