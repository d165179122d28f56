package com.ralsatec.global.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import com.ralsatec.global.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * ResUtils.id maps a compile-time R id to the running app's id of the same type and name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResUtilsTest {

    /** A host whose resources number the SDK's entries differently. */
    private static Context hostWithOwnIds(Context base, String pkg, int offset) {
        Resources real = base.getResources();
        Resources shifted = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                int id = real.getIdentifier(name, defType, base.getPackageName());
                return id == 0 ? 0 : id + offset;
            }
        };
        return new ContextWrapper(base) {
            @Override
            public Resources getResources() {
                return shifted;
            }

            @Override
            public String getPackageName() {
                return pkg;
            }
        };
    }

    @Test
    public void idResolvesByTypeAndNameInTheRunningApp() {
        Context ctx = RuntimeEnvironment.getApplication();
        int id = ResUtils.id(ctx, R.string.hg_str_confirm);
        assertEquals(ctx.getResources().getIdentifier("hg_str_confirm", "string", ctx.getPackageName()), id);
        assertEquals("hg_str_confirm", ctx.getResources().getResourceEntryName(id));
    }

    @Test
    public void idFollowsTheHostsNumbering() {
        Context host = hostWithOwnIds(RuntimeEnvironment.getApplication(), "com.example.host", 16);
        assertEquals(R.string.hg_str_confirm + 16, ResUtils.id(host, R.string.hg_str_confirm));
    }

    @Test
    public void unknownIdsFallBackToThemselves() {
        Context ctx = RuntimeEnvironment.getApplication();
        assertEquals(0x7f7f0001, ResUtils.id(ctx, 0x7f7f0001));
        assertEquals(0, ResUtils.id(ctx, 0));
        assertEquals(R.string.hg_str_confirm, ResUtils.id(null, R.string.hg_str_confirm));
    }
}
