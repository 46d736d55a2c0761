/*
 * Drives RequestUtils.sendRequest end to end against RestStandIn, which setUp starts and tearDown
 * stops around every test. The tests cover login with a right and a wrong password, a session call
 * whose token is checked, a file upload whose bytes come back through the image URL, and an
 * unknown call that must end in onError. Every request hands a Result as its listener. send and
 * Result.await turn the asynchronous callbacks into a blocking call by idling Robolectric's main
 * looper until one callback has fired.
 */
package pj.mobile.base.net.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import pj.mobile.app.weim.Constant;
import pj.mobile.app.weim.entity.BizLoginResult;
import pj.mobile.app.weim.tools.Md5Utils;
import pj.mobile.base.net.custom.CustomGsonRequest;
import pj.mobile.base.net.entity.BizDataError;
import pj.mobile.base.net.entity.BizRequestError;
import standin.rest.RestStandIn;

/**
 * The app's Volley requests against the REST stand-in, which the JVM proxy setting puts in place of
 * the servers.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestUtilsTest {

    private static final String LOGIN_URL = Constant.SystemParameters.RequestUrl + "login";

    private RestStandIn standIn;
    private Context context;

    @Before
    public void setUp() throws Exception {
        standIn = RestStandIn.start();
        context = RuntimeEnvironment.getApplication();
        // RequestUtils must be initialised with the application context before any sendRequest in
        // the tests below.
        RequestUtils.initRequestUtils(context);
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void loginSucceedsAndWrongPasswordGetsTheServersMessage() {
        Result<BizLoginResult> ok = send(0, LOGIN_URL, loginParams("13800000001", "123456"), BizLoginResult.class);
        assertEquals("u1001", ok.value.getUid());
        assertEquals("im-u1001", ok.value.getImpw());
        assertEquals("zhangwei", ok.value.getLoginname());
        assertNotNull(ok.value.getAccessToken());

        // A refused login comes back through onDataError, not onSuccess, so value stays null and
        // the server's code and message sit in dataError.
        Result<BizLoginResult> refused = send(0, LOGIN_URL, loginParams("13800000001", "wrong"), BizLoginResult.class);
        assertNull(refused.value);
        assertEquals("3", refused.dataError.getCode());
        assertEquals("用户名或密码错误", refused.dataError.getMessage());
    }

    @Test
    public void callsCarryTheSessionToken() {
        BizLoginResult login = send(0, LOGIN_URL, loginParams("13800000001", "123456"), BizLoginResult.class).value;
        // The token and uid returned by the login above make up the session fields, and timestamp
        // and complete are added for this one call.
        HashMap<String, String> params = session(login.getAccessToken(), login.getUid());
        params.put("timestamp", "0");
        params.put("complete", "false");
        String url = Constant.SystemParameters.RequestUrl + "getpersonalcontacts";

        JsonArray cards = send(0, url, params, JsonArray.class).value;
        assertEquals(1, cards.size());
        assertEquals("赵敏", cards.get(0).getAsJsonObject().get("username").getAsString());

        // The same call with a token the server does not know must come back as a data error with
        // code 2 instead of data.
        params.put("AccessToken", "not-a-token");
        assertEquals("2", send(0, url, params, JsonArray.class).dataError.getCode());
    }

    @Test
    public void uploadedFileDownloadsWithTheSameBytes() throws Exception {
        BizLoginResult login = send(0, LOGIN_URL, loginParams("13800000002", "abc123"), BizLoginResult.class).value;
        // Each byte is i * 7 cut to 8 bits, so the pattern is not a plain ramp. For example, index
        // 40 gives 280, which wraps to 24. A download that shifted, dropped or repeated bytes
        // would therefore not match.
        byte[] content = new byte[3000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
        File file = File.createTempFile("voice", ".amr");
        Files.write(file.toPath(), content);
        // For the upload the session fields travel in the query string: the params map passed
        // below is empty and the file goes under the key File.
        String url = Constant.SystemParameters.RequestUrl + "upload?AccessToken=" + login.getAccessToken()
                + "&uid=" + login.getUid() + "&organization=01";
        Map<String, File> files = new HashMap<>();
        files.put("File", file);
        Result<Uploaded> uploaded = new Result<>();
        RequestUtils.sendRequest(context, "upload", url, new HashMap<String, String>(), files, Uploaded.class, uploaded);
        uploaded.await();

        // The fileid from the upload answer is appended to the image URL, and the stream is read
        // to its end and compared byte for byte with what was written.
        try (InputStream in = new URL(Constant.SystemParameters.ImageUrl + uploaded.value.fileid).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            assertArrayEquals(content, out.toByteArray());
        }
    }

    @Test
    public void failedRequestReachesOnErrorWithItsVolleyType() {
        Result<JsonArray> result = new Result<>();
        // Without this flag await would throw on the onError callback that this test is waiting
        // for.
        result.errorExpected = true;
        RequestUtils.sendRequest(context, "test", 0, Constant.SystemParameters.RequestUrl + "nosuchcall",
                new HashMap<String, String>(), JsonArray.class, result);
        result.await();
        assertEquals(ExceptionUtils.ExceptionEnums.ServerError, result.error.getErrorType());
    }

    /**
     * The password is sent as its Md5Utils hash, lower-cased in the default locale, and appkey is
     * sent empty.
     */
    private static HashMap<String, String> loginParams(String mobile, String password) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("password", Md5Utils.GetMD5Code(password).toLowerCase(Locale.getDefault()));
        params.put("organization", "01");
        params.put("appkey", "");
        return params;
    }

    private static HashMap<String, String> session(String token, String uid) {
        HashMap<String, String> params = new HashMap<>();
        params.put("AccessToken", token);
        params.put("uid", uid);
        params.put("organization", "01");
        return params;
    }

    /**
     * Blocks until the listener has answered, then hands back the Result so the caller can read
     * value, dataError or error.
     */
    private <T> Result<T> send(int method, String url, HashMap<String, String> params, Class<T> type) {
        Result<T> result = new Result<>();
        RequestUtils.sendRequest(context, "test", method, url, params, type, result);
        result.await();
        return result;
    }

    /**
     * Target type of the upload answer; only its fileid is read.
     */
    static class Uploaded {
        String fileid;
    }

    /** Collects the listener's answer, delivered on the main looper. */
    static class Result<T> implements CustomGsonRequest.OnRequestListener<T> {
        T value;
        BizDataError dataError;
        BizRequestError error;
        /**
         * Set by each of the three callbacks; it is what await polls for.
         */
        boolean done;
        /**
         * Tells await that an onError answer is the expected outcome and must not fail the test.
         */
        boolean errorExpected;

        @Override
        public void onSuccess(T result) {
            value = result;
            done = true;
        }

        @Override
        public void onDataError(BizDataError dataError) {
            this.dataError = dataError;
            done = true;
        }

        @Override
        public void onError(BizRequestError error) {
            this.error = error;
            done = true;
        }

        /**
         * Polls for up to 10 seconds. Each pass runs the tasks queued on the main looper, which is
         * where the listener is called, then sleeps 10 ms. The callbacks run inside idle() on this
         * same test thread, so the plain fields are seen without locking.
         */
        void await() {
            long deadline = System.currentTimeMillis() + 10000;
            while (!done && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            // An unexpected error fails the test with its Volley type, message and cause, instead
            // of leaving the caller to find a null value.
            if (error != null && !errorExpected) {
                throw new AssertionError("request failed: " + error.getErrorType() + " " + error.getErrorMsg(), error.getException());
            }
            if (!done) {
                throw new AssertionError("no answer");
            }
        }
    }
}
