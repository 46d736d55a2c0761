/*
 * Syncs the recent-conversation list and each conversation's messages from the XMPP server into
 * the local database. doTask sends a chat-list query starting from the stored
 * "RecentContact_TimeStamp" value, and saveToDb upserts each returned entry as a recent contact
 * with a one-line preview. getRecentChat then walks every stored contact and fetches its messages
 * through getRecentMsg, which sends group and one-to-one results to separate archive writers. The
 * current user's id is read once in the constructor and fills the local side of each stored
 * message and each voice-flag record. The outcome goes back through sendMessage, with arg1 103 on
 * completion and 104 on any exception.
 */
package pj.mobile.app.weim.chat.task;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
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
import pj.mobile.app.weim.tools.TimeManager;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.Utils;

public class GetRecentChatListTask extends HttpTask {
    private Gson gson = new Gson();
    /**
     * Appended to a bare contact id to build the full JID for one-to-one queries; the group suffix
     * below does the same for rooms.
     */
    private static final String Suffix = "@203.0.113.10";
    private static final String GroupSuffix = "@conference.203.0.113.10";
    /**
     * Caps how many member names an invite preview lists before it switches to the "等N位好友入群" form.
     */
    private static final int INVITED_COUNT = 10;
    /**
     * Bare id of the last logged-in user, used as the local end of one-to-one messages and as the
     * owner key for voice flags.
     */
    private String toId;
    //数据操作
    private RecentContactDaoHelper recentContactEx;
    private MessageArchiveDaoHelper messageArchiveEx;
    private VoiceFlagHelper flagHelper;

    public GetRecentChatListTask(String strTaskName, Context context) {
        super(strTaskName);
        this.recentContactEx = RecentContactDaoHelper.getInstance();
        this.messageArchiveEx = MessageArchiveDaoHelper.getInstance();
        this.flagHelper = VoiceFlagHelper.getInstance();
        toId = UserAccountSPUtils.getInstance(context).getLastLoginUserAccount().getUserId();
    }

    /**
     * 1.获取最近联系人列表
     * 2.获取每个联系人的聊天记录
     */
    @Override
    public void doTask() {
        MAChatListIQ aMAChatListIQ = new MAChatListIQ();
        // With no stamp stored, the default 0 is used, so the first sync asks for the list from
        // time 0.
        String time = String.valueOf(TimeStampDaoHelper.getInstance().findByKey("RecentContact_TimeStamp", 0L));
        aMAChatListIQ.setStartDate(time);
        MAChatListIQ aMAChatListIQRet = null;
        try {
            // The call blocks until the server replies, and nextResultOrThrow throws on an error
            // reply or timeout, which lands in the catch below.
            aMAChatListIQRet = chatClient.getXmppConnection().createStanzaCollectorAndSend(aMAChatListIQ).nextResultOrThrow();
            if (aMAChatListIQRet != null) {
                saveToDb(aMAChatListIQRet.getItems());
                // Runs after saveToDb so that contacts added by this sync are included; it
                // refetches messages for every stored contact, not only the ones that changed.
                getRecentChat();
                Utils.addLog("GetRecentChatListTask.doTask", "最近联系人列表更新完毕");
            }
            // Success is reported even when the server returned no result object.
            sendMessage(10, 103, -1, "初始化成功~");
        } catch (Exception e) {
            e.printStackTrace();
            Utils.addLog("GetRecentChatListTask.doTask cause : " + e.toString(), "更新最近联系人列表发生错误");
            sendMessage(10, 104, -1, "初始化失败~");
        }
    }

