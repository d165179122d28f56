package com.ralsatec.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ralsatec.global.global.Global;
import com.ralsatec.global.ui.dialog.AccountPsdLogin;
import com.ralsatec.global.ui.dialog.SuidPsdLogin;
import com.ralsatec.global.ui.dialog.manger.DialogManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * HgActivity: the starters put the action code (and its extras) in the intent, and each code
 * opens its screen; an unknown code or a bind page without a login ends the host at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HgActivityTest {

    private static Intent startedBy(Runnable starter, Activity caller) {
        starter.run();
        return shadowOf(caller).getNextStartedActivity();
    }

    private static HgActivity launch(Intent intent) {
        HgActivity activity = Robolectric.buildActivity(HgActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void startersCarryTheActionAndItsExtras() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

        Intent page = startedBy(() -> HgActivity.startPageForLogin(caller, 3, 5), caller);
        assertEquals(HgActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(3, page.getIntExtra(HgActivity.KEY_ACTION, -1));
        assertEquals(5, page.getIntExtra(HgActivity.KEY_SUB_TYPE, -1));

        Intent args = startedBy(() -> HgActivity.startPageWithArgs(caller, 15, 7, new String[]{"id", "pwd"}), caller);
        assertEquals(15, args.getIntExtra(HgActivity.KEY_ACTION, -1));
        assertEquals("pwd", args.getStringArrayExtra(HgActivity.KEY_ARGS)[1]);

        OrderInfo order = new OrderInfo();
        Intent xsolla = startedBy(() -> HgActivity.startXsollaPayAction(caller, 12, order, "cp-1", true), caller);
        assertEquals(12, xsolla.getIntExtra(HgActivity.KEY_ACTION, -1));
        assertNotNull(xsolla.getSerializableExtra(HgActivity.KEY_ORDER));
        assertEquals("cp-1", xsolla.getStringExtra(HgActivity.KEY_CP_UID));
        assertTrue(xsolla.getBooleanExtra(HgActivity.KEY_IS_OUT, false));

        assertEquals(11, startedBy(() -> HgActivity.launchAction(caller, 11), caller).getIntExtra(HgActivity.KEY_ACTION, -1));
        assertEquals(10, startedBy(() -> HgActivity.start(caller, 10), caller).getIntExtra(HgActivity.KEY_ACTION, -1));
        assertEquals(8, startedBy(() -> HgActivity.startAction(caller, 8), caller).getIntExtra(HgActivity.KEY_ACTION, -1));
        assertEquals(2, startedBy(() -> HgActivity.startActionWithType(caller, 4, 2), caller).getIntExtra(HgActivity.KEY_SUB_TYPE, -1));
    }

    private static Intent action(int code) {
        Intent intent = new Intent();
        intent.putExtra(HgActivity.KEY_ACTION, code);
        return intent;
    }

    @Test
    public void suidLoginCodeOpensTheSuidLoginDialog() {
        HgActivity activity = launch(action(7));
        assertTrue(DialogManager.getTopDialog(activity) instanceof SuidPsdLogin);
    }

    @Test
    public void accountLoginCodeOpensTheAccountLoginDialogAndItsCloseEndsTheHost() {
        HgActivity activity = launch(action(9));
        assertTrue(DialogManager.getTopDialog(activity) instanceof AccountPsdLogin);

        DialogManager.closeDialog(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownCodeFinishesAtOnce() {
        HgActivity activity = launch(action(99));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bindPageWithoutLoginReportsLoginFirstAndFinishes() {
        Global.getInstance().setLoginResult(null);
        final List<Integer> states = new ArrayList<>();
        Global.getInstance().setOnBindListener(data -> states.add(data.getIntExtra("state", 0)));

        HgActivity activity = launch(action(1));

        assertTrue(activity.isFinishing());
        assertEquals(List.of(-2), states);
    }
}
