/*
 * Fetches one page of chat history older than a given date from the XMPP server, writes it into
 * the local message archive, and then tells a listener. doInBackground picks the group or
 * one-to-one query by isGroupChat and sends it over the shared connection. It then hands the
 * returned items to saveMUCMsgToDb or saveMsgToDb. Each saver parses a message body with
 * parseContents, deletes local rows with that message id, inserts one row per content, and records
 * voice ids through saveVoiceFlag. onPostExecute then runs on the UI thread and passes the page
 * size to the listener.
 */
package pj.mobile.app.weim.chat.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.entity.ChatMessage;
import pj.mobile.app.weim.entity.MsgCallback;
import pj.mobile.app.weim.entity.chat.BizMessageContent;
import pj.mobile.app.weim.entity.chat.MAMessageListIQ;
import pj.mobile.app.weim.entity.chat.MAMessageListItem;
import pj.mobile.app.weim.entity.chat.MUCMessageListIQ;
import pj.mobile.app.weim.entity.chat.MUCMessageListItem;
import pj.mobile.app.weim.greendao.entity.BizMessageArchive;
import pj.mobile.app.weim.greendao.helper.MessageArchiveDaoHelper;
import pj.mobile.app.weim.greendao.helper.VoiceFlagHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class UpdateChatRecord extends AsyncTask<Void, Void, Void> {

    /**
     * Stays 10 when the constructor without a page size is used.
     */
    private int pagesize = 10;
    private String withId;
    private String type;
    /**
     * Passed to the query as its end date, so it bounds how recent the fetched messages are.
     */
    private Date firstMsgDate;
    private OnUpdateChatRecordsListener updateListener;
    /**
     * Stored as the local side of one-to-one rows: the recipient when the peer sent the message,
     * the sender otherwise.
     */
    private String currentUid;
    private boolean isGroupChat;
    /**
     * Used only to look up the last logged-in account when voice flags are saved.
     */
    private Context context;

    public UpdateChatRecord(String currentUid, String withId, String type, Date firstMsgDate,
                            int pagesize, OnUpdateChatRecordsListener updateListener,
                            boolean isGroupChat, Context context) {
        this.currentUid = currentUid;
        this.withId = withId;
        this.type = type;
        this.firstMsgDate = firstMsgDate;
        this.pagesize = pagesize;
        this.updateListener = updateListener;
        this.isGroupChat = isGroupChat;
        this.context = context;
    }

    /**
     * Same as the first constructor, but pagesize keeps its default of 10.
     */
    public UpdateChatRecord(String currentUid, String withId,
                            String type, Date firstMsgDate,
                            OnUpdateChatRecordsListener updateListener,
                            boolean isGroupChat, Context context) {
        this.currentUid = currentUid;
        this.withId = withId;
        this.type = type;
        this.firstMsgDate = firstMsgDate;
        this.updateListener = updateListener;
        this.isGroupChat = isGroupChat;
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {

            // Group chats are addressed under the conference subdomain, so the suffix appended to
            // withId differs between the two queries only by that prefix.
            String jidSuffix = "@" + (isGroupChat ? "conference." : "") + "203.0.113.10";

            if(isGroupChat)
            {
                MUCMessageListIQ iq = new MUCMessageListIQ(withId + jidSuffix);
                iq.setEndDate(firstMsgDate);
                // Asks for one more item than the page size, e.g. 11 with the default of 10.
                iq.setPageSize(pagesize + 1);
                // Blocks this worker thread until the server answers; nextResultOrThrow throws on
                // an error reply or timeout, the catch below absorbs it, and nothing is saved.
                iq = (MUCMessageListIQ) WeweAppData.getWeweAppData().getChatClient().getXmppConnection()
                        .createStanzaCollectorAndSend(iq).nextResultOrThrow();
                if (iq != null && iq.getItems() != null) {
                    saveMUCMsgToDb(withId + jidSuffix, iq.getItems());
                }
            }
            else
            {
                MAMessageListIQ iq = new MAMessageListIQ(withId + jidSuffix);
                iq.setEndDate(firstMsgDate);
                iq.setPageSize(pagesize + 1);
                iq = (MAMessageListIQ) WeweAppData.getWeweAppData().getChatClient().getXmppConnection()
                        .createStanzaCollectorAndSend(iq).nextResultOrThrow();
                if (iq != null && iq.getItems() != null) {
                    saveMsgToDb(iq.getItems());
                }
            }

        } catch (Exception e) {
            // Any failure, whether network, error reply, cast or database, is only printed;
            // onPostExecute still runs afterwards.
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs on the UI thread and receives the requested page size, not the number of rows
        // saved; it is reached whether or not doInBackground threw.
        updateListener.onSuccess(pagesize);
    }

    private void saveMsgToDb(List<MAMessageListItem> chatMsgs) {

        Gson gson = new Gson();
        for (MAMessageListItem item : chatMsgs) {
            // The peer's id is the part of its JID before "@".
            String withName = item.getWithJID().split("@")[0];
            String toName = currentUid;
            BizMessageArchive biz = new BizMessageArchive();
            // With FROM the peer is written as sender; a direction that is neither FROM nor TO
            // leaves both JIDs unset on the row.
            if(item.getDirection().equals(ChatMessage.Direction.FROM)) {
                biz.setFromJID(withName);
                biz.setToJID(toName);
            }
            else if (item.getDirection().equals(ChatMessage.Direction.TO)) {
                biz.setFromJID(toName);
                biz.setToJID(withName);
            }

            // History from the server is stored as settled, never as sending or failed.
            biz.setMsgState(MsgCallback.MessageSendState.Normal);
            biz.setMessageId(item.getMessageID());
            biz.setSentDate(item.getSentDate());
            biz.setType(type);

            // The body must be a JSON array of contents. An item whose body is missing or not an
            // array is skipped and its existing local row is kept.
            List<BizMessageContent> messageContents = parseContents(gson, item.getBody());
            if (messageContents == null) {
                continue;
            }

            //先删除数据库中已经存在的此条消息
            MessageArchiveDaoHelper.getInstance().deleteByMessageId(item.getMessageID());

            // One server message can hold several contents, and each becomes its own row sharing
            // the message id; the same biz object goes to insert each time with only its body
            // replaced. The delete above keeps a repeated fetch from doubling these rows.
            for (BizMessageContent messageContent : messageContents) {
                biz.setBody(gson.toJson(messageContent));
                String localId = MessageArchiveDaoHelper.getInstance().insert(biz);
                //保存语音信息的标识
                saveVoiceFlag(localId, messageContent.getVoiceid());
            }
        }
    }

    /**
     * Mirrors saveMsgToDb for room history: the sender is the local part of the item's fromjid and
     * the recipient is the room id. A null list or an empty room JID saves nothing.
     */
    private void saveMUCMsgToDb(String roomjid, List<MUCMessageListItem> chatMsgs) {
        if(chatMsgs != null && !TextUtils.isEmpty(roomjid)) {

            Gson gson = new Gson();
            for (MUCMessageListItem item : chatMsgs) {
                String roomid = roomjid.split("@")[0];
                BizMessageArchive biz = new BizMessageArchive();
                biz.setFromJID(item.getFromjid().split("@")[0]);
                biz.setToJID(roomid);

                biz.setMsgState(MsgCallback.MessageSendState.Normal);
                biz.setMessageId(item.getMessageID());
                biz.setSentDate(item.getSentDate());
                // Group rows use the literal type "groupchat" rather than the type field.
                biz.setType("groupchat");

                List<BizMessageContent> messageContents = parseContents(gson, item.getBody());
                if (messageContents == null) {
                    continue;
                }

                //先删除数据库中已经存在的此条消息
                MessageArchiveDaoHelper.getInstance().deleteByMessageId(item.getMessageID());

                for (BizMessageContent messageContent : messageContents) {
                    biz.setBody(gson.toJson(messageContent));
                    String localId = MessageArchiveDaoHelper.getInstance().insert(biz);
                    //保存语音信息的标识
                    saveVoiceFlag(localId, messageContent.getVoiceid());
                }
            }
        }
    }

    /**
     * 记录语音文件标识
     */
    private void saveVoiceFlag(String msgId, String voiceId) {
        // Skips when the insert gave no local id or the content has no voice id; the flag is
        // stored against the last logged-in user's id.
        if(!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(voiceId))
        VoiceFlagHelper.getInstance().updateVoiceFlag(UserAccountSPUtils.getInstance(context)
                .getLastLoginUserAccount().getUserId(), msgId, voiceId);
    }

    /**
     * Callback for the task; this class only ever invokes onSuccess.
     */
    public interface OnUpdateChatRecordsListener {
        void onSuccess(int pageSize);

        void onFailed();
    }

    /**
     * Reads a message body, which must be a JSON array of contents. A missing or unreadable body
     * gives null.
     */
    static List<BizMessageContent> parseContents(Gson gson, String body) {
        try {
            // The anonymous TypeToken carries the generic list type, so Gson builds
            // BizMessageContent elements rather than plain maps.
            return gson.fromJson(body, new TypeToken<List<BizMessageContent>>() {
            }.getType());
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }
}
