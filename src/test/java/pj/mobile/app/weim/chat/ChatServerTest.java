/*
 * Speaks the app's XMPP protocol directly through Smack to one XmppStandIn server seeded with
 * users a1, b2 and c3. The test uses no Robolectric runner. startServer registers IQ providers for
 * the room, chat, message and group-message lists and for chat modify, plus extension providers
 * for the message stamp and the local id, so that Smack parses replies into the app's entity
 * classes. Each test logs users in through login(), attaches a queue with inbox(), and sends a
 * message. It then checks delivery and echo, and queries lists and history with IQs.
 */
package pj.mobile.app.weim.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.jxmpp.jid.impl.JidCreate;

import pj.mobile.app.weim.entity.chat.MAChatListIQ;
import pj.mobile.app.weim.entity.chat.MAChatListItem;
import pj.mobile.app.weim.entity.chat.MAChatListProvider;
import pj.mobile.app.weim.entity.chat.MAChatModifyIQ;
import pj.mobile.app.weim.entity.chat.MAChatModifyProvider;
import pj.mobile.app.weim.entity.chat.MALocalIdExtension;
import pj.mobile.app.weim.entity.chat.MALocalIdExtensionProvider;
import pj.mobile.app.weim.entity.chat.MAMSGExtension;
import pj.mobile.app.weim.entity.chat.MAMSGExtensionProvider;
import pj.mobile.app.weim.entity.chat.MAMessageListIQ;
import pj.mobile.app.weim.entity.chat.MAMessageListItem;
import pj.mobile.app.weim.entity.chat.MAMessageListProvider;
import pj.mobile.app.weim.entity.chat.MUCMessageListIQ;
import pj.mobile.app.weim.entity.chat.MUCMessageListProvider;
import pj.mobile.app.weim.entity.chat.MUCRoomListProvider;
import standin.xmpp.XmppStandIn;

/**
 * The chat protocol the app's tasks speak, against the XMPP stand-in: connections configured as
 * ChatLoginTask configures them, with the providers ChatClient.initAfterLogin registers.
 */
public class ChatServerTest {
    /**
     * HOST is used as the XMPP domain, as the connect host, and as the domain part of every JID
     * built in the tests.
     */
    private static final String HOST = "203.0.113.10";
    private static XmppStandIn server;

