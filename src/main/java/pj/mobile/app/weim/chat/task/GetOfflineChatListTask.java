/*
 * Syncs offline chat over XMPP into the local database and raises a status-bar notification for
 * each new message. doTask sends a chat-list query whose start date is the stored
 * "RecentContact_TimeStamp" value. saveToDb writes one recent-contact row per returned
 * conversation, with a short preview of its last message. getRecentChat then walks every stored
 * recent contact and requests that conversation's messages, using the group or one-to-one query
 * according to the contact type. Messages are archived, voice ids are recorded, and notifications
 * go out through chatClient. Any exception ends the whole run and reports failure.
 */
package pj.mobile.app.weim.chat.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pj.mobile.app.weim.entity.chat.BizMessageContent;
import pj.mobile.app.weim.entity.chat.MAChatListIQ;
import pj.mobile.app.weim.entity.chat.MAChatListItem;
import pj.mobile.app.weim.entity.chat.MAMessageListIQ;
import pj.mobile.app.weim.entity.chat.MAMessageListItem;
import pj.mobile.app.weim.entity.chat.MUCMessageListIQ;
import pj.mobile.app.weim.entity.chat.MUCMessageListItem;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.entity.BizMessageArchive;
import pj.mobile.app.weim.greendao.entity.BizRecentContacts;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.greendao.helper.MessageArchiveDaoHelper;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;
import pj.mobile.app.weim.greendao.helper.TimeStampDaoHelper;
import pj.mobile.app.weim.greendao.helper.VoiceFlagHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.Utils;

/**
 * 接收离线消息任务
 */
public class GetOfflineChatListTask extends HttpTask {

    /**
     * Appended to a bare contact id to build the full JID for a one-to-one message-list request;
     * GroupSuffix plays the same role for group rooms.
     */
    private static final String Suffix = "@203.0.113.10";
    private static final String GroupSuffix = "@conference.203.0.113.10";
    /**
     * One Gson instance parses message bodies and re-serializes bodies and notification entities.
     */
    private Gson gson = new Gson();
    private RecentContactDaoHelper recentContactEx = RecentContactDaoHelper.getInstance();
    private MessageArchiveDaoHelper messageArchiveEx = MessageArchiveDaoHelper.getInstance();
    private EnterpriseDirectoryDaoHelper personHelper = EnterpriseDirectoryDaoHelper.getInstance();
    private GroupDaoHelper groupHelper = GroupDaoHelper.getInstance();
    private VoiceFlagHelper flagHelper = VoiceFlagHelper.getInstance();

    /**
     * Caps how many invitee names an invitation preview lists; past this, the text gives the total
     * count instead.
     */
    private static final int INVITED_COUNT = 10;
    /**
     * Compared with inviters' ids, used as the own side of one-to-one messages, and passed as the
     * owner of voice flags.
     */
    private String toId; // 当前登陆者的id

    /**
     * Remind codes passed to sendMsgRemindCallback: one-to-one notifications pass both codes as
     * the first two arguments, group notifications pass the group code and then -1.
     */
    public static final int NewChatMessage = 1;
    public static final int NewGroupChatMessage = -1;

    /**
     * The user id is read once here, so a task keeps the account that was current when it was
     * built.
     */
    public GetOfflineChatListTask(String strTaskName, Context context) {
        super(strTaskName);
        toId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
    }

    /**
     * The whole flow runs in one try block. A failure in the list query, the saving, or any single
     * conversation's query skips all remaining conversations and reports 104.
     */
    @Override
    public void doTask() {

        MAChatListIQ aMAChatListIQ = new MAChatListIQ();

        try {
            // If no timestamp is stored, the default 0L is sent as the string "0".
            aMAChatListIQ.setStartDate(String.valueOf(TimeStampDaoHelper.getInstance().findByKey(
                    "RecentContact_TimeStamp", 0L)));
            // nextResultOrThrow blocks until the server replies; an error reply or a timeout
            // throws into the catch below.
            MAChatListIQ result = chatClient.getXmppConnection().createStanzaCollectorAndSend(aMAChatListIQ)
                    .nextResultOrThrow();
            if (result != null) {
                saveToDb(result.getItems());
                // Must run after saveToDb, because it reads the recent-contact table that saveToDb
                // has just updated.
                getRecentChat(); // 保存了联系人列表，此时取出之前未读消息
                Utils.addLog("GetRecentChatListTask.doTask", "最近联系人列表更新完毕");
            }
            // Success is reported whenever nothing threw, including when the server result was
            // null.
            sendMessage(10, 103, -1, "初始化成功~");
        } catch (Exception e) {
            e.printStackTrace();
            Utils.addLog("GetRecentChatListTask.doTask cause : " + e.toString(), "更新最近联系人列表发生错误");
            sendMessage(10, 104, -1, "初始化失败~");
        }

    }

