/*
 * Robolectric chat tests that start the server processes before each test and stop them after it.
 * Each test logs the app in as the first seed user. Most tests then connect the second seed user
 * through Smack; messages that reach that user land in otherInbox. The tests cover a single chat
 * and a group chat, each with an unread badge and a reply, a reconnect after which a group message
 * still counts once, and a group send with the network cut that is marked as failed. The list
 * helper lays the screen out before looking up a list.
 */
package com.nortalin.isz.view.communication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.nortalin.isz.AppTestSupport;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.ChatAdapter;
import com.nortalin.isz.view.custom.EmoticonsKeyBoardBar;
import com.nortalin.isz.view.home.Activity_Home;

import java.util.ArrayList;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.jid.impl.JidCreate;
import org.robolectric.RobolectricTestRunner;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import standin.StandIns;

/**
 * The chat tab and the chat screen, logged in as the seed's first user (u1001) while the second
 * user (u1002) talks to it through Smack, connected as ChatLoginTask connects.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * The domain part of every JID; group rooms sit under the "conference." subdomain.
     */
    private static final String HOST = "203.0.113.10";
    private StandIns standIns;
    /**
     * It stays null until a test calls chatAs, which is why tearDown checks it.
     */
    private AbstractXMPPConnection other;
    /**
     * An unbounded queue, so stanzas are never dropped, and poll with a timeout can wait for a
     * reply.
     */
    private final BlockingQueue<Message> otherInbox = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        standIns = AppTestSupport.startStandIns();
    }

    @After
    public void tearDown() throws Exception {
        if (other != null) {
            other.disconnect();
        }
        AppTestSupport.stopStandIns(standIns);
    }

    /** Lays the screen out (the home pager makes its tabs then) and returns the list. */
    private static RecyclerView list(Activity activity, int id) {
        // Layout comes first because the home pager creates its tab views during layout, and
        // before that findViewById would return null.
        AppTestSupport.layOut(activity);
        return activity.findViewById(id);
    }

    @Test
    public void aMessageFromAColleagueShowsUnreadAndTheReplyReachesThem() throws Exception {
        Activity home = AppTestSupport.login(AppTestSupport.MOBILE, AppTestSupport.PASSWORD);
        assertTrue(home instanceof Activity_Home);
        other = AppTestSupport.chatAs("u1002", otherInbox);
        // The message is addressed to the logged-in user, with a JSON body of type text that the
        // app's chat parser reads.
        Message hello = new Message(JidCreate.from("u1001@" + HOST), Message.Type.chat);
        hello.setBody("{\"type\":\"text\",\"text\":\"你好[微笑]\"}");
        other.sendStanza(hello);
        // A 3 s pump lets the message arrive and the conversation list update.
        AppTestSupport.pump(3000);

        RecyclerView conversations = list(home, R.id.rv_communication);
        assertEquals(1, conversations.getAdapter().getItemCount());
        View row = conversations.getChildAt(0);
        // One unread message is shown on the conversation's row.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_chat_unread)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tv_chat_org)).getText().toString().startsWith("李娜"));
        // The inbox is cleared so that the later poll sees only the reply.
        otherInbox.clear();

        row.performClick();
        Activity chat = AppTestSupport.show(AppTestSupport.nextStarted(home));
        AppTestSupport.pump(2000);
        assertEquals(1, list(chat, R.id.rv_chat).getAdapter().getItemCount());
        EmoticonsKeyBoardBar bar = chat.findViewById(R.id.page_bar);
        bar.getEt_chat().setText("收到");
        chat.findViewById(R.id.btn_send).performClick();
        // The poll blocks for up to 10 s and returns null if no reply came.
        Message reply = otherInbox.poll(10, TimeUnit.SECONDS);
        assertNotNull(reply);
        assertTrue(reply.getBody().contains("收到"));
        AppTestSupport.pump(1000);
        // Two items: the message received and the reply sent.
        assertEquals(2, list(chat, R.id.rv_chat).getAdapter().getItemCount());
        // a page of history holding only the messages shown adds none of them again
        ChatAdapter shown = (ChatAdapter) list(chat, R.id.rv_chat).getAdapter();
        // A copy of the current items is passed in, and the count staying 2 shows that addNewMsg
        // skips messages it already holds.
        shown.addNewMsg(new ArrayList<>(shown.getDataSource()));
        assertEquals(2, shown.getItemCount());
    }

    @Test
    public void aGroupMessageShowsOnTheGroupsRowAndTheReplyReachesTheMembers() throws Exception {
        Activity home = AppTestSupport.login(AppTestSupport.MOBILE, AppTestSupport.PASSWORD);
        other = AppTestSupport.chatAs("u1002", otherInbox);
        // A groupchat message is sent to the group's room JID.
        Message hello = new Message(JidCreate.from("g2001@conference." + HOST), Message.Type.groupchat);
        hello.setBody("{\"type\":\"text\",\"text\":\"开会\"}");
        other.sendStanza(hello);
        AppTestSupport.pump(3000);

        RecyclerView conversations = list(home, R.id.rv_communication);
        View row = conversations.getChildAt(0);
        assertEquals("办公室讨论组", ((TextView) row.findViewById(R.id.tv_chat_org)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_chat_unread)).getText().toString());
        otherInbox.clear();

        row.performClick();
        Activity chat = AppTestSupport.show(AppTestSupport.nextStarted(home));
        AppTestSupport.pump(2000);
        EmoticonsKeyBoardBar bar = chat.findViewById(R.id.page_bar);
        bar.getEt_chat().setText("好的");
        chat.findViewById(R.id.btn_send).performClick();
        Message reply = otherInbox.poll(10, TimeUnit.SECONDS);
        // The reply goes to the room as a groupchat, not to one member.
        assertEquals(Message.Type.groupchat, reply.getType());
        assertTrue(reply.getBody().contains("好的"));
    }

    @Test
    public void aGroupMessageAfterTheChatConnectionCameBackCountsOnce() throws Exception {
        Activity home = AppTestSupport.login(AppTestSupport.MOBILE, AppTestSupport.PASSWORD);
        // The connection drops and the app connects and logs in again by itself.
        ChatClient chatClient = WeweAppData.getWeweAppData().getChatClient();
        // Dropping the connection by hand makes the app reconnect and log in again on its own.
        chatClient.getXmppConnection().disconnect();
        AppTestSupport.pump(500);
        // This loop waits up to 100 pumps of 100 ms for the login to succeed again.
        for (int i = 0; i < 100 && !chatClient.getXmppConnection().isAuthenticated(); i++) {
            AppTestSupport.pump(100);
        }
        // The extra pump gives the app time to rejoin its group rooms after login.
        AppTestSupport.pump(2000);

        other = AppTestSupport.chatAs("u1002", otherInbox);
        Message hello = new Message(JidCreate.from("g2001@conference." + HOST), Message.Type.groupchat);
        hello.setBody("{\"type\":\"text\",\"text\":\"开会\"}");
        other.sendStanza(hello);
        AppTestSupport.pump(3000);

        View row = list(home, R.id.rv_communication).getChildAt(0);
        assertEquals("办公室讨论组", ((TextView) row.findViewById(R.id.tv_chat_org)).getText().toString());
        // A count of 1, not 2, shows that one group message is counted once after the reconnect.
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_chat_unread)).getText().toString());
    }

    @Test
    public void aGroupMessageThatCannotReachTheServerShowsAsFailed() throws Exception {
        Activity home = AppTestSupport.login(AppTestSupport.MOBILE, AppTestSupport.PASSWORD);
        ((Activity_Home) home).startChat(true, null, GroupDaoHelper.getInstance().findGroupById("g2001"), 0);
        // startChat opens the group's chat screen directly, without going through the list.
        Activity chat = AppTestSupport.show(AppTestSupport.nextStarted(home));
        AppTestSupport.pump(1500);
        // dropNetwork returns the previous SOCKS port, and the finally block restores it so later
        // tests have a network.
        String socksPort = AppTestSupport.dropNetwork();
        try {
            EmoticonsKeyBoardBar bar = chat.findViewById(R.id.page_bar);
            bar.getEt_chat().setText("好的");
            chat.findViewById(R.id.btn_send).performClick();
            AppTestSupport.pump(500);
            RecyclerView rows = list(chat, R.id.rv_chat);
            // The last adapter position holds the message just sent.
            View last = rows.getLayoutManager().findViewByPosition(rows.getAdapter().getItemCount() - 1);
            // The visible error button marks the send as failed.
            assertEquals(View.VISIBLE, last.findViewById(R.id.btn_chat_item_error).getVisibility());
        } finally {
            System.setProperty("socksProxyPort", socksPort);
        }
    }
}
