/*
 * Handles stanzas from a multi-user chat connection and sorts them by message type. Normal
 * messages carry an office event as a JSON body: reminds are stored, scheduled as alarms and
 * announced, while notices are only announced through the chat client's remind callback. Groupchat
 * messages with the archive extension and no delay element are treated as live. Echoes of the
 * user's own sends update the locally stored record; messages from others are inserted, checked
 * for member-removal events, broadcast, folded into the recent session list and notified. The
 * current user's identity is cached on the first groupchat message.
 */
package pj.mobile.app.weim.listerner;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Stanza;

import pj.mobile.app.weim.broadcast.BroadCastUtils;
import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.entity.chat.BizMessageContent;
import pj.mobile.app.weim.entity.chat.MALocalIdExtension;
import pj.mobile.app.weim.entity.chat.MAMSGExtension;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.entity.BizMessageArchive;
import pj.mobile.app.weim.greendao.entity.BizOfficeRemind;
import pj.mobile.app.weim.greendao.entity.BizRecentContacts;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.greendao.helper.MessageArchiveDaoHelper;
import pj.mobile.app.weim.greendao.helper.OfficeRemindHelper;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;
import pj.mobile.app.weim.greendao.helper.VoiceFlagHelper;
import pj.mobile.app.weim.tools.AlarmUtils;
import pj.mobile.app.weim.tools.GroupDataUtils;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

public class MUCStanzaListener implements StanzaListener {
    private Gson gson = new Gson();
    //存办公消息使用
    private OfficeRemindHelper officeRemindHelper = OfficeRemindHelper.getInstance();
    //存最近联系人使用
    private final RecentContactDaoHelper recentEx = RecentContactDaoHelper.getInstance();
    /**
     * Archive store: live group messages from others are inserted here, and echoes of the user's
     * own sends update the row found by local id.
     */
    private MessageArchiveDaoHelper messageEx = MessageArchiveDaoHelper.getInstance();

    /**
     * Tracks voice messages per user, keyed by message id and voice id.
     */
    private VoiceFlagHelper flagHelper = VoiceFlagHelper.getInstance();
    /**
     * Stays null until the first groupchat message, then holds the last logged-in account's user
     * id for all later stanzas.
     */
    private String currentUserId;
    /**
     * Full JID string of the current user, compared with the archive extension's from JID to
     * recognise echoes of the user's own messages.
     */
    private String currentUserSource;

    /**
     * Event codes passed to ChatClient.sendMsgRemindCallback: NewGroupChatMessage for group chat
     * notifications, NewOfficeMessage for remind and notice events.
     */
    public final static int NewGroupChatMessage = -1;
    public final static int NewOfficeMessage = 3;
    private final GroupDaoHelper groupHelper = GroupDaoHelper.getInstance();

    /**
     * Supplies the Android context, notification callbacks and unread-count decisions; set once by
     * the constructor.
     */
    private ChatClient chatClient = null;

    public MUCStanzaListener(ChatClient chatClient) {
        this.chatClient = chatClient;
    }