    /**
     * 保存到数据库. 服务器返回的消息列表，保存着每个会话的最新消息...
     * 
     * @param chatListItems
     */
    private void saveToDb(List<MAChatListItem> chatListItems) {

        if (chatListItems != null) {
            for (MAChatListItem item : chatListItems) {
                BizRecentContacts biz = new BizRecentContacts();
                // Only the local part before the first '@' is kept, so "u1@host" is stored as
                // "u1".
                biz.setWithJID(item.getWithJID().split("@")[0]);
                // Gson returns null for a null or empty body, which leads to an empty preview
                // below; malformed JSON throws and aborts doTask.
                BizMessageContent messageContent = gson.fromJson(item.getLastBody(),
                        new TypeToken<BizMessageContent>() {
                        }.getType());

                // if is mucevent，对于新会话，判断邀请人是否是自己... 是的话，才保存...
                BizRecentContacts recentContacts = recentContactEx.findByWithId(biz.getWithJID());
                // A conversation with no stored row whose last message is a group event is saved
                // only if the current user is the event's source; conversations that already have
                // a row are always updated.
                if (recentContacts == null && messageContent != null
                        && messageContent.getType().equals("mucevent")
                        && !toId.equals(messageContent.getSourcejid().split("@")[0])) {
                    continue;
                }
                biz.setLastDate(item.getLastDate());
                biz.setFirstDate(item.getFirstDate());
                biz.setDirection(item.getDirection());
                biz.setLastMessageID(item.getLastMessageID());
                biz.setType(item.getType());
                biz.setSource(item.getSource());
                // Every sync writes an empty draft and send status 0 into the row passed to
                // saveOrUpdate.
                biz.setDraft("");
                biz.setSendStatus(0);

                // 简易的消息描述
                if (messageContent != null) {
                    // The stripped with-JID doubles as the group id, which membership events use
                    // to look up the group name.
                    biz.setLastBody(getMessageDesc(messageContent, biz.getWithJID()));
                } else {
                    biz.setLastBody("");
                }
                // Counts arrive as strings, e.g. "3" becomes 3 and null becomes 0; non-numeric
                // text throws NumberFormatException and aborts doTask.
                biz.setUnReadCount(item.getUnReadCount() == null ? 0 : Integer.valueOf(item.getUnReadCount()));
                biz.setOrdinal(item.getOrdinal() == null ? 0 : Integer.valueOf(item.getOrdinal()));
                recentContactEx.saveOrUpdate(biz);
            }
        }
    }

    /**
     * 构建消息描述
     * @param messageBody
     * @param groupId
     * @return
     */
    private String getMessageDesc(BizMessageContent messageBody, String groupId) {

        // Any type not matched below yields an empty preview.
        String desc = "";
        if ("text".equals(messageBody.getType())) {
            desc = messageBody.getText();
        } else if ("image".equals(messageBody.getType())) {
            desc = "[图片]";
        } else if ("push".equals(messageBody.getType())) {
            desc = messageBody.getActiondesc();
        } else if ("mucevent".equals(messageBody.getType())) { // 群成员操作 0:邀请
            desc = getMemberActionDes(messageBody, groupId);
        } else if ("voice".equals(messageBody.getType())) {
            desc = "[语音]";
        }
        return desc;
    }

    /**
     * 群成员操作描述
     * @param messageContent
     * @param groupId
     */
    private String getMemberActionDes(BizMessageContent messageContent, String groupId) {

        // 邀请消息：userjids 为被邀请人，sourcejid 为邀请人
        int commandtype = messageContent.getCommandtype();
        // The invitees found in the local directory decide both the names shown and the count in
        // the text; ids not found there are not counted.
        List<String> memberids = messageContent.getUserjids();
        String sourcejid = messageContent.getSourcejid();
        List<BizEnterpriseDirectory> members = EnterpriseDirectoryDaoHelper.getInstance().findAll(memberids);
        String desc = "";
        switch (commandtype) {
        case 0: // 邀请操作
        case 1: // 重复邀请
            sourcejid = sourcejid.split("@")[0];
            // An inviter not in the local directory gives an empty name, as a missing group does.
            BizEnterpriseDirectory source = EnterpriseDirectoryDaoHelper.getInstance().findById(sourcejid);
            String sourceName = source != null ? source.getUsername() : "";
            // With 12 invitees found, the first 10 names are joined and the text reads inviter +
            // "邀请" + names + "等12位好友入群"; with 3 found, all names + "入群"; with none found, desc
            // stays empty.
            if (members.size() > 1) {
                String names = "";
                for (int i = 0; i < Math.min(INVITED_COUNT, members.size()); i++) {
                    names += (members.get(i).getUsername() + "，");
                }
                // Drops the trailing full-width comma; size > 1 guarantees at least one name was
                // appended.
                names = names.substring(0, names.length() - 1);
                if (members.size() > INVITED_COUNT) {
                    desc = sourceName + "邀请"
                            + names + "等" + members.size() + "位好友入群";
                } else {
                    desc = sourceName + "邀请" + names
                            + "入群";
                }
            } else if (members.size() == 1) {
                desc = sourceName + "邀请"
                        + members.get(0).getUsername() + "入群";
            }
            break;
        case 2: // 用户退群
            BizGroup group = GroupDaoHelper.getInstance().findGroupById(groupId);
            String groupName = group != null ? group.getName() : "";
            // Only the first listed member's name is used, and nothing is written when no member
            // was found.
            if (members != null && members.size() > 0) {
                desc = members.get(0).getUsername() + "退出" + groupName;
            }
            break;
        default: // 其他暂不操作
            break;
        }
        return desc;
    }

