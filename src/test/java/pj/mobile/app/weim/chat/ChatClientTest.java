/*
 * Runs ChatClient against an XmppStandIn server seeded with two users, a1 and b2, inside
 * Robolectric's plain Application. setUp writes the seed, starts the server, initialises Constant
 * and GreenDao, and saves a1 with impw pa as the last login account. client() builds an
 * unconnected client for one user, and login() installs a Recorder as the message callback, then
 * waits for arg1 of what 10. One test checks that a second successful login as a1 takes the first
 * session offline; the other checks that a text message is stored by both ends. tearDown stops the
 * server and closes the chat database.
 */
package pj.mobile.app.weim.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import pj.mobile.app.weim.Constant;
import pj.mobile.app.weim.entity.BizLoginAccountInfo;
import pj.mobile.app.weim.greendao.GreenDaoUtils;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizMessageArchive;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.MessageArchiveDaoHelper;
import pj.mobile.app.weim.listerner.WEIMMessageListener;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import standin.xmpp.XmppStandIn;

/**
 * ChatClient and its tasks against the XMPP stand-in, started as Activity_Splash starts them:
 * account saved, chat database made, ChatLoginTask through the TaskManager, initAfterLogin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatClientTest {
    /**
     * A new server is started in setUp and stopped in tearDown, so no server state carries from
     * one test to the next.
     */
    private XmppStandIn server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The seed is a temporary JSON file listing the users with uid, impw and name; the clients
        // below log in with exactly these uid and impw pairs, and deleteOnExit removes the file
        // when the JVM ends.
        File seed = File.createTempFile("seed", ".json");
        seed.deleteOnExit();
        Files.write(seed.toPath(), ("{\"users\":[{\"uid\":\"a1\",\"impw\":\"pa\",\"name\":\"A\"},"
                + "{\"uid\":\"b2\",\"impw\":\"pb\",\"name\":\"B\"}]}").getBytes(StandardCharsets.UTF_8));
        server = XmppStandIn.start(seed);
        Constant.initialize(RuntimeEnvironment.getApplication());
        context = RuntimeEnvironment.getApplication();
        GreenDaoUtils.getInstance().initGreenDao(context);
        // The account is saved through UserAccountSPUtils before any client is built, with user
        // a1, org 01 and impw pa.
        BizLoginAccountInfo account = new BizLoginAccountInfo();
        account.setUserId("a1");
        account.setOrgId("01");
        account.setImpw("pa");
        UserAccountSPUtils.getInstance(context).saveLastLoginUserAccount(account);
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        try {
            GreenDaoUtils.getInstance().closeChatDatabase();
        } catch (NullPointerException alreadyClosed) {
            // a conflict closes it already (ChatClient.initAfterLoginOut)
        }
    }

    /**
     * Builds a client for one user in four steps: init with the context, set a user folder under
     * the cache dir, set the credentials, then run the chat user's initAfterLogin. The client has
     * not connected when this returns; login() does that.
     */
    private ChatClient client(String uid, String impw) {
        ChatClient client = new ChatClient();
        client.init(context);
        client.setUserFolder(context.getCacheDir() + "/Users/");
        client.setUser(uid, impw);
        client.getChatUser().initAfterLogin(context);
        return client;
    }

    /** Records what the client reports to a handler on the main looper. */
    private static final class Recorder extends Handler {
        /**
         * Each message is copied with Message.obtain because the looper recycles the original once
         * handleMessage returns, which would clear its what and arg1.
         */
        private final List<Message> got = new ArrayList<>();

        Recorder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            got.add(Message.obtain(msg));
        }

        /** arg1 of the first message with this what, waiting up to 10 s for it. */
        int arg1Of(int what) throws InterruptedException {
            // The loop runs 200 rounds with a 50 ms sleep each, which gives the 10 s limit. Each
            // round scans what has arrived, then idles the main looper so that messages posted to
            // it reach handleMessage. Integer.MIN_VALUE comes back when nothing arrives, so the
            // caller's assertEquals fails with that value instead of waiting forever.
            for (int i = 0; i < 200; i++) {
                for (Message message : got) {
                    if (message.what == what) {
                        return message.arg1;
                    }
                }
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            return Integer.MIN_VALUE;
        }
    }

    /** ChatClient.login runs ChatLoginTask, which reports 10/100 (in) or 10/101 (refused). */
    private static int login(ChatClient client) throws InterruptedException {
        // A fresh Recorder for every call means an arg1 left over from an earlier login on another
        // client is never read.
        Recorder recorder = new Recorder();
        client.setMsgCallback(recorder);
        client.login();
        return recorder.arg1Of(10);
    }

    @Test
    public void loginThenASecondLoginElsewhereTakesTheFirstOffline() throws Exception {
        ChatClient first = client("a1", "pa");
        // The first a1 session logs in and finishes initAfterLogin. Its remind handler is attached
        // only afterwards, so it records only what the later logins cause.
        assertEquals(100, login(first));
        first.initAfterLogin();
        assertTrue(first.getXmppConnection().isAuthenticated());
        Recorder remind = new Recorder();
        first.setMsgRemindHandler(remind);

        // A client for the same uid with a wrong impw is refused with 101.
        assertEquals(101, login(client("a1", "wrong")));

        // A third client logs in as a1 with the right impw and gets 100. After this login, the
        // first client's remind handler must receive what 2 with arg1 -1, and the first client
        // must report offline.
        assertEquals(100, login(client("a1", "pa")));
        // ChatService hears of the conflict through the remind handler (what 2) and shows the login.
        assertEquals(-1, remind.arg1Of(2));
        assertTrue(first.isOffline());
    }

    @Test
    public void textMessageIsStoredBySenderAndReceiver() throws Exception {
        ChatClient sender = client("a1", "pa");
        // The directory knows both users (the helpers keep the first user's database).
        for (String uid : new String[]{"a1", "b2"}) {
            BizEnterpriseDirectory person = new BizEnterpriseDirectory();
            person.setUid(uid);
            person.setUsername(uid.toUpperCase());
            EnterpriseDirectoryDaoHelper.getInstance().saveOrUpdate(person);
        }
        assertEquals(100, login(sender));
        sender.initAfterLogin();
        ChatClient receiver = client("b2", "pb");
        assertEquals(100, login(receiver));
        receiver.initAfterLogin();

        final List<BizMessageArchive> sent = new ArrayList<>();
        // initDaoHepler is called on the sender before it sends. The listener collects each
        // archive passed to onSendMsgSuccess and ignores failures.
        sender.initDaoHepler(context);
        sender.setOnWEIMMessageListener(new WEIMMessageListener() {
            @Override
            public void onSendMsgSuccess(BizMessageArchive messageArchive, boolean isNewMsg, String localId) {
                sent.add(messageArchive);
            }

            @Override
            public void onSendMsgFailed(BizMessageArchive messageArchive) {
            }
        });
        sender.sendTextMessage("hello", false, context, "chat", "b2", false);

        // The echo gives the sender's copy the server's message id and state 0; the receiver
        // stores its own copy under the same id.
        MessageArchiveDaoHelper store = MessageArchiveDaoHelper.getInstance();
        // No wait comes between the send and this read, so onSendMsgSuccess must already have
        // added the archive; its localId is the key of the sender's own row.
        String localId = sent.get(0).getLocalId();
        List<BizMessageArchive> copies = new ArrayList<>();
        // The loop polls up to 200 times at 50 ms. Each pass reloads the sender's row by localId.
        // While the echo has not set a messageId, copies stays empty. Once it is set, every row
        // from findAll with that messageId is collected. copies is cleared on each pass so that
        // rows are not counted twice, and the loop stops as soon as two are found.
        for (int i = 0; i < 200 && copies.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            BizMessageArchive own = store.findById(localId);
            copies.clear();
            if (own.getMessageId() != null) {
                // A single store is searched for both copies because the helpers keep the first
                // user's database, as noted above.
                for (BizMessageArchive row : store.findAll("a1", "b2", 100, 100)) {
                    if (own.getMessageId().equals(row.getMessageId())) {
                        copies.add(row);
                    }
                }
            }
        }
        // Exactly two rows share the server id: the sender's copy and the receiver's. Both must
        // read a1 to b2, state 0 and text hello.
        assertEquals(2, copies.size());
        for (BizMessageArchive copy : copies) {
            assertEquals("a1", copy.getFromJID());
            assertEquals("b2", copy.getToJID());
            assertEquals(Integer.valueOf(0), copy.getMsgState());
            assertEquals("hello", copy.getMessageContent().getText());
        }
    }
}
