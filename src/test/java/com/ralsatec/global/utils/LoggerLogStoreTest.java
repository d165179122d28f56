package com.ralsatec.global.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.belneria.hierarchy.store.LogDatabase;
import com.ralsatec.global.bean.LogBean;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * Logger, once initialised, feeds LogDatabase; loadLogs is what SDKManager.uploadIssues and
 * UploadLogcatDialog read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoggerLogStoreTest {

    private static List<LogBean> loadLogs(Application app) throws InterruptedException {
        AtomicReference<List<LogBean>> loaded = new AtomicReference<>();
        LogDatabase.getInstance(app).loadLogs(app, loaded::set);
        for (int i = 0; i < 200 && loaded.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        return loaded.get();
    }

    private static LogBean find(List<LogBean> logs, String message) {
        for (LogBean bean : logs) {
            if (message.equals(bean.getMessage())) {
                return bean;
            }
        }
        return null;
    }

    @Test
    public void linesLoggedAfterInitReachTheLogStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Logger.init(app);

        long before = System.currentTimeMillis();
        Logger.d("test.tag", "debug line for upload");
        Logger.e("error line for upload");

        LogBean debug = null;
        LogBean error = null;
        for (int i = 0; i < 20 && (debug == null || error == null); i++) {
            List<LogBean> logs = loadLogs(app);
            assertNotNull(logs);
            debug = find(logs, "debug line for upload");
            error = find(logs, "error line for upload");
        }

        assertNotNull(debug);
        assertEquals("test.tag", debug.getTag());
        assertEquals(Logger.LEVEL_DEBUG, debug.getLevel());
        assertTrue(debug.getTimeStamp() >= before);

        assertNotNull(error);
        assertEquals("hgsdk", error.getTag());
        assertEquals(Logger.LEVEL_ERROR, error.getLevel());
    }
}
