/*
 * Fetches one page of one-to-one history with a single peer from the server and stores it locally,
 * then calls the listener. refresh decides whether msgDate bounds the page as its end date or its
 * start date. Exceptions are caught in doInBackground, so onSuccess runs whether or not the
 * request or the save worked.
 */
package pj.mobile.app.weim.chat.task;

import android.os.AsyncTask;

import com.google.gson.Gson;

import java.util.Date;
import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.entity.chat.BizMessageContent;
import pj.mobile.app.weim.entity.chat.MAMessageListIQ;
import pj.mobile.app.weim.entity.chat.MAMessageListItem;
import pj.mobile.app.weim.greendao.entity.BizMessageArchive;
import pj.mobile.app.weim.greendao.helper.MessageArchiveDaoHelper;

public class UpdateChatHistory extends AsyncTask<Void, Void, Void> {
    private Date msgDate;
    private boolean refresh;
    private String currentUid;
    private String withId;
    private String type;
    private OnUpdateChatHistoryListener updateListener;

    public UpdateChatHistory(boolean refresh, String currentUid, String withId, String type, Date sentDate, OnUpdateChatHistoryListener listener) {
        this.refresh = refresh;
        this.currentUid = currentUid;
        this.withId = withId;
        this.type = type;
        this.msgDate = sentDate;
        this.updateListener = listener;
    }


    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The bare peer id gets the server suffix to form the full JID.
            MAMessageListIQ messageListIQ = new MAMessageListIQ(withId + "@203.0.113.10");
            if (refresh) {
                messageListIQ.setEndDate(msgDate);
            } else {
                messageListIQ.setStartDate(msgDate);
            }
            messageListIQ.setPageSize(11);
            // This blocks on the shared client's connection, and nextResultOrThrow throws on an
            // error reply or timeout.
            MAMessageListIQ result = WeweAppData.getWeweAppData().getChatClient().getXmppConnection().createStanzaCollectorAndSend(messageListIQ).nextResultOrThrow();
            if (result != null && result.getItems() != null) {
                saveMsgToDb(result.getItems());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        updateListener.onSuccess();
    }

    private void saveMsgToDb(List<MAMessageListItem> chatMsgs) {
        for (MAMessageListItem item : chatMsgs) {
            String withName = item.getWithJID().split("@")[0];
            String toName = currentUid;
            BizMessageArchive biz = new BizMessageArchive();
            if (item.getDirection().equals("from")) {
                biz.setFromJID(withName);
                biz.setToJID(toName);
            } else if (item.getDirection().equals("to")) {
                biz.setFromJID(toName);
                biz.setToJID(withName);
            }
            biz.setMsgState(0);
            biz.setMessageId(item.getMessageID());
            biz.setSentDate(item.getSentDate());
            // The stored type comes from the caller rather than from the server item.
            biz.setType(type);
            Gson gson = new Gson();
            //处理客户端的消息内容
            List<BizMessageContent> messageContents = UpdateChatRecord.parseContents(gson, item.getBody());
            if (messageContents == null) {
                continue;
            }
            // The old copy is deleted only after the body parses, so an item with an unreadable
            // body keeps whatever is already stored.
            MessageArchiveDaoHelper.getInstance().deleteByMessageId(item.getMessageID());
            // The body is parsed as a JSON array here, and each element is inserted with the same
            // entity. A missing or unreadable body leaves the stored message as it is and the
            // remaining items are still saved.
            for (BizMessageContent messageContent : messageContents) {
                biz.setBody(gson.toJson(messageContent));
                MessageArchiveDaoHelper.getInstance().insert(biz);
            }
        }
    }

    public interface OnUpdateChatHistoryListener {
        void onSuccess();

        void onFailed();
    }
}
