package standin.xmpp;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the chat (XMPP) server that the app reaches at port 7003. Entry class: start()
 * opens a SOCKS5 listener on this machine and points the JVM's socksProxyHost/socksProxyPort at it,
 * so the app's own connection to the fixed address arrives here, and names the trust store that
 * holds the certificate build/xmpp-cert.sh made for the chat domain in javax.net.ssl.trustStore.
 *
 * What it does, on in-memory state: STARTTLS, SASL PLAIN for the users of stubs/data/seed.json (uid
 * and impw), resource binding, an empty roster; one-to-one messages go to the recipient stamped with
 * the msgext extension (archive id, JIDs, date), and to the sender's sessions as an echo without
 * body carrying the stamp (with the body inside) and the sender's local id; group messages to the
 * room go the same way to every member of the group; the recent-chat list, one-to-one and group
 * history, modify (unread count, delete) and room list IQs are answered from the archive; a second
 * login of a user ends the older session with a conflict stream error. Office reminders (message
 * type normal) and group events (mucevent) are pushed by pushReminder and pushGroupEvent, which the
 * REST stand-in calls; setGroupMembers sets a group's members.
 */
public final class XmppStandIn {
    static final String DEFAULT_DOMAIN = "203.0.113.10";
    static final int XMPP_PORT = 7003;
    private static final String PASSWORD = "standin";

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> names = new HashMap<>();
    private final Map<String, List<XmppSession>> sessions = new HashMap<>();
    private final List<Archived> archive = new CopyOnWriteArrayList<>();
    /** user id → (other party's bare JID → conversation) */
    private final Map<String, Map<String, Conversation>> chatLists = new HashMap<>();
    /** group id → member user ids */
    private final Map<String, Set<String>> groups = new HashMap<>();
    private final Gson gson = new Gson();
    private ServerSocket socksServer;
    private SSLContext sslContext;
    private long lastId;
    private long lastTime;
    private String domain = DEFAULT_DOMAIN;

    private static final class Archived {
        long id;
        String from;
        String fromJid;
        String to;
        boolean group;
        long date;
        String body;
    }

    private static final class Conversation {
        String withJid;
        String type;
        String direction;
        long lastId;
        long firstDate;
        long lastDate;
        String lastBody;
        int unread;
    }

    /** Starts with the seed the system property standin.seed names, else stubs/data/seed.json. */
    public static XmppStandIn start() throws IOException {
        return start(new File(System.getProperty("standin.seed", "stubs/data/seed.json")));
    }

    /** Starts with the users of the seed file (users[].uid, users[].impw, users[].name). */
    public static XmppStandIn start(File seedJson) throws IOException {
        XmppStandIn standIn = new XmppStandIn();
        try (InputStream in = new FileInputStream(seedJson)) {
            JsonObject seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
            for (JsonElement user : seed.getAsJsonArray("users")) {
                JsonObject u = user.getAsJsonObject();
                String uid = u.get("uid").getAsString();
                standIn.passwords.put(uid, u.get("impw").getAsString());
                standIn.names.put(uid, u.has("name") ? u.get("name").getAsString() : uid);
            }
        }
        standIn.socksServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        File trustStore = new File(System.getProperty("standin.xmpp.dir", "target/standin"), "xmpp-trust.p12");
        System.setProperty("javax.net.ssl.trustStore", trustStore.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD);
        System.setProperty("socksProxyHost", "127.0.0.1");
        System.setProperty("socksProxyPort", String.valueOf(standIn.socksServer.getLocalPort()));
        Thread acceptor = new Thread(standIn::acceptLoop, "xmpp-standin-socks");
        acceptor.setDaemon(true);
        acceptor.start();
        return standIn;
    }

    public int getSocksPort() {
        return socksServer.getLocalPort();
    }

    public void stop() throws IOException {
        System.clearProperty("socksProxyHost");
        System.clearProperty("socksProxyPort");
        socksServer.close();
        for (XmppSession session : allSessions()) {
            session.close();
        }
    }

    /* ------------------------------ SOCKS5 ------------------------------ */

