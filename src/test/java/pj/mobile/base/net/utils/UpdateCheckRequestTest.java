/*
 * Sends the version check through RequestUtils and checks both answers. The app's built version is
 * offered 2.5.0 with a file id that can be downloaded from the file server, and version 2.5.0
 * itself gets an empty answer. Waiting reuses RequestUtilsTest.Result, and RestStandIn is started
 * and stopped around each test as in RequestUtilsTest.
 */
package pj.mobile.base.net.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nortalin.isz.entity.BizCheckUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;

import pj.mobile.app.wewe.BuildConfig;
import standin.rest.RestStandIn;

/** The update check as the about screen sends it: a newer version names its apk in the file store. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpdateCheckRequestTest {

    private RestStandIn standIn;
    private Context context;

    @Before
    public void setUp() throws Exception {
        standIn = RestStandIn.start();
        context = RuntimeEnvironment.getApplication();
        RequestUtils.initRequestUtils(context);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void olderVersionGetsTheNewApkAndTheNewestGetsNothing() throws Exception {
        BizCheckUpdate update = check(BuildConfig.VERSION_NAME);
        assertFalse(update.isEmpty());
        assertEquals("2.5.0", update.getNewversion());
        // Reading a single byte is enough to show that the file id names a file the file server
        // holds.
        try (InputStream apk = new URL("http://203.0.113.10:7005/" + update.getFileid()).openStream()) {
            assertTrue(apk.read() != -1);
        }

        // Asking as the newest version must give an empty update, so nothing is offered.
        assertTrue(check("2.5.0").isEmpty());
    }

    private BizCheckUpdate check(String version) {
        HashMap<String, String> params = new HashMap<>();
        // Platform 1 and the caller's version are the only parameters of the check.
        params.put("platform", "1");
        params.put("version", version);
        RequestUtilsTest.Result<BizCheckUpdate> result = new RequestUtilsTest.Result<>();
        RequestUtils.sendRequest(context, "checkAppVersion", 0, "http://203.0.113.10:7001/isz/open/checkversion", params,
                BizCheckUpdate.class, result);
        result.await();
        // Stays null if the answer came through onDataError, so callers would then fail on their
        // first use of it.
        return result.value;
    }
}