    /**
     * Casts without checking, so only Message stanzas may be delivered to this listener.
     */
    @Override
    public void processStanza(Stanza eventStanza) throws SmackException.NotConnectedException, InterruptedException {
        Message msg = (Message) eventStanza;

        Log.i("StanzaListener", "StanzaListener message is " + msg.toXML());
        // Normal messages carry office events as JSON; a missing or empty body parses to null and
        // the message is ignored.
        if (msg.getType() == Message.Type.normal) {
            BizMessageContent messageContent = gson.fromJson(msg.getBody(), new TypeToken<BizMessageContent>(){}.getType());
            if (messageContent != null) {
                String remindId = messageContent.getId();
                String content = messageContent.getContent();
                MAMSGExtension sentDt =
                        (MAMSGExtension) msg.getExtension("msgext", "urn:xmpp:archive:mamsgextension");
                // Sender stays empty when the archive extension is absent; otherwise it is the
                // part before '@', e.g. 'u1@host/res' gives 'u1'.
                String fromId = "";
                if (sentDt != null) {
                    fromId = sentDt.getFromJID().split("@")[0];
                }
                // Reminds are stored and then read back, so the generated database id can serve as
                // the alarm's request code.
                if (messageContent.getType().equals("remind")) {

                    long remindTime = messageContent.getTime();
                    BizOfficeRemind officeRemind = new BizOfficeRemind();
                    officeRemind.setUid(fromId);
                    officeRemind.setContent(content);
                    officeRemind.setRemindId(remindId);
                    officeRemind.setRemindTime(remindTime);
                    officeRemindHelper.insertOfficeRemind(officeRemind);
                    // No alarm or notification is produced if the stored row cannot be found
                    // again.
                    BizOfficeRemind realOffice = officeRemindHelper.findRemindEvent(officeRemind);
                    if (realOffice != null) {
                        AlarmUtils.getInstance(chatClient.getContext())
                                .setAlarmReceiver(realOffice.getId().intValue(), realOffice.getRemindTime().longValue(),
                                        remindId, realOffice.getContent());
                        showRemindNotify(officeRemind, messageContent.getType());
                    }
                } else if (messageContent.getType().equals("notice")) {
                    long remindTime = messageContent.getTime();
                    BizOfficeRemind officeRemind = new BizOfficeRemind();
                    officeRemind.setUid(fromId);
                    officeRemind.setContent(content);
                    officeRemind.setRemindId(remindId);
                    officeRemind.setRemindTime(remindTime);
                    showRemindNotify(officeRemind, messageContent.getType());
                }
            }
        } else if (msg.getType() == Message.Type.groupchat) {
            // Loads the user id from the last login account and builds the full JID used to spot
            // the user's own messages; both remain cached.
            if (TextUtils.isEmpty(currentUserId) || TextUtils.isEmpty(currentUserSource)) {
                currentUserId = UserAccountSPUtils.getInstance(chatClient.getContext())
                        .getLastLoginUserAccount().getUserId();
                currentUserSource = currentUserId + "@203.0.113.10/ISZ_mobile";
            }
            MAMSGExtension sentDt =
                    (MAMSGExtension) msg.getExtension("msgext", "urn:xmpp:archive:mamsgextension");

            MALocalIdExtension localIdExtension =
                    (MALocalIdExtension) msg.getExtension("local", "urn:xmpp:archive:mamsglocal");
            // A delay element marks delayed delivery (replayed room history), so only messages
            // without it that also carry the archive extension are processed.
            ExtensionElement delay = msg.getExtension("delay", "urn:xmpp:delay");
            //收到新消息
            if (delay == null && sentDt != null) {
                // toId is the group's id and also the key of the recent session.
                String fromId = sentDt.getFromJID().split("@")[0];
                String toId = sentDt.getToJID().split("@")[0];
                BizMessageArchive messageArchive = new BizMessageArchive();
                messageArchive.setMessageId(sentDt.getMessageID());
                messageArchive.setSentDate(sentDt.getDate());
                messageArchive.setFromJID(fromId);
                messageArchive.setToJID(toId);
                messageArchive.setType("groupchat");
                messageArchive.setMsgState(0);
                String remoteJID = toId;
                String direction;
                boolean isGroupChat = true;
                // The full sender JID, resource included, must match; the same user sending from
                // another resource falls to the else branch, where direction is still 'to' but the
                // message is stored as new.
                if (currentUserSource.equals(String.valueOf(sentDt.getFromJID()))) {
                    direction = "to";
                    messageArchive.setBody(msg.getBody());
                    // 需要判断是否为退群消息，如果是退群消息，则需要清楚此用户的会话列表
                    if (isQuitGroup(messageArchive)) {
                        recentEx.deleteByWithId(remoteJID);
                    } else {
                        //更新列表相关参数
                        updateRecentList(messageArchive
                                , remoteJID, isGroupChat, direction, false);
                    }

                    // The local id links the echo to the row stored when the message was sent; it
                    // stays empty if the extension is missing.
                    String localMsgId = "";
                    if (localIdExtension != null) {
                        localMsgId = localIdExtension.getLocalid();
                    }
                    // A quit event deletes the group's stored messages instead of broadcasting,
                    // matching the session removal above.
                    if (isQuitGroup(messageArchive)) {
                        messageEx.deleteByWithId(remoteJID);
                    } else {
                        //发送并更新状态广播
                        sendChatBroadcast(messageArchive, toId, localMsgId, false);
                    }
                } else {
                    if (currentUserId.equals(fromId)) {
                        direction = "to";
                    } else {
                        direction = "from";
                    }

                    // Parsing is guarded here so a non-JSON body is still stored; messageContent
                    // then stays null.
                    BizMessageContent messageContent = null;
                    try {
                        messageContent = gson.fromJson(msg.getBody(), new TypeToken<BizMessageContent>(){}.getType());
                    } catch (JsonParseException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    messageArchive.setBody(msg.getBody());
                    //插入新的消息接收数据
                    messageEx.insert(messageArchive);
                    //处理群成员事件的
                    handleMemberEvent(messageArchive);
                    //发送并更新状态广播
                    sendChatBroadcast(messageArchive, messageArchive.getToJID(), "", true);
                    // Looked up before updateRecentList runs, so null means the group has no
                    // session yet.
                    BizRecentContacts recentContacts = recentEx.findByWithId(remoteJID);
                    // With no session, a member event whose source is another user only refreshes
                    // the user's groups, without creating a session or notifying. Anything else,
                    // including a body that failed to parse, goes on to create or update the
                    // session and notify.
                    if (recentContacts == null && messageContent != null) {
                        if (!messageContent.getType().equals("mucevent") || currentUserId.equals(messageContent.getSourcejid().split("@")[0])) {
                            //更新列表相关参数
                            updateRecentList(messageArchive, remoteJID, isGroupChat, direction, true);
                            sendNotify(toId, getMsgContent(messageArchive));
                        } else {
                            // The callbacks are empty, so the refresh result is not used here.
                            GroupDataUtils.getInstance(chatClient.getContext()).updateSelfGroups(new GroupDataUtils.OnUpdateListener() {
                                @Override
                                public void onBegin() {

                                }

                                @Override
                                public void onError(Object error) {

                                }

                                @Override
                                public void onSuccess(Object dataList) {
                                }
                            });
                        }
                    } else {
                        //更新列表相关参数
                        updateRecentList(messageArchive, remoteJID, isGroupChat, direction, true);
                        // sendNotify looks up the group by toId, so the notification names the
                        // group as the sender.
                        sendNotify(toId, getMsgContent(messageArchive));
                    }
                }

            }
        }
    }

    /**
     * Builds preview text: the text itself for 'text', fixed labels for image and voice, and an
     * empty string for other types, null content or any exception.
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
            ThrowableExtension.printStackTrace(e);
        }

        return "";
    }

    /**
     * Only groups found in the local store produce a notification; unknown ids are skipped. The
     * map goes to the remind callback with the group-chat code and -1 for both int arguments.
     */
    private void sendNotify(String fromId, String content) {
        try {
            BizGroup group = groupHelper.findGroupById(fromId);
            if (group != null) {
                HashMap<String, String> result = new HashMap<>();
                result.put("Type", "GroupChat");
                result.put("FromEntity", gson.toJson(group));
                result.put("FromId", group.getUid());
                result.put("FromName", group.getName());
                result.put("Body", content);
                chatClient.sendMsgRemindCallback(MUCStanzaListener.NewGroupChatMessage, -1, -1, result);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Only commandtype 2, the same code isQuitGroup treats as leaving, is acted on: the listed
     * user ids are removed from the group's stored members.
     */
    private void handleMemberEvent(BizMessageArchive messageArchive) {
        if (isMemberEventMessage(messageArchive)) {
            GroupDaoHelper groupHelper = GroupDaoHelper.getInstance();
            String groupId = messageArchive.getToJID();
            BizMessageContent messageContent = messageArchive.getMessageContent();
            List<String> memberIds = messageContent.getUserjids();
            switch (messageContent.getCommandtype()) {
                case 2:
                    groupHelper.deleteMembers(groupId, memberIds);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * True only for a parsed body of type 'mucevent'; null content or a failure while reading it
     * gives false.
     */
    private boolean isMemberEventMessage(BizMessageArchive messageArchive) {
        try {
            if (messageArchive.getMessageContent() != null) {
                if (messageArchive.getMessageContent().getType().equals("mucevent")) {
                    return true;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    // 更新消息状态的同时发送广播
    private void sendChatBroadcast(BizMessageArchive mArchive, String msgFromId
            , String localMsgId, boolean isNewMsg) {
        // For an echo of the user's own send, the row stored under the local id is set to state 0
        // and given the server message id and type, so later lookups by message id match.
        if (!isNewMsg) {
            BizMessageArchive localArchive = messageEx.findById(localMsgId);
            if (localArchive != null) {
                localArchive.setMsgState(0);
                localArchive.setType(mArchive.getType());
                localArchive.setMessageId(mArchive.getMessageId());
                messageEx.update(localArchive);
            }
        }
        // Voice flags are added for new messages and updated for echoes; the broadcast then
        // carries the archive as JSON together with the new-message flag, group id and local id.
        BizMessageContent messageContent = mArchive.getMessageContent();
        saveVoiceFlag(String.valueOf(mArchive.getMessageId()), messageContent.getVoiceid(), isNewMsg);
        Bundle bundle = new Bundle();
        bundle.putString("MessageArchive", gson.toJson(mArchive));
        bundle.putBoolean("BundleKey_MessageArchive_IsNewMsg", isNewMsg);
        bundle.putString("BundleKey_MessageArchive_FromId", msgFromId);
        bundle.putString("BundleKey_MessageArchive_LocalMsgId", localMsgId);
        BroadCastUtils.sendBroadCast(chatClient.getContext(), "wewe.chat.ReceiveMessage", bundle);
    }

    /**
     * Does nothing unless both ids are non-empty; the user id is read from the last login account
     * on each call rather than from the cached field.
     */
    private void saveVoiceFlag(String msgId, String voiceId, boolean isNewMsg) {
        if (!TextUtils.isEmpty(msgId) && !TextUtils.isEmpty(voiceId)) {
            if (isNewMsg) {
                flagHelper.addVoiceFlag(UserAccountSPUtils.getInstance(chatClient.getContext())
                        .getLastLoginUserAccount().getUserId(), msgId, voiceId);
            } else {
                flagHelper.updateVoiceFlag(UserAccountSPUtils.getInstance(chatClient.getContext())
                        .getLastLoginUserAccount().getUserId(), msgId, voiceId);
            }
        }
    }

    // 更新会话列表
    private void updateRecentList(BizMessageArchive archive, String remoteJID, boolean isGroupChat
            , String direction, boolean isNewMsg) {
        try {
            // A missing session starts with zero unread messages and no draft. Its owner is the
            // message's to JID for new messages and its from JID for echoes.
            BizRecentContacts recentContacts = recentEx.findByWithId(remoteJID);
            if (recentContacts == null) {
                recentContacts = new BizRecentContacts();
                recentContacts.setUnReadCount(0);
                recentContacts.setDraft("");
                recentContacts.setSendStatus(0);
                recentContacts.setOwnerJID(isNewMsg ? archive.getToJID() : archive.getFromJID());
            }
            if (recentContacts.getUnReadCount() == null) {
                recentContacts.setUnReadCount(0);
            }
            // The unread count rises by one only when the chat client says the session needs
            // showing; otherwise the client is asked to clear it.
            if (isNewMsg) {
                if (chatClient.isNeedShow(remoteJID)) {
                    recentContacts.setUnReadCount(recentContacts.getUnReadCount() + 1);
                } else {
                    chatClient.clearUnReadMessageCount(isGroupChat, remoteJID);
                }
            }
            recentContacts.setWithJID(remoteJID);
            recentContacts.setType(isGroupChat ? "groupchat" : "chat");
            recentContacts.setLastDate(archive.getSentDate());
            recentContacts.setDirection(direction);
            recentContacts.setLastMessageID(archive.getMessageId());
            recentContacts.setLastBody(getMsgContent(archive));
            // A null status is reset first so the comparison below cannot unbox null.
            if (recentContacts.getSendStatus() == null) {
                recentContacts.setDraft("");
                recentContacts.setSendStatus(0);
            }
            // Any status other than 2 clears the draft, so only a session with status 2 keeps its
            // draft text.
            if (recentContacts.getSendStatus() != 2) {
                recentContacts.setDraft("");
                recentContacts.setSendStatus(0);
            }
            // Saved before broadcasting, so receivers reading the list see the new values;
            // exceptions are only printed.
            recentEx.saveOrUpdate(recentContacts);
            sendRecentListBroadcast(remoteJID, isNewMsg);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * The broadcast only names the changed session by its remote id.
     */
    private void sendRecentListBroadcast(String remoteJID, boolean isNewMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("RecentContacts", remoteJID);
        BroadCastUtils.sendBroadCast(chatClient.getContext(), "wewe.chat.UpdateRecentList", bundle);
    }

    /**
     * Shared by the remind and notice paths; the type string lets the receiver tell them apart.
     */
    private void showRemindNotify(BizOfficeRemind officeRemind, String type) {
        HashMap<String, String> result = new HashMap<>();
        result.put("FromEntity", gson.toJson(officeRemind));
        result.put("Type", type);
        chatClient.sendMsgRemindCallback(NewOfficeMessage, -1, -1, result);
    }

    /**
     * A quit is a 'mucevent' with commandtype 2; null content or a failure while reading it counts
     * as not quitting.
     */
    private boolean isQuitGroup(BizMessageArchive messageArchive) {
        try {
            if (messageArchive.getMessageContent() != null) {
                if (messageArchive.getMessageContent().getType().equals("mucevent")
                        && messageArchive.getMessageContent().getCommandtype() == 2) {
                    return true;
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

}
