package standin.xmpp;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.net.ssl.SSLSocket;

import org.jivesoftware.smack.util.PacketParserUtils;
import org.xmlpull.v1.XmlPullParser;

/**
 * Part of the XMPP stand-in: one client connection, from the stream header through STARTTLS, SASL
 * PLAIN and resource binding to the stanzas, which XmppStandIn routes and answers.
 */
final class XmppSession implements Runnable {
    private static final String TLS_NS = "urn:ietf:params:xml:ns:xmpp-tls";
    private static final String SASL_NS = "urn:ietf:params:xml:ns:xmpp-sasl";
    private static final String BIND_NS = "urn:ietf:params:xml:ns:xmpp-bind";

    private final XmppStandIn server;
    private Socket socket;
    private Writer writer;
    private XmlPullParser parser;
    private volatile boolean closed;

    String domain = XmppStandIn.DEFAULT_DOMAIN;
    String uid;
    String fullJid;

    XmppSession(XmppStandIn server, Socket socket) {
        this.server = server;
        this.socket = socket;
    }

    @Override
    public void run() {
        try {
            openStreams();
            readStreamHeader();
            sendStreamHeader("<starttls xmlns='" + TLS_NS + "'><required/></starttls>");
            XmlElement starttls = nextElement();
            if (starttls == null || !"starttls".equals(starttls.name)) {
                return;
            }
            send("<proceed xmlns='" + TLS_NS + "'/>");
            SSLSocket tls = (SSLSocket) server.sslContext().getSocketFactory()
                    .createSocket(socket, null, socket.getPort(), true);
            tls.setUseClientMode(false);
            tls.startHandshake();
            socket = tls;
            openStreams();
            readStreamHeader();
            sendStreamHeader("<mechanisms xmlns='" + SASL_NS + "'><mechanism>PLAIN</mechanism></mechanisms>");
            while (uid == null) {
                XmlElement auth = nextElement();
                if (auth == null) {
                    return;
                }
                authenticate(auth);
            }
            openStreams();
            readStreamHeader();
            sendStreamHeader("<bind xmlns='" + BIND_NS + "'/>"
                    + "<session xmlns='urn:ietf:params:xml:ns:xmpp-session'><optional/></session>");
            XmlElement stanza;
            while ((stanza = nextElement()) != null) {
                if ("iq".equals(stanza.name) && stanza.child("bind") != null) {
                    bind(stanza);
                } else if (fullJid != null) {
                    server.handle(this, stanza);
                }
            }
        } catch (Exception e) {
            // The client went away or broke the stream; the session just ends.
        } finally {
            close();
        }
    }

    /** SASL PLAIN: authzid NUL authcid NUL password, where authcid is the uid or uid@domain. */
    private void authenticate(XmlElement auth) throws IOException {
        String[] parts = new String(Base64.getDecoder().decode(auth.text.toString().trim()),
                StandardCharsets.UTF_8).split("\u0000", -1);
        String user = parts.length == 3 ? parts[1].split("@")[0] : null;
        if ("PLAIN".equals(auth.attr("mechanism")) && user != null && server.checkPassword(user, parts[2])) {
            uid = user;
            send("<success xmlns='" + SASL_NS + "'/>");
        } else {
            send("<failure xmlns='" + SASL_NS + "'><not-authorized/></failure>");
        }
    }

    private void bind(XmlElement iq) throws IOException {
        String resource = iq.child("bind").childText("resource");
        fullJid = uid + "@" + domain + "/" + (resource == null || resource.isEmpty() ? "standin" : resource);
        // The same user logging in again pushes out every older session.
        server.sessionBound(this);
        send("<iq type='result' id='" + XmlElement.escape(iq.attr("id")) + "'><bind xmlns='" + BIND_NS
                + "'><jid>" + XmlElement.escape(fullJid) + "</jid></bind></iq>");
    }

    /** Tells an older session that the same user logged in elsewhere, then closes it. */
    void conflict() {
        try {
            send("<stream:error><conflict xmlns='urn:ietf:params:xml:ns:xmpp-streams'/></stream:error>");
        } catch (IOException ignored) {
            // already gone
        }
        close();
    }

    boolean isClosed() {
        return closed;
    }

    synchronized void send(String xml) throws IOException {
        if (closed || writer == null) {
            return;
        }
        writer.write(xml);
        writer.flush();
    }

    private void openStreams() throws Exception {
        writer = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        parser = PacketParserUtils.newXmppParser(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
    }

    private void readStreamHeader() throws Exception {
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.END_DOCUMENT) {
                throw new IOException("stream ended");
            }
            if (event == XmlPullParser.START_TAG && "stream".equals(parser.getName())) {
                String to = parser.getAttributeValue("", "to");
                if (to != null && !to.isEmpty()) {
                    domain = to;
                }
                return;
            }
        }
    }

    private void sendStreamHeader(String features) throws IOException {
        send("<?xml version='1.0' encoding='UTF-8'?><stream:stream xmlns='jabber:client'"
                + " xmlns:stream='http://etherx.jabber.org/streams' from='" + XmlElement.escape(domain)
                + "' id='" + server.nextStreamId() + "' version='1.0' xml:lang='en'>"
                + "<stream:features>" + features + "</stream:features>");
    }

    /** The next top-level element, or null when the client closes its stream. */
    private XmlElement nextElement() throws Exception {
        while (true) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) {
                return XmlElement.read(parser);
            }
            if (event == XmlPullParser.END_TAG || event == XmlPullParser.END_DOCUMENT) {
                return null;
            }
        }
    }

    void close() {
        if (closed) {
            return;
        }
        try {
            send("</stream:stream>");
        } catch (IOException ignored) {
            // already gone
        }
        closed = true;
        server.sessionClosed(this);
        try {
            socket.close();
        } catch (IOException ignored) {
            // nothing left to do
        }
    }
}
