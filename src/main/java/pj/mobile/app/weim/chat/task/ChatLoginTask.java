/*
 * Logs the shared chat client into an XMPP server over TCP with TLS required. It uses the user
 * name and password held by the client, and the domain, host, port and resource given to the
 * constructor. A connection that is already connected is reused and reported as success. Otherwise
 * a new connection is built, connected and logged in, and only then handed to the client. Results
 * go out through sendMessage as code 100, 101 or 102.
 */
package pj.mobile.app.weim.chat.task;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SASLAuthentication;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.jid.DomainBareJid;
import org.jxmpp.jid.impl.JidCreate;

import pj.mobile.app.weim.tools.Utils;

public class ChatLoginTask extends HttpTask {

    /**
     * Holds the connection from the latest attempt, so the catch block can disconnect one that got
     * partway through.
     */
    private AbstractXMPPConnection xmppConnection;
    private String serviceName;
    private String serviceHost;
    private int servicePort;
    private String clientRes;

    public ChatLoginTask(String strTaskName, String serviceName, String serviceHost, int servicePort, String res) {
        super(strTaskName);
        this.serviceName = serviceName;
        this.serviceHost = serviceHost;
        this.servicePort = servicePort;
        this.clientRes = res;
    }

    @Override
    public void doTask() {
        if (chatClient == null) {
            sendMessage(10, 102, -1,
                    "ChatClient is Null。");
            return;
        }
        // This checks isConnected, not isAuthenticated as logout does, so a connected but
        // unauthenticated connection also counts as logged in.
        if (chatClient.getXmppConnection() != null && chatClient.getXmppConnection().isConnected()) {
            sendMessage(10, 100, -1,
                    "登录成功~");
        } else {
            try {
                // The cast needs the service name to parse as a bare domain JID; any other form
                // throws and is reported as a login failure.
                DomainBareJid domainBareJid = (DomainBareJid) JidCreate.from(serviceName);
                //set connection configuration
                XMPPTCPConnectionConfiguration.Builder build = XMPPTCPConnectionConfiguration.builder()
                        //set login info (userId,psw) & ChatServer Info (ip,port)
                        .setUsernameAndPassword(chatClient.getChatUser().strUserName + "@" + serviceHost
                                , chatClient.getChatUser().strPassword)
                        //Security setting
                        .setSecurityMode(ConnectionConfiguration.SecurityMode.required)
                        .setXmppDomain(domainBareJid)
                        .setHost(serviceHost)
                        .setPort(servicePort)
                        //line setting
                        .setSendPresence(true)
                        .setResource(clientRes)
                        .setDebuggerEnabled(false);
                this.xmppConnection = new XMPPTCPConnection(build.build());
                AbstractXMPPConnection xmppConnection = this.xmppConnection;
                // These static calls change SASL mechanism choice for the whole process, not just
                // this connection: SCRAM-SHA-1 is skipped and PLAIN allowed for every later
                // connection too.
                SASLAuthentication.blacklistSASLMechanism("SCRAM-SHA-1");
                SASLAuthentication.unBlacklistSASLMechanism("PLAIN");
                this.xmppConnection.connect();
                this.xmppConnection.login();
                // The client gets the connection only after both connect and login succeed, so a
                // failed attempt never replaces the client's current connection.
                chatClient.setXmppConnection(xmppConnection);
                Utils.addLog("ChatLoginTask.doTask", "聊天服务器登录成功");
                sendMessage(10, 100, -1,
                        "登录成功~");

            } catch (Exception e) {
                // Disconnects the new connection only if it is not the client's own, so a failed
                // attempt never tears down a connection the client is using.
                if (this.xmppConnection != null && this.xmppConnection != chatClient.getXmppConnection()
                        && this.xmppConnection.isConnected()) {
                    this.xmppConnection.disconnect();
                }
                Utils.addLog("ChatLoginTask.doTask, cause : " + e.toString(), "聊天服务器登录失败");
                sendMessage(10, 101, -1,
                        "登录失败。");
            }
        }
    }

}