    /**
     * 保存最近联系人列表
     */
    private void saveToDb(List<MAChatListItem> chatListItems) {
        if (chatListItems != null) {
            // The stamp uses service time from before the loop and is saved after it, so an
            // exception inside the loop leaves it where it was and the same changes are asked again.
            long timeStamp = TimeManager.getInstance().getServiceTime();
            for (MAChatListItem item : chatListItems) {
                //最近联系人id
                BizRecentContacts biz = new BizRecentContacts();
                // Contacts are keyed by the bare id, the part before '@', e.g. "u1@host" becomes
                // "u1".
                biz.setWithJID(item.getWithJID().split("@")[0]);
                // The last body is parsed as a single JSON object; a null body yields null, and
                // then the skip test below is not applied and the preview is empty.
                BizMessageContent messageContent = gson.fromJson(item.getLastBody(), new TypeToken<BizMessageContent>() {
                }.getType());
                BizRecentContacts recentContacts = recentContactEx.findByWithId(biz.getWithJID());
                // An entry for a contact not yet stored is dropped when its last message is a
                // group event whose source is someone other than the current user. Events the user
                // started, and entries for contacts already stored, are kept.
                if (recentContacts == null && messageContent != null && messageContent.getType().equals("mucevent")
                        && !toId.equals(messageContent.getSourcejid().split("@")[0])) {
                    continue;
                }

                biz.setLastDate(item.getLastDate());
                biz.setFirstDate(item.getFirstDate());
                biz.setDirection(item.getDirection());
                biz.setLastMessageID(item.getLastMessageID());
                biz.setType(item.getType());
                biz.setSource(item.getSource());
                biz.setDraft("");
                biz.setSendStatus(0);
                if (messageContent != null) {
                    biz.setLastBody(getMessageDesc(messageContent, biz.getWithJID()));
                } else {
                    biz.setLastBody("");
                }
                // Counts arrive as strings and null becomes 0; a non-numeric value makes
                // Integer.valueOf throw, which aborts the loop before the timestamp is saved.
                biz.setUnReadCount(item.getUnReadCount() == null ? 0 : Integer.valueOf(item.getUnReadCount()));
                biz.setOrdinal(item.getOrdinal() == null ? 0 : Integer.valueOf(item.getOrdinal()));
                recentContactEx.saveOrUpdate(biz);
            }
            TimeStampDaoHelper.getInstance().saveOrUpdate("RecentContact_TimeStamp", timeStamp);
        }
    }

    /**
     * 获取消息描述
     * 附近消息内容
     */
    private String getMessageDesc(BizMessageContent messageBody, String groupId) {
        // Builds the preview text from the message type: the text itself, the push action
        // description, a sentence for group events, or a fixed placeholder for images and voice.
        // Any other type gives "".
        String desc = "";
        if ("text".equals(messageBody.getType())) {
            desc = messageBody.getText();
        } else if ("image".equals(messageBody.getType())) {
            desc = "[图片]";
        } else if ("push".equals(messageBody.getType())) {
            desc = messageBody.getActiondesc();
        } else if ("mucevent".equals(messageBody.getType())) {
            desc = getMemberActionDes(messageBody, groupId);
        } else if ("voice".equals(messageBody.getType())) {
            desc = "[语音]";
        }
        return desc;
    }

    /**
     * Command type 2 yields "<member>退出<group>" using the first member found, and types 0 and 1
     * yield an invite sentence. Any other command type returns "".
     */
    private String getMemberActionDes(BizMessageContent messageContent, String groupId) {
        int commandtype = messageContent.getCommandtype();
        List<String> memberids = messageContent.getUserjids();
        String sourcejid = messageContent.getSourcejid();
        // Member ids are looked up in the local directory, so the names and counts below cover
        // only the members found there.
        List<BizEnterpriseDirectory> members = EnterpriseDirectoryDaoHelper.getInstance().findAll(memberids);
        String desc = "";
        switch (commandtype) {
            case 2:
                // groupId is the bare withJID; a group not stored locally gives an empty name.
                BizGroup group = GroupDaoHelper.getInstance().findGroupById(groupId);
                String groupName = group != null ? group.getName() : "";
                if (members != null && members.size() > 0) {
                    String memberName = members.get(0).getUsername();
                    desc = memberName + "退出" + groupName;
                }
                break;

            case 1:
            case 0:
                sourcejid = sourcejid.split("@")[0];
                // An inviter not in the local directory gives an empty name, as a missing group does.
                BizEnterpriseDirectory source = EnterpriseDirectoryDaoHelper.getInstance().findById(sourcejid);
                String sourceName = source != null ? source.getUsername() : "";
                if (members.size() > 1) {
                    String names = "";
                    // Example: three members give "A，B，C" after the trailing full-width comma is
                    // cut off. Twelve members give the first ten names, followed by "等12位好友入群".
                    for (int i = 0; i < Math.min(INVITED_COUNT, members.size()); i++) {
                        names += members.get(i).getUsername() + "，";
                    }
                    names = names.substring(0, names.length() - 1);
                    if (members.size() > INVITED_COUNT) {
                        desc = sourceName + "邀请" + names + "等" + members.size() + "位好友入群";
                    } else {
                        desc = sourceName + "邀请" + names + "入群";
                    }
                } else if (members.size() == 1) {
                    desc = sourceName + "邀请" + members.get(0).getUsername() + "入群";
                }
                break;
        }
        return desc;
    }

