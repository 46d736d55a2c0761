/*
 * Logs the shared chat client out: an authenticated connection has its listener removed, is
 * disconnected and cleared, and the client is reset. The result goes out through sendMessage as
 * code 110, 111 or 112.
 */
package pj.mobile.app.weim.chat.task;

/**
 * 注销
 *
 */
public class ChatLoginOutTask extends HttpTask {

    public ChatLoginOutTask(String strTaskName) {
        super(strTaskName);
    }

    @Override
    public void doTask() {
        if (chatClient == null) {
            sendMessage(11, 112, -1,
                    "ChatClient is Null。");
            return;
        }
        if (chatClient.getXmppConnection() != null && chatClient.getXmppConnection().isAuthenticated()) {
            try {
                chatClient.unRegisterMsgListener();
                chatClient.getXmppConnection().disconnect();
                chatClient.setXmppConnection(null);
                chatClient.initAfterLoginOut();
                sendMessage(11, 110, -1,
                        "注销成功~");
            } catch (Exception e) {
                sendMessage(11, 111, -1,
                        "注销失败。");
            }
        } else {
            // A missing or unauthenticated connection counts as already logged out, so the same
            // success code is sent.
            sendMessage(11, 110, -1,
                    "注销成功~");
        }
    }
}
