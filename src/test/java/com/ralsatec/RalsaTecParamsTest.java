package com.ralsatec;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RalsaTecParamsTest {

    @Test
    public void paramsComeFromTheAssetsFileAndAMissingKeyReadsEmpty() {
        RalsaTec.getInstance().loadParams(RuntimeEnvironment.getApplication());
        assertEquals("http://127.0.0.1:18931/", RalsaTec.getInstance().getCustomParams("global_server_address"));
        assertEquals("ultraglobal", RalsaTec.getInstance().getCcn());
        assertEquals("", RalsaTec.getInstance().getCustomParams("no_such_key"));
        assertEquals("", RalsaTec.getInstance().getCustomParams(null));
        // an empty value reads as empty too
        assertEquals("", RalsaTec.getInstance().getCustomParams("global_twitter_key"));
    }
}