    private void acceptLoop() {
        while (!socksServer.isClosed()) {
            try {
                final Socket socket = socksServer.accept();
                Thread thread = new Thread(() -> socks(socket), "xmpp-standin-session");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** No-auth SOCKS5 CONNECT; a connection to port 7003 becomes an XMPP session, others are closed. */
    private void socks(Socket socket) {
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            if (in.readUnsignedByte() != 5) {
                socket.close();
                return;
            }
            // Whatever authentication methods the client lists, this answers method 0, no
            // authentication. A SOCKS5 server picks only among the methods the client offers and
            // answers 0xFF when none of them is acceptable.
            in.skipBytes(in.readUnsignedByte());
            out.write(new byte[]{5, 0});
            // The version, command and reserved bytes of the request are read and thrown away. A
            // BIND or UDP ASSOCIATE request is therefore handled like CONNECT, where a SOCKS5
            // server answers reply code 7, command not supported.
            in.readUnsignedByte();
            in.readUnsignedByte();
            in.readUnsignedByte();
            int addressType = in.readUnsignedByte();
            // Type 1 skips a 4-byte IPv4 address and type 4 skips a 16-byte IPv6 address. Every
            // other type is read as a length-prefixed domain name, so an unknown address type gets
            // no reply code 8, address type not supported, as it would from a SOCKS5 server.
            in.skipBytes(addressType == 1 ? 4 : addressType == 4 ? 16 : in.readUnsignedByte());
            int port = in.readUnsignedShort();
            // This never opens a connection to the requested host. Any port other than 7003 is
            // refused at once with reply code 5, and port 7003 is answered in-process, so nothing
            // is ever relayed as a SOCKS5 proxy would relay it.
            if (port != XMPP_PORT) {
                out.write(new byte[]{5, 5, 0, 1, 0, 0, 0, 0, 0, 0});
                socket.close();
                return;
            }
            out.write(new byte[]{5, 0, 0, 1, 0, 0, 0, 0, 0, 0});
            out.flush();
            new XmppSession(this, socket).run();
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
                // gone
            }
        }
    }

    synchronized SSLContext sslContext() throws Exception {
        if (sslContext == null) {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(new File(System.getProperty("standin.xmpp.dir", "target/standin"), "xmpp.p12"))) {
                keyStore.load(in, PASSWORD.toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, PASSWORD.toCharArray());
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(keyManagers.getKeyManagers(), null, null);
        }
        return sslContext;
    }

    /* ------------------------------ sessions ------------------------------ */

    synchronized boolean checkPassword(String uid, String password) {
        return password != null && password.equals(passwords.get(uid));
    }

    synchronized String nextStreamId() {
        return "s" + (++lastId);
    }

    void sessionBound(XmppSession session) {
        List<XmppSession> older;
        synchronized (this) {
            domain = session.domain;
            older = new ArrayList<>(sessionsOf(session.uid));
            sessions.put(session.uid, new CopyOnWriteArrayList<>(java.util.Collections.singletonList(session)));
        }
        for (XmppSession old : older) {
            old.conflict();
        }
    }

    synchronized void sessionClosed(XmppSession session) {
        if (session.uid != null) {
            sessionsOf(session.uid).remove(session);
        }
    }

    private synchronized List<XmppSession> sessionsOf(String uid) {
        List<XmppSession> list = sessions.get(uid);
        if (list == null) {
            list = new CopyOnWriteArrayList<>();
            sessions.put(uid, list);
        }
        return list;
    }

    private synchronized List<XmppSession> allSessions() {
        List<XmppSession> all = new ArrayList<>();
        for (List<XmppSession> list : sessions.values()) {
            all.addAll(list);
        }
        return all;
    }

    private void deliver(String uid, String xml) {
        for (XmppSession session : sessionsOf(uid)) {
            try {
                session.send(xml);
            } catch (IOException e) {
                session.close();
            }
        }
    }

    /* ------------------------------ stanzas ------------------------------ */

    void handle(XmppSession session, XmlElement stanza) throws IOException {
        if ("message".equals(stanza.name)) {
            String to = stanza.attr("to");
            String body = stanza.childText("body");
            if (to == null || body == null) {
                return;
            }
            XmlElement local = stanza.child("local");
            String localId = local == null ? null : local.childText("id");
            if ("groupchat".equals(stanza.attr("type"))) {
                groupMessage(session, to.split("@")[0], body, localId);
            } else {
                chatMessage(session, to.split("@")[0], body, localId);
            }
        } else if ("iq".equals(stanza.name)) {
            iq(session, stanza);
        }
        // Presence needs nothing here: the app does not use the roster's presence.
    }

    private void chatMessage(XmppSession session, String toUid, String body, String localId) {
        Archived message;
        synchronized (this) {
            message = archive(session.uid, session.fullJid, toUid, false, body);
            touch(session.uid, bare(toUid), "chat", "to", message, false);
            touch(toUid, bare(session.uid), "chat", "from", message, true);
        }
        String stamp = stamp(message, session.fullJid, bare(toUid));
        String attributes = " type='chat' from='" + esc(session.fullJid) + "' to='" + esc(bare(toUid)) + "'";
        deliver(toUid, "<message" + attributes + "><body>" + esc(body) + "</body>" + stamp + "</message>");
        deliver(session.uid, "<message" + attributes + ">" + stamp + localElement(localId) + "</message>");
    }

    private void groupMessage(XmppSession session, String groupId, String body, String localId) {
        Archived message;
        List<String> members;
        synchronized (this) {
            members = new ArrayList<>(membersOf(groupId));
            if (!members.contains(session.uid)) {
                return;
            }
            message = archive(session.uid, session.fullJid, groupId, true, body);
            for (String member : members) {
                boolean other = !member.equals(session.uid);
                touch(member, room(groupId), "groupchat", other ? "from" : "to", message, other);
            }
        }
        String stamp = stamp(message, session.fullJid, room(groupId));
        for (String member : members) {
            deliver(member, "<message type='groupchat' from='" + esc(room(groupId) + "/" + session.uid) + "' to='"
                    + esc(bare(member)) + "'><body>" + esc(body) + "</body>" + stamp
                    + (member.equals(session.uid) ? localElement(localId) : "") + "</message>");
        }
    }

    /**
     * An office reminder or notice for one user: a message of type normal whose body is the JSON
     * the app reads ({type, id, content, time}), stamped with the sender.
     */
    public void pushReminder(String fromUid, String toUid, String type, String remindId, String content, long time) {
        JsonObject body = new JsonObject();
        body.addProperty("type", type);
        body.addProperty("id", remindId);
        body.addProperty("content", content);
        body.addProperty("time", time);
        Archived stampOnly = new Archived();
        synchronized (this) {
            stampOnly.id = ++lastId;
            stampOnly.date = now();
        }
        String json = gson.toJson(body);
        stampOnly.body = json;
        deliver(toUid, "<message type='normal' from='" + esc(domain) + "' to='" + esc(bare(toUid)) + "'><body>"
                + esc(json) + "</body>" + stamp(stampOnly, bare(fromUid), bare(toUid)) + "</message>");
    }

    /**
     * A group event (mucevent): commandtype 0 or 1 invites userUids, 2 means they left. Invited
     * users become members first and leaving ones stop being members after it, so both see it.
     */
    public void pushGroupEvent(String groupId, int commandType, String sourceUid, List<String> userUids) {
        JsonObject body = new JsonObject();
        body.addProperty("type", "mucevent");
        body.addProperty("commandtype", commandType);
        body.addProperty("sourcejid", bare(sourceUid));
        JsonArray userJids = new JsonArray();
        for (String uid : userUids) {
            userJids.add(bare(uid));
        }
        body.add("userjids", userJids);
        String json = gson.toJson(body);
        Archived message;
        List<String> members;
        synchronized (this) {
            if (commandType != 2) {
                membersOf(groupId).addAll(userUids);
            }
            members = new ArrayList<>(membersOf(groupId));
            message = archive(sourceUid, bare(sourceUid), groupId, true, json);
            for (String member : members) {
                touch(member, room(groupId), "groupchat", member.equals(sourceUid) ? "to" : "from", message, false);
            }
            if (commandType == 2) {
                membersOf(groupId).removeAll(userUids);
            }
        }
        String stamp = stamp(message, bare(sourceUid), room(groupId));
        for (String member : members) {
            deliver(member, "<message type='groupchat' from='" + esc(room(groupId)) + "' to='" + esc(bare(member))
                    + "'><body>" + esc(json) + "</body>" + stamp + "</message>");
        }
    }

    public synchronized void setGroupMembers(String groupId, Collection<String> uids) {
        membersOf(groupId).clear();
        membersOf(groupId).addAll(uids);
    }

    private Set<String> membersOf(String groupId) {
        Set<String> members = groups.get(groupId);
        if (members == null) {
            members = new LinkedHashSet<>();
            groups.put(groupId, members);
        }
        return members;
    }

    private Archived archive(String fromUid, String fromJid, String to, boolean group, String body) {
        Archived message = new Archived();
        message.id = ++lastId;
        message.from = fromUid;
        message.fromJid = fromJid;
        message.to = to;
        message.group = group;
        message.date = now();
        message.body = body;
        archive.add(message);
        return message;
    }

    private void touch(String uid, String withJid, String type, String direction, Archived message, boolean unread) {
        Map<String, Conversation> list = chatLists.get(uid);
        if (list == null) {
            list = new LinkedHashMap<>();
            chatLists.put(uid, list);
        }
        Conversation conversation = list.get(withJid);
        if (conversation == null) {
            conversation = new Conversation();
            conversation.withJid = withJid;
            conversation.type = type;
            conversation.firstDate = message.date;
            list.put(withJid, conversation);
        }
        conversation.direction = direction;
        conversation.lastId = message.id;
        conversation.lastDate = message.date;
        conversation.lastBody = message.body;
        if (unread) {
            conversation.unread++;
        }
    }

    /** Dates strictly increase, so ordering and date filters see every message once. */
    private synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private String stamp(Archived message, String fromJid, String toJid) {
        return "<msgext xmlns='urn:xmpp:archive:mamsgextension' messageid='" + message.id + "' fromjid='"
                + esc(fromJid) + "' tojid='" + esc(toJid) + "' sentdate='" + message.date + "'>"
                + esc(message.body) + "</msgext>";
    }

    private static String localElement(String localId) {
        return localId == null ? "" : "<local xmlns='urn:xmpp:archive:mamsglocal'><id>" + esc(localId) + "</id></local>";
    }

    /* ------------------------------ IQs ------------------------------ */

    private void iq(XmppSession session, XmlElement iq) throws IOException {
        String type = iq.attr("type");
        if (!"get".equals(type) && !"set".equals(type)) {
            return;
        }
        XmlElement query = iq.firstChild();
        String ns = query == null ? "" : query.namespace;
        String answer;
        switch (ns) {
            case "urn:xmpp:archive:chatlist":
                answer = chatList(session.uid, query);
                break;
            case "urn:xmpp:archive:msglist":
            case "urn:xmpp:archive:mucmsglist":
                answer = messageList(session.uid, query);
                break;
            case "urn:xmpp:archive:chatmodify":
                answer = modify(session.uid, query);
                break;
            case "users:muc:room:list":
                answer = roomList(session.uid);
                break;
            case "jabber:iq:roster":
                answer = "<query xmlns='jabber:iq:roster'/>";
                break;
            case "urn:xmpp:ping":
            case "urn:ietf:params:xml:ns:xmpp-session":
                answer = "";
                break;
            default:
                session.send("<iq type='error' id='" + esc(iq.attr("id")) + "' from='" + esc(session.domain) + "'>"
                        + "<error type='cancel'><service-unavailable xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                return;
        }
        session.send("<iq type='result' id='" + esc(iq.attr("id")) + "' to='" + esc(session.fullJid) + "' from='"
                + esc(session.domain) + "'>" + answer + "</iq>");
    }

    private synchronized String chatList(String uid, XmlElement query) {
        long since = parseLong(query.attr("startdate"));
        List<Conversation> conversations = new ArrayList<>();
        Map<String, Conversation> list = chatLists.get(uid);
        if (list != null) {
            for (Conversation conversation : list.values()) {
                if (conversation.lastDate >= since) {
                    conversations.add(conversation);
                }
            }
        }
        conversations.sort((a, b) -> Long.compare(b.lastDate, a.lastDate));
        StringBuilder xml = new StringBuilder("<list xmlns='urn:xmpp:archive:chatlist'>");
        for (Conversation c : conversations) {
            xml.append("<chat withjid='").append(esc(c.withJid)).append("' type='").append(c.type)
                    .append("' direction='").append(c.direction).append("' lastmessageid='").append(c.lastId)
                    .append("' lastdate='").append(c.lastDate).append("' firstdate='").append(c.firstDate)
                    .append("' unreadcount='").append(c.unread).append("' ordinal='0'>")
                    .append(esc(c.lastBody)).append("</chat>");
        }
        return xml.append("</list>").toString();
    }

    /**
     * One-to-one (msglist, withjid) or group (mucmsglist, roomjid; or msglist with a room JID)
     * history between startdate and enddate, with keyword. With pagesize it is a page (the latest
     * messages before enddate, or the first after startdate) whose bodies are JSON arrays of the
     * message's contents, as the history screens read them; without it every body is sent as the
     * client sent it, as the recent and offline sync reads it.
     */
    private synchronized String messageList(String uid, XmlElement query) {
        boolean mucList = "urn:xmpp:archive:mucmsglist".equals(query.namespace);
        String with = mucList ? query.attr("roomjid") : query.attr("withjid");
        if (with == null) {
            with = "";
        }
        boolean group = mucList || with.contains("@conference.");
        String withId = with.split("@")[0];
        long start = parseLong(query.attr("startdate"));
        long end = query.attr("enddate") == null ? Long.MAX_VALUE : parseLong(query.attr("enddate"));
        int pageSize = (int) parseLong(query.attr("pagesize"));
        String keyword = query.attr("keyword");
        List<Archived> found = new ArrayList<>();
        for (Archived message : archive) {
            boolean inConversation = group
                    ? message.group && message.to.equals(withId) && membersOf(withId).contains(uid)
                    : !message.group && ((message.from.equals(uid) && message.to.equals(withId))
                    || (message.from.equals(withId) && message.to.equals(uid)));
            if (inConversation && message.date > start && message.date < end
                    && (keyword == null || message.body.contains(keyword))) {
                found.add(message);
            }
        }
        if (pageSize > 0 && found.size() > pageSize) {
            found = start > 0 && query.attr("enddate") == null
                    ? found.subList(0, pageSize) : found.subList(found.size() - pageSize, found.size());
        }
        StringBuilder xml = new StringBuilder("<list xmlns='").append(query.namespace).append("'>");
        for (Archived m : found) {
            String body = esc(pageSize > 0 ? "[" + m.body + "]" : m.body);
            if (mucList) {
                xml.append("<mucmsg messageid='").append(m.id).append("' fromjid='").append(esc(bare(m.from)))
                        .append("' sentdate='").append(m.date).append("'>").append(body).append("</mucmsg>");
            } else {
                xml.append("<msg messageid='").append(m.id).append("' withjid='")
                        .append(esc(group ? room(withId) : bare(withId))).append("' direction='")
                        .append(m.from.equals(uid) ? "to" : "from").append("' sentdate='").append(m.date)
                        .append("'>").append(body).append("</msg>");
            }
        }
        return xml.append("</list>").toString();
    }

    private synchronized String modify(String uid, XmlElement query) {
        String withJid = query.attr("withjid") == null ? "" : query.attr("withjid");
        Map<String, Conversation> list = chatLists.get(uid);
        if (list != null) {
            if ("delete".equals(query.attr("action"))) {
                list.remove(withJid);
            } else if ("unreadcount".equals(query.attr("action")) && list.get(withJid) != null) {
                list.get(withJid).unread = 0;
            }
        }
        return "<modify xmlns='urn:xmpp:archive:chatmodify' withjid='" + esc(withJid) + "' action='"
                + esc(query.attr("action")) + "' type='" + esc(query.attr("type")) + "'/>";
    }

    private synchronized String roomList(String uid) {
        StringBuilder xml = new StringBuilder("<query xmlns='users:muc:room:list'>");
        for (Map.Entry<String, Set<String>> group : groups.entrySet()) {
            if (group.getValue().contains(uid)) {
                xml.append("<room jid='").append(esc(room(group.getKey()))).append("'/>");
            }
        }
        return xml.append("</query>").toString();
    }

    /* ------------------------------ helpers ------------------------------ */

    private String bare(String uid) {
        return uid + "@" + domain;
    }

    private String room(String groupId) {
        return groupId + "@conference." + domain;
    }

    private static String esc(String value) {
        return XmlElement.escape(value);
    }

    private static long parseLong(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