    /**
     * 获取最近消息
     */
    private void getRecentChat() throws Exception {
        // Reads all stored contacts, not only the ones just synced, so every stored conversation
        // gets a message request on each run.
        List<BizRecentContacts> contactsList = recentContactEx.findAll();
        if (contactsList == null) {
            contactsList = new ArrayList<>();
        }
        for (BizRecentContacts contacts : contactsList) {
            // Only the type "groupchat" selects the room suffix and the group query; every other
            // type is treated as one-to-one.
            boolean isGroup = contacts.getType().equals("groupchat");
            String s;
            if (isGroup) {
                s = GroupSuffix;
            } else {
                s = Suffix;
            }
            if (TextUtils.isEmpty(contacts.getWithJID() + s)) {
                continue;
            }
            // For example, with-JID "g1" of type groupchat is requested as "g1" + GroupSuffix.
            getRecentMsg(isGroup, contacts.getWithJID() + s);
        }
    }

    /**
     * 获取某一会话的离线消息
     * @param isGroup
     * @param withId
     */
    private void getRecentMsg(boolean isGroup, String withId) throws Exception {
        // Both branches block for the reply, and a thrown error propagates up to doTask.
        if (isGroup) {
            MUCMessageListIQ mucIq = new MUCMessageListIQ(withId);
            MUCMessageListIQ result = chatClient.getXmppConnection().createStanzaCollectorAndSend(mucIq)
                    .nextResultOrThrow();
            saveMUCMsgToDb(withId, result.getItems());
        } else {
            MAMessageListIQ aMAMessageListIQ = new MAMessageListIQ(withId);
            MAMessageListIQ result = chatClient.getXmppConnection().createStanzaCollectorAndSend(aMAMessageListIQ)
                    .nextResultOrThrow();
            // isGroup is false on this branch, so these messages are stored with type "chat".
            saveMsgToDb(isGroup, result.getItems());
        }
    }

    /**
     * 保存单聊消息
     * @param isGroup
     * @param chatMsgs
     */
    private void saveMsgToDb(boolean isGroup, List<MAMessageListItem> chatMsgs) {

        if (chatMsgs != null) {
            for (MAMessageListItem item : chatMsgs) {
                // "from" means the contact sent the message and "to" means the current user did;
                // any other direction leaves both parties unset.
                String withName = item.getWithJID().split("@")[0]; // 接受
                // 或发送消息的 jid，即你<--->谁
                String toName = toId;
                BizMessageArchive biz = new BizMessageArchive();
                // 判断消息方向，设置聊天双方
                if (item.getDirection().equals("from")) {
                    biz.setFromJID(withName);
                    biz.setToJID(toName);
                } else if (item.getDirection().equals("to")) {
                    biz.setFromJID(toName); // 去方向设置发件为自己
                    biz.setToJID(withName); // 收件为联系人
                }
                biz.setMsgState(0);
                biz.setMessageId(item.getMessageID());
                biz.setSentDate(item.getSentDate());
                biz.setType(isGroup ? "groupchat" : "chat");

                // 若之前已有且状态为0，则跳过
                BizMessageArchive bizMessageArchive = messageArchiveEx.findByMessageId(biz.getMessageId());
                // An archive row with the same id and state 0 skips this item, including its
                // notification; a row with any other state does not, and insert is called again.
                if (bizMessageArchive != null && bizMessageArchive.getMsgState().equals(0)) { // 若有相同的消息id，则跳过
                    continue;
                }

                // The body is parsed and re-serialized, so the stored JSON is Gson's form of
                // BizMessageContent. A null result means nothing is inserted, but an incoming
                // message still notifies below.
                BizMessageContent messageContent = gson.fromJson(item.getBody(), new TypeToken<BizMessageContent>() {
                }.getType());
                if (messageContent != null) {
                    biz.setBody(gson.toJson(messageContent));
                    messageArchiveEx.insert(biz);
                    saveVoiceFlag(String.valueOf(biz.getMessageId()), messageContent.getVoiceid());
                }
                // 发送状态栏通知，需要监听该类型消息！！
                if ("from".equals(item.getDirection())) {
                    sendNotifyChat(biz.getFromJID(), getMsgContent(biz));
                }
            }
        }
    }

