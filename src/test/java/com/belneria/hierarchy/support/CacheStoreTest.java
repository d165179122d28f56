package com.belneria.hierarchy.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.ralsatec.global.bean.SdkUser;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheStoreTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static SdkUser user(String suid, String loginName, int loginType) {
        SdkUser u = new SdkUser();
        u.sdkUserId = suid;
        u.loginName = loginName;
        u.password = "pw-" + suid;
        u.loginType = loginType;
        u.lastLoginTime = 1700000000000L;
        u.isLatestLoginUser = true;
        return u;
    }

    @Test
    public void missingKeyReadsAsNull() {
        assertNull(CacheStore.getInstance(app).readObject("loginSwitchAccount"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void loginHistoryRoundTripsThroughTheFile() {
        ArrayList<SdkUser> users = new ArrayList<>();
        users.add(user("s1", "a@example.com", 5));
        users.add(user("s2", "guest", 1));
        CacheStore.getInstance(app).put("loginSwitchAccount", users);

        // A fresh store on the same directory reads what the first one wrote.
        CacheStore reread = new CacheStore(new File(app.getFilesDir(), CacheStore.DIR_NAME));
        ArrayList<SdkUser> back = (ArrayList<SdkUser>) reread.readObject("loginSwitchAccount");

        assertEquals(2, back.size());
        assertEquals("s1", back.get(0).sdkUserId);
        assertEquals("a@example.com", back.get(0).loginName);
        assertEquals("pw-s1", back.get(0).password);
        assertEquals(5, back.get(0).loginType);
        assertEquals(1700000000000L, back.get(0).lastLoginTime);
        assertTrue(back.get(0).isLatestLoginUser);
        assertEquals("s2", back.get(1).sdkUserId);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void saveObjectReplacesTheEarlierValue() {
        CacheStore store = CacheStore.getInstance(app);
        ArrayList<SdkUser> first = new ArrayList<>();
        first.add(user("s1", "one", 5));
        store.saveObject("loginSwitchAccount", first);
        store.saveObject("loginSwitchAccount", new ArrayList<SdkUser>());

        assertEquals(0, ((ArrayList<SdkUser>) store.readObject("loginSwitchAccount")).size());
    }

    @Test
    public void nullRemovesTheKey() {
        CacheStore store = CacheStore.getInstance(app);
        store.put("k", "v");
        assertEquals("v", store.readObject("k"));
        store.put("k", null);
        assertNull(store.readObject("k"));
    }

    @Test
    public void aValueThatCannotBeSerializedLeavesTheOldOne() {
        CacheStore store = CacheStore.getInstance(app);
        store.put("k", "old");
        store.put("k", new Object());
        assertEquals("old", store.readObject("k"));
    }
}