    /**
     * 遍历获取最近联系人联系记录
     */
    private void getRecentChat() throws Exception {
        // Reads all stored contacts, including ones not in this sync's reply; a null result is
        // treated as an empty list.
        List<BizRecentContacts> contactsList = recentContactEx.findAll();
        if (contactsList == null) {
            contactsList = new ArrayList<>();
        }
        for (BizRecentContacts contacts : contactsList) {
            String suffix;
            // Only the type "groupchat" selects the group suffix and the MUC query; every other
            // type is queried as a one-to-one chat.
            boolean isGroup = contacts.getType().equals("groupchat");
            if (isGroup) {
                suffix = GroupSuffix;
            } else {
                suffix = Suffix;
            }
            if (TextUtils.isEmpty(contacts.getWithJID() + suffix)) {
                continue;
            }
            // Each contact costs one blocking server round trip. An exception for one contact
            // stops the loop and reports failure, although the contact list has already been
            // saved.
            getRecentMsg(isGroup, contacts.getWithJID() + suffix);
        }
    }

    private void getRecentMsg(boolean isGroup, String withId) throws Exception {
        if (isGroup) {//群
            MUCMessageListIQ mucIq = new MUCMessageListIQ(withId);
            MUCMessageListIQ result = chatClient.getXmppConnection().createStanzaCollectorAndSend(mucIq).nextResultOrThrow();
            // Group results are stored under the full room JID passed in, and saveMUCMsgToDb
            // strips it to the bare room id.
            saveMUCMsgToDb(withId, result.getItems());
        } else {//单聊
            MAMessageListIQ aMAMessageListIQ = new MAMessageListIQ(withId);
            MAMessageListIQ result = chatClient.getXmppConnection().createStanzaCollectorAndSend(aMAMessageListIQ).nextResultOrThrow();
            saveMsgToDb(isGroup, result.getItems());
        }
    }

    /**
     * The direction field decides which side is the peer. Any value other than "from" or "to"
     * leaves both JIDs unset.
     */
    private void saveMsgToDb(boolean isGroup, List<MAMessageListItem> chatMsgs) {
        if (chatMsgs != null) {
            for (MAMessageListItem item : chatMsgs) {
                String withName = item.getWithJID().split("@")[0];
                String toName = toId;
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
                biz.setType(isGroup ? "groupchat" : "chat");
                // Any stored copy with this message id is removed first, so fetching the same
                // history twice does not leave duplicates.
                messageArchiveEx.deleteByMessageId(item.getMessageID());
                BizMessageContent messageContent = gson.fromJson(item.getBody(),new TypeToken<BizMessageContent>(){}.getType());

                if (messageContent != null) {
                    // The body is stored re-serialized from the parsed object, so it keeps only
                    // the fields BizMessageContent maps.
                    biz.setBody(gson.toJson(messageContent));
                    messageArchiveEx.insert(biz);
                    saveVoiceFlag(String.valueOf(biz.getMessageId()), messageContent.getVoiceid());
                }
            }
        }
    }

    private void saveMUCMsgToDb(String roomjid, List<MUCMessageListItem> chatMsgs) {
        if (chatMsgs != null && !TextUtils.isEmpty(roomjid)) {
            for (MUCMessageListItem item : chatMsgs) {
                // The sender is the bare id from the item's fromjid, and the recipient is the bare
                // room id.
                String roomid = roomjid.split("@")[0];
                BizMessageArchive biz = new BizMessageArchive();
                biz.setFromJID(item.getFromjid().split("@")[0]);
                biz.setToJID(roomid);
                biz.setMsgState(0);
                biz.setMessageId(item.getMessageID());
                biz.setSentDate(item.getSentDate());
                biz.setType("groupchat");
                messageArchiveEx.deleteByMessageId(item.getMessageID());
                BizMessageContent messageContent = gson.fromJson(item.getBody(),new TypeToken<BizMessageContent>(){}.getType());

                if (messageContent != null) {
                    biz.setBody(gson.toJson(messageContent));
                    messageArchiveEx.insert(biz);
                    saveVoiceFlag(String.valueOf(biz.getMessageId()), messageContent.getVoiceid());
                }
            }
        }
    }

    /**
     * Records a voice message against the current user, keyed by message id and voice id; it does
     * nothing unless both ids are non-empty.
     */
    private void saveVoiceFlag(String msgId, String voiceId) {
        if (TextUtils.isEmpty(msgId) || TextUtils.isEmpty(voiceId)) {
            return;
        }
        flagHelper.updateVoiceFlag(toId, msgId, voiceId);
    }
}