    /**
     * 保存群聊消息
     * @param roomjid
     * @param chatMsgs
     */
    private void saveMUCMsgToDb(String roomjid, List<MUCMessageListItem> chatMsgs) {

        // An empty room JID skips the whole list.
        if (chatMsgs != null && !TextUtils.isEmpty(roomjid)) {
            for (MUCMessageListItem item : chatMsgs) {
                String roomid = roomjid.split("@")[0];
                BizMessageArchive biz = new BizMessageArchive();
                // The sender keeps only its local part, and the room id becomes the recipient,
                // which is what sendNotifyGroup looks up.
                biz.setFromJID(item.getFromjid().split("@")[0]);
                biz.setToJID(roomid);
                biz.setMsgState(0);
                biz.setMessageId(item.getMessageID());
                biz.setSentDate(item.getSentDate());
                biz.setType("groupchat");

                // 若之前已有，则跳过
                BizMessageArchive bizMessageArchive = messageArchiveEx.findByMessageId(biz.getMessageId());
                if (bizMessageArchive != null && bizMessageArchive.getMsgState().equals(0)) { // 若有相同的消息id，则跳过
                    continue;
                }

                BizMessageContent messageContent = gson.fromJson(item.getBody(), new TypeToken<BizMessageContent>() {
                }.getType());
                if (messageContent != null) {
                    biz.setBody(gson.toJson(messageContent));
                    messageArchiveEx.insert(biz);
                    saveVoiceFlag(String.valueOf(biz.getMessageId()), messageContent.getVoiceid());
                }
                // Every group message not skipped notifies, whoever sent it.
                sendNotifyGroup(biz.getToJID(), getMsgContent(biz));
            }
        }
    }

    /**
     * 保存语音状态
     * @param msgId
     * @param voiceId
     */
    private void saveVoiceFlag(String msgId, String voiceId) {
        // A voice flag is written only when both the message id and the voice id are non-empty.
        if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(voiceId)) {
            flagHelper.updateVoiceFlag(toId, msgId, voiceId);
        }
    }

    /**
     * 收到信息，发送状态栏通知
     * @param fromId
     * @param content
     */
    private void sendNotifyChat(String fromId, String content) {

        try {
            // Senders missing from the local directory get no notification; exceptions are printed
            // and swallowed so that saving continues.
            BizEnterpriseDirectory person = personHelper.findById(fromId);
            if (person != null) {
                HashMap<String, String> notifyBody = new HashMap<>();
                notifyBody.put("Type", "Chat"); // 单聊
                notifyBody.put("FromEntity", gson.toJson(person));
                notifyBody.put("FromId", person.getUid());
                notifyBody.put("FromName", person.getUsername());
                notifyBody.put("Body", content);
                chatClient.sendMsgRemindCallback(NewChatMessage, NewGroupChatMessage, -1, notifyBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 收到群消息，发送状态栏通知
     * @param fromId
     * @param content
     */
    private void sendNotifyGroup(String fromId, String content) {

        try {
            // fromId here is the room id, resolved against the local group table; unknown rooms
            // get no notification.
            BizGroup group = groupHelper.findGroupById(fromId);
            if (group != null) {
                HashMap<String, String> notifyBody = new HashMap<>();
                notifyBody.put("Type", "GroupChat"); // 群聊
                notifyBody.put("FromEntity", gson.toJson(group));
                notifyBody.put("FromId", group.getUid());
                notifyBody.put("FromName", group.getName());
                notifyBody.put("Body", content);
                chatClient.sendMsgRemindCallback(NewGroupChatMessage, -1, -1, notifyBody);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the notification text from the message's content: text gives its text, image and
     * voice give placeholders, and any other type or a missing content gives "". Exceptions are
     * printed and also give "".
     */
    private String getMsgContent(BizMessageArchive messageArchive) {

        try {

            BizMessageContent messageContent = messageArchive.getMessageContent();
            if (messageContent != null) {
                if (messageContent.getType().equals("text")) {
                    return messageContent.getText();
                } else if (messageContent.getType().equals("image")) {
                    return "[图片]";
                } else if (messageContent.getType().equals("voice")) {
                    return "[语音]";
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

}
