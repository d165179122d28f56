package com.belneria.hierarchy.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.belneria.hierarchy.state.GlobalConfig;
import com.belneria.hierarchy.support.CacheStore;
import com.ralsatec.global.bean.SdkUser;
import com.ralsatec.global.global.Global;
import com.ralsatec.global.third.ThirdChannel;
import com.ralsatec.global.utils.CommonUtils;
import com.ralsatec.global.utils.ConfigUtil;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The login history ("loginSwitchAccount" in CacheStore) that quick login, auto login and the
 * history screens read: who is added, replaced, marked latest, found and cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginHistoryTest {

    private static final int EMAIL = 5;
    private static final int GOOGLE = 2;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        com.ralsatec.global.Config config = new com.ralsatec.global.Config();
        config.setGameId("1001");
        GlobalConfig.setConfig(config);
        Global.getInstance().setApplicationContext(app);
        CacheStore.getInstance(app).put("loginSwitchAccount", null);
    }

    @After
    public void tearDown() {
        GlobalConfig.setConfig(null);
    }

    private static SdkUser user(String suid, String cUid, int loginType) {
        SdkUser u = new SdkUser();
        u.sdkUserId = suid;
        u.cUid = cUid;
        u.loginType = loginType;
        u.loginName = "name-" + suid;
        u.password = "pw-" + suid;
        u.thirdToken = "tok-" + suid;
        return u;
    }

    private ArrayList<SdkUser> history() {
        return CommonUtils.getHistoryUserList(app);
    }

    @Test
    public void noHistoryReadsAsNull() {
        assertNull(history());
        assertNull(com.belneria.hierarchy.support.LoginHelper.getLatestUser(app));
    }

    @Test
    public void eachLoginIsAppendedAsTheOnlyLatestUser() {
        Global.getInstance().updateSdkUserCache(user("s1", "", EMAIL));
        Global.getInstance().updateSdkUserCache(user("s2", "", GOOGLE));

        ArrayList<SdkUser> list = history();
        assertEquals(2, list.size());
        assertEquals("s1", list.get(0).sdkUserId);
        assertFalse(list.get(0).isLatestLoginUser);
        assertEquals("s2", list.get(1).sdkUserId);
        assertTrue(list.get(1).isLatestLoginUser);
        assertTrue(list.get(1).lastLoginTime > 0);
        assertEquals("s2", com.belneria.hierarchy.support.LoginHelper.getLatestUser(app).sdkUserId);
    }

    @Test
    public void theSameSuidReplacesItsEntryAndMovesToTheEnd() {
        Global.getInstance().updateSdkUserCache(user("s1", "", EMAIL));
        Global.getInstance().updateSdkUserCache(user("s2", "", GOOGLE));
        SdkUser again = user("s1", "", EMAIL);
        again.password = "new";
        Global.getInstance().updateSdkUserCache(again);

        ArrayList<SdkUser> list = history();
        assertEquals(2, list.size());
        assertEquals("s2", list.get(0).sdkUserId);
        assertEquals("s1", list.get(1).sdkUserId);
        assertEquals("new", list.get(1).password);
        assertTrue(list.get(1).isLatestLoginUser);
    }

    @Test
    public void aSharedNonEmptyCuidReplacesButEmptyCuidsDoNotMatch() {
        Global.getInstance().updateSdkUserCache(user("s1", "c-9", GOOGLE));
        Global.getInstance().updateSdkUserCache(user("s2", "", GOOGLE));
        Global.getInstance().updateSdkUserCache(user("s3", "", GOOGLE));
        Global.getInstance().updateSdkUserCache(user("s4", "c-9", GOOGLE));

        ArrayList<SdkUser> list = history();
        assertEquals(3, list.size());
        assertEquals("s2", list.get(0).sdkUserId);
        assertEquals("s3", list.get(1).sdkUserId);
        assertEquals("s4", list.get(2).sdkUserId);
    }

    @Test
    public void userByLoginTypeIsTheMostRecentOfThatType() {
        Global.getInstance().updateSdkUserCache(user("s1", "", GOOGLE));
        Global.getInstance().updateSdkUserCache(user("s2", "", GOOGLE));
        Global.getInstance().updateSdkUserCache(user("s3", "", EMAIL));

        assertEquals("s2", com.belneria.hierarchy.support.LoginHelper.getUserByLoginType(app, GOOGLE).sdkUserId);
        assertEquals("s3", com.belneria.hierarchy.support.LoginHelper.getUserByLoginType(app, EMAIL).sdkUserId);
        assertNull(com.belneria.hierarchy.support.LoginHelper.getUserByLoginType(app, 99));
    }

    @Test
    public void aNewPasswordGoesOnlyToTheLoggedInSuid() {
        Global.getInstance().updateSdkUserCache(user("s1", "", EMAIL));
        Global.getInstance().updateSdkUserCache(user("s2", "", EMAIL));
        ConfigUtil.saveLoginSuid(app, Global.getInstance().getGameId(), "s1");

        LoginHelper.updateHistoryPassword(app, "changed");

        ArrayList<SdkUser> list = history();
        assertEquals("changed", list.get(0).password);
        assertEquals("pw-s2", list.get(1).password);
    }

    @Test
    public void aFailedCacheLoginBlanksTheLatestUserButKeepsTheEntry() {
        Global.getInstance().updateSdkUserCache(user("s1", "", EMAIL));
        Global.getInstance().updateSdkUserCache(user("s2", "", GOOGLE));

        CacheAutoLogin.clearLatestLoginUser(app);

        ArrayList<SdkUser> list = history();
        assertEquals(2, list.size());
        SdkUser s2 = list.get(1);
        assertFalse(s2.isLatestLoginUser);
        assertEquals("", s2.password);
        assertEquals("", s2.thirdToken);
        assertEquals("", s2.loginName);
        assertEquals("pw-s1", list.get(0).password);
        assertNull(com.belneria.hierarchy.support.LoginHelper.getLatestUser(app));
    }

    @Test
    public void bindingATouristRemovesItsEntryAndResetEmptiesTheHistory() {
        int tourist = ThirdChannel.TOURIST.getValueInt();
        Global.getInstance().updateSdkUserCache(user("t1", "", tourist));
        Global.getInstance().updateSdkUserCache(user("s2", "", GOOGLE));

        CommonUtils.removeTouristCacheAfterBind(app, "t1");
        ArrayList<SdkUser> list = history();
        assertEquals(1, list.size());
        assertEquals("s2", list.get(0).sdkUserId);

        CommonUtils.removeAllCacheAfterReset(app);
        assertEquals(0, history().size());
    }
}
