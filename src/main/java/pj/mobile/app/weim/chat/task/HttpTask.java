/*
 * Base for tasks that report through a ChatClient. sendMessage forwards to its callback and
 * returns false while chatClient is unset.
 */
package pj.mobile.app.weim.chat.task;

import pj.mobile.app.weim.chat.ChatClient;

public class HttpTask extends Task {


    public HttpTask(String strTaskName) {
        super(strTaskName);
    }

    public ChatClient chatClient = null;

    protected boolean sendMessage(int nMsgId, int nArg1, int nArg2, Object obj) {
        if (chatClient != null) {
            return chatClient.sendMsgCallback(nMsgId, nArg1, nArg2, obj);
        }

        return false;
    }

}