    @BeforeClass
    public static void startServer() throws Exception {
        File seed = File.createTempFile("seed", ".json");
        seed.deleteOnExit();
        Files.write(seed.toPath(), ("{\"users\":[{\"uid\":\"a1\",\"impw\":\"pa\",\"name\":\"A\"},"
                + "{\"uid\":\"b2\",\"impw\":\"pb\",\"name\":\"B\"},{\"uid\":\"c3\",\"impw\":\"pc\",\"name\":\"C\"}]}")
                .getBytes(StandardCharsets.UTF_8));
        server = XmppStandIn.start(seed);
        // ProviderManager registrations are global and keyed by element name and namespace.
        // Without them, Smack would not hand back MAChatListIQ, MAMessageListIQ or
        // MUCMessageListIQ, and the casts and assignments from nextResultOrThrow below would fail.
        ProviderManager.addIQProvider("query", "users:muc:room:list", new MUCRoomListProvider());
        ProviderManager.addIQProvider("list", "urn:xmpp:archive:chatlist", new MAChatListProvider());
        ProviderManager.addIQProvider("list", "urn:xmpp:archive:msglist", new MAMessageListProvider());
        ProviderManager.addIQProvider("list", "urn:xmpp:archive:mucmsglist", new MUCMessageListProvider());
        ProviderManager.addIQProvider("modify", "urn:xmpp:archive:chatmodify", new MAChatModifyProvider());
        // These two registrations let getExtension return MAMSGExtension and MALocalIdExtension
        // instances.
        ProviderManager.addExtensionProvider("msgext", "urn:xmpp:archive:mamsgextension", new MAMSGExtensionProvider());
        ProviderManager.addExtensionProvider("local", "urn:xmpp:archive:mamsglocal", new MALocalIdExtensionProvider());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /** As ChatLoginTask: user "uid@host", STARTTLS required, PLAIN, resource ISZ_mobile. */
    private static AbstractXMPPConnection login(String uid, String impw) throws Exception {
        // The username is uid@HOST and TLS is required, so the connection fails unless the server
        // offers it. Presence is sent on login, and the resource ISZ_mobile makes the full JID
        // uid@HOST/ISZ_mobile, which is the fromJID the stamps carry.
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setUsernameAndPassword(uid + "@" + HOST, impw)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                .setXmppDomain(JidCreate.domainBareFrom(HOST))
                .setHost(HOST)
                .setPort(7003)
                .setSendPresence(true)
                .setResource("ISZ_mobile")
                .build();
        AbstractXMPPConnection connection = new XMPPTCPConnection(config);
        // Smack's SASL blacklist is static and affects every connection in the JVM. SCRAM-SHA-1 is
        // turned off and PLAIN allowed before login(), so authentication takes place over PLAIN.
        SASLAuthentication.blacklistSASLMechanism("SCRAM-SHA-1");
        SASLAuthentication.unBlacklistSASLMechanism("PLAIN");
        connection.connect();
        connection.login();
        return connection;
    }

    private static BlockingQueue<Message> inbox(AbstractXMPPConnection connection) {
        final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
        // A sync listener puts each stanza into the queue. The StanzaTypeFilter passes only
        // Message stanzas, which keeps the cast valid. Only stanzas arriving after this call are
        // queued.
        connection.addSyncStanzaListener(stanza -> inbox.add((Message) stanza), new StanzaTypeFilter(Message.class));
        return inbox;
    }

    @Test
    public void messageIsStampedDeliveredEchoedAndKeptInHistory() throws Exception {
        AbstractXMPPConnection sender = login("a1", "pa");
        AbstractXMPPConnection receiver = login("b2", "pb");
        // Both inboxes are attached before the send, so neither the delivery nor the echo can
        // arrive unheard.
        BlockingQueue<Message> senderInbox = inbox(sender);
        BlockingQueue<Message> receiverInbox = inbox(receiver);

        // As ChatClient.sendMessage: the body is the content JSON, the local id rides along.
        Message message = new Message(JidCreate.from("b2@" + HOST), Message.Type.chat);
        // The body contains angle brackets, so the exact-equality checks on the received body, the
        // stamp, the chat list and the history also cover their escaping.
        String body = "{\"type\":\"text\",\"text\":\"hello <b2>\"}";
        message.setBody(body);
        // The local id is checked again on the sender's echo.
        MALocalIdExtension local = new MALocalIdExtension();
        local.setLocalid("local-1");
        message.addExtension(local);
        sender.sendStanza(message);

        // poll returns null after 5 seconds with nothing, and assertNotNull then fails rather than
        // a later call throwing.
        Message received = receiverInbox.poll(5, TimeUnit.SECONDS);
        assertNotNull(received);
        assertEquals(body, received.getBody());
        MAMSGExtension stamp = received.getExtension(MAMSGExtension.ELEMENT, MAMSGExtension.NAMESPACE);
        // The server stamps the delivered message with a positive id, the sender's full JID
        // including resource, and a date.
        assertTrue(stamp.getMessageID() > 0);
        assertEquals("a1@" + HOST + "/ISZ_mobile", stamp.getFromJID());
        assertNotNull(stamp.getDate());

        // The sender's echo: no body, the same stamp with the body inside, and its local id.
        Message echo = senderInbox.poll(5, TimeUnit.SECONDS);
        assertNull(echo.getBody());
        MAMSGExtension echoStamp = echo.getExtension(MAMSGExtension.ELEMENT, MAMSGExtension.NAMESPACE);
        assertEquals(stamp.getMessageID(), echoStamp.getMessageID());
        assertEquals(body, echoStamp.getBody());
        // Only the local part of the echo's to JID is compared, taken by splitting at the @ sign.
        assertEquals("b2", echo.getTo().toString().split("@")[0]);
        assertEquals("local-1", ((MALocalIdExtension) echo.getExtension("local", "urn:xmpp:archive:mamsglocal")).getLocalid());

        // The receiver's recent-chat list and history, as GetRecentChatListTask asks for them.
        MAChatListIQ chatList = new MAChatListIQ();
        chatList.setStartDate("0");
        // get(0) is the receiver's conversation with a1. Its withJID is the bare JID, its
        // direction is from, and its unread count is the string 1. The last message id and body
        // equal the stamp's.
        MAChatListItem conversation = ((MAChatListIQ) receiver.createStanzaCollectorAndSend(chatList).nextResultOrThrow()).getItems().get(0);
        assertEquals("a1@" + HOST, conversation.getWithJID());
        assertEquals("chat", conversation.getType());
        assertEquals("from", conversation.getDirection());
        assertEquals("1", conversation.getUnReadCount());
        assertEquals(stamp.getMessageID(), conversation.getLastMessageID());
        assertEquals(body, conversation.getLastBody());

        // A message list IQ built with a peer's bare JID returns history with that peer; its first
        // item's sentDate must equal the stamp's date.
        MAMessageListIQ history = receiver.createStanzaCollectorAndSend(new MAMessageListIQ("a1@" + HOST)).nextResultOrThrow();
        MAMessageListItem item = history.getItems().get(0);
        assertEquals("from", item.getDirection());
        assertEquals(body, item.getBody());
        assertEquals(stamp.getDate(), item.getSentDate());
        // A page (the chat screen's history, UpdateChatRecord) carries the contents as a JSON array.
        MAMessageListIQ page = new MAMessageListIQ("b2@" + HOST);
        // The page's end date is the message's date plus 1 ms: a message stamped at t gives an end
        // of t+1, which lies past it.
        page.setEndDate(new java.util.Date(stamp.getDate().getTime() + 1));
        page.setPageSize(11);
        MAMessageListIQ pageResult = sender.createStanzaCollectorAndSend(page).nextResultOrThrow();
        // Read from the sender's side, the same message has direction to, and the page's body is
        // the content JSON wrapped in square brackets as an array.
        assertEquals("to", pageResult.getItems().get(0).getDirection());
        assertEquals("[" + body + "]", pageResult.getItems().get(0).getBody());

        // Clearing the unread count, as ChatClient.clearUnReadMessageCount does.
        receiver.createStanzaCollectorAndSend(new MAChatModifyIQ("a1@" + HOST, MAChatModifyIQ.Action.unreadcount, "chat")).nextResultOrThrow();
        MAChatListIQ again = receiver.createStanzaCollectorAndSend(new MAChatListIQ()).nextResultOrThrow();
        assertEquals("0", again.getItems().get(0).getUnReadCount());
        sender.disconnect();
        receiver.disconnect();
    }

    @Test
    public void groupMessageReachesEveryMemberAndTheRoomHistory() throws Exception {
        // Membership of room g9 is set before either login: a1 and c3 only, so b2 is not a member.
        server.setGroupMembers("g9", Arrays.asList("a1", "c3"));
        AbstractXMPPConnection sender = login("a1", "pa");
        AbstractXMPPConnection member = login("c3", "pc");
        BlockingQueue<Message> senderInbox = inbox(sender);
        BlockingQueue<Message> memberInbox = inbox(member);

        // A room message goes to the room's JID, g9 at the conference subdomain, with type
        // groupchat.
        Message message = new Message(JidCreate.from("g9@conference." + HOST), Message.Type.groupchat);
        message.setBody("{\"type\":\"text\",\"text\":\"to all\"}");
        sender.sendStanza(message);

        // The member and the sender itself both receive the groupchat, the member's inbox being
        // polled first. Both copies carry the same stamp: from a1's full JID, to the room g9.
        for (BlockingQueue<Message> inbox : Arrays.asList(memberInbox, senderInbox)) {
            Message received = inbox.poll(5, TimeUnit.SECONDS);
            assertEquals(Message.Type.groupchat, received.getType());
            MAMSGExtension stamp = received.getExtension(MAMSGExtension.ELEMENT, MAMSGExtension.NAMESPACE);
            // MUCStanzaListener tells its own echo by this full JID, and keys the room by tojid.
            assertEquals("a1@" + HOST + "/ISZ_mobile", stamp.getFromJID());
            assertEquals("g9", stamp.getToJID().split("@")[0]);
        }
        // The room history IQ, sent by the member with the room JID, lists the message with a1 as
        // its fromjid.
        MUCMessageListIQ history = member.createStanzaCollectorAndSend(new MUCMessageListIQ("g9@conference." + HOST)).nextResultOrThrow();
        assertEquals("a1", history.getItems().get(0).getFromjid().split("@")[0]);

        // An office reminder arrives as a normal message stamped with its sender.
        server.pushReminder("a1", "c3", "remind", "r1", "meeting", 1234L);
        // The reminder pushed to c3 must arrive as a normal message whose body contains the remind
        // type, with a1 as the stamp's sender.
        Message remind = memberInbox.poll(5, TimeUnit.SECONDS);
        assertEquals(Message.Type.normal, remind.getType());
        assertTrue(remind.getBody().contains("\"type\":\"remind\""));
        assertEquals("a1", ((MAMSGExtension) remind.getExtension(MAMSGExtension.ELEMENT, MAMSGExtension.NAMESPACE)).getFromJID().split("@")[0]);
        sender.disconnect();
        member.disconnect();
    }
}
