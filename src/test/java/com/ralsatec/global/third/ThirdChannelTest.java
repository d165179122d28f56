package com.ralsatec.global.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ralsatec.global.global.Global;
import com.ralsatec.global.utils.ConfigUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * ThirdChannel's lookups by value and the rules that decide which login and bind channels the
 * screens offer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ThirdChannelTest {

    private Context context;
    private Global global;

    @Before
    public void allSwitchesOff() {
        context = RuntimeEnvironment.getApplication();
        global = Global.getInstance();
        global.setShowGp(false).setShowFb(false).setShowLine(false).setShowOPPOLogin(false)
                .setShowHmsLogin(false).setShowQk(false).setShowUname(false).setShowAccount(false)
                .setShowTwitter(false).setShowPlayGame(false).setShowTouristButton(false);
        global.setShowVKID(false);
        global.setShowGameWith(false);
        global.setShowDiscord(false);
        global.setShowTikTok(false);
        global.setShowEmailLogin(false);
        ConfigUtil.writeConfig2SharedPreferences(context, "hgIsShowTourist", -1);
    }

    @Test
    public void valuesTheCodeFixes() {
        assertSame(ThirdChannel.TOURIST, ThirdChannel.create(0));
        assertSame(ThirdChannel.FB, ThirdChannel.create(1));
        assertSame(ThirdChannel.GOOGLE, ThirdChannel.create(2));
        assertSame(ThirdChannel.TWITTER, ThirdChannel.create(5));
        assertSame(ThirdChannel.SUID_PSD_LOGIN, ThirdChannel.create(6));
        assertSame(ThirdChannel.LINE, ThirdChannel.create(8));
        assertSame(ThirdChannel.ACCOUNT_PSD_LOGIN, ThirdChannel.create(9));
        assertSame(ThirdChannel.OPPO_LOGIN, ThirdChannel.create(11));
        assertSame(ThirdChannel.EMAIL_LOGIN, ThirdChannel.create(16));
        assertNull(ThirdChannel.create(999));
    }

    @Test
    public void everyValueIsUniqueSoFirstMatchLookupsFindTheChannelItself() {
        Set<Integer> seen = new HashSet<>();
        for (ThirdChannel channel : ThirdChannel.values()) {
            assertTrue("duplicate value " + channel.getValueInt(), seen.add(channel.getValueInt()));
            assertSame(channel, ThirdChannel.create(channel.getValueInt()));
        }
        assertEquals(25, ThirdChannel.values().length);
    }

    @Test
    public void loginTypeIsTheTag() {
        assertEquals("google", ThirdChannel.getLoginType(2));
        assertEquals("email", ThirdChannel.getLoginType(16));
        assertEquals(ThirdChannel.ACCOUNT_PSD_LOGIN.getTag(), ThirdChannel.getLoginType(9));
        assertEquals("unknown", ThirdChannel.getLoginType(-5));
    }

    @Test
    public void supportMeansTheImplementingClassIsPresent() {
        assertTrue(ThirdChannel.GOOGLE.isSupport());
        assertTrue(ThirdChannel.EMAIL_LOGIN.isSupport());
        assertTrue(ThirdChannel.TOURIST.isSupport());
        assertTrue(ThirdChannel.DISCORD.isSupport());
        assertTrue(ThirdChannel.BAZAAR.isSupport());
        assertFalse(ThirdChannel.FB.isSupport());
        assertFalse(ThirdChannel.HMS.isSupport());
        assertFalse(ThirdChannel.MTS_PAY.isSupport());
        // password logins run through dialogs, not a channel class
        assertFalse(ThirdChannel.ACCOUNT_PSD_LOGIN.isSupport());
    }

    @Test
    public void loginListFollowsTheSwitchesAndPutsTouristFourth() {
        global.setShowGp(true).setShowFb(true).setShowUname(true).setShowQk(true).setShowTouristButton(true);
        global.setShowEmailLogin(true);
        global.setShowGameWith(true);
        global.setShowDiscord(true);

        // FB is switched on but has no class, so it is left out
        assertEquals(Arrays.asList(ThirdChannel.GOOGLE, ThirdChannel.EMAIL_LOGIN, ThirdChannel.SUID_PSD_LOGIN,
                        ThirdChannel.TOURIST, ThirdChannel.GAMEWITH, ThirdChannel.DISCORD),
                ThirdChannel.availableLoginPlat(context));
    }

    @Test
    public void touristGoesLastWithFewChannelsAndCanBeHidden() {
        global.setShowGp(true).setShowQk(true);
        global.setShowEmailLogin(true);

        assertEquals(Arrays.asList(ThirdChannel.GOOGLE, ThirdChannel.EMAIL_LOGIN, ThirdChannel.TOURIST),
                ThirdChannel.availableLoginPlat(context));

        ConfigUtil.writeConfig2SharedPreferences(context, "hgIsShowTourist", 0);
        assertEquals(Arrays.asList(ThirdChannel.GOOGLE, ThirdChannel.EMAIL_LOGIN),
                ThirdChannel.availableLoginPlat(context));

        // the game's own request to show the tourist button wins over the stored 0
        global.setShowTouristButton(true);
        assertTrue(ThirdChannel.availableLoginPlat(context).contains(ThirdChannel.TOURIST));
    }

    @Test
    public void findLoginPlatOnlyFindsOfferedChannels() {
        assertNull(ThirdChannel.findLoginPlat(context, ThirdChannel.EMAIL_LOGIN.getValueInt()));

        global.setShowEmailLogin(true);
        assertSame(ThirdChannel.EMAIL_LOGIN, ThirdChannel.findLoginPlat(context, 16));
        // a pay channel is never a login platform
        assertNull(ThirdChannel.findLoginPlat(context, ThirdChannel.BAZAAR.getValueInt()));
    }

    @Test
    public void bindListLeavesOutTouristAndAccount() {
        global.setShowGp(true).setShowAccount(true).setShowQk(true).setShowTouristButton(true).setShowUname(true);
        global.setShowEmailLogin(true);

        assertEquals(Arrays.asList(ThirdChannel.EMAIL_LOGIN, ThirdChannel.GOOGLE, ThirdChannel.SUID_PSD_LOGIN),
                ThirdChannel.availableBindPlat(context));
        // every bind row has a login channel to name it
        for (ThirdChannel channel : ThirdChannel.availableBindPlat(context)) {
            assertSame(channel, ThirdChannel.findLoginPlat(context, channel.getValueInt()));
        }
    }
}
