/*
 * Installs one chat listener on the client's XMPP connection and turns incoming chat messages into
 * stored records and broadcasts. doTask first removes existing chat listeners, then adds one that
 * attaches a message listener to every chat created. A chat message with no delay element and with
 * the msgext extension is handled in one of two ways. A non-empty body is an incoming message: it
 * is stored, broadcast, added to the recent list and notified. An empty body is treated as a
 * receipt for the user's own message and updates the local copy found by its local id.
 */
package pj.mobile.app.weim.chat.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.util.HashMap;

import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;

import pj.mobile.app.weim.broadcast.BroadCastUtils;
import pj.mobile.app.weim.entity.chat.BizMessageContent;
import pj.mobile.app.weim.entity.chat.MALocalIdExtension;
import pj.mobile.app.weim.entity.chat.MAMSGExtension;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizMessageArchive;
import pj.mobile.app.weim.greendao.entity.BizOfficeRemind;
import pj.mobile.app.weim.greendao.entity.BizRecentContacts;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.MessageArchiveDaoHelper;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;
import pj.mobile.app.weim.greendao.helper.VoiceFlagHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.Utils;

/**
 * 消息监听
 *
 */
public class ChatMessageListenerTask extends HttpTask {

    /**
     * Shared by the broadcast bundle and the notification maps to serialize entities to JSON.
     */
    private Gson gson = new Gson();
    /**
     * Overwritten on each run of doTask with the newly built listener.
     */
    private ChatManagerListener listener;

    private EnterpriseDirectoryDaoHelper personHelper = EnterpriseDirectoryDaoHelper.getInstance();
    private MessageArchiveDaoHelper messageEx = MessageArchiveDaoHelper.getInstance();
    private RecentContactDaoHelper recentEx = RecentContactDaoHelper.getInstance();
    private VoiceFlagHelper flagHelper = VoiceFlagHelper.getInstance();

    //听新的聊天消息
    public static final int NewChatMessage = 1;
    //听新的办公消息
    public static final int NewOfficeMessage = 3;


    /**
     * Used only by saveVoiceFlag to read the last logged-in account.
     */
    private Context context;

    public ChatMessageListenerTask(String strTaskName, Context context) {//监听
        super(strTaskName);
        this.context = context;
    }

    @Override
    public void doTask() {
        if (chatClient == null) {
            return;
        }
        // Removes every registered chat listener first, so running the task again does not leave
        // two handlers processing each message twice.
        if (!ChatManager.getInstanceFor(chatClient.getXmppConnection()).getChatListeners().isEmpty()) {
            for (ChatManagerListener listener : ChatManager.getInstanceFor(chatClient.getXmppConnection()).getChatListeners()) {
                ChatManager.getInstanceFor(chatClient.getXmppConnection()).removeChatListener(listener);
            }
        }

        //publish chat listener
        listener = (new ChatManagerListener() {
            @Override
            public void chatCreated(Chat chat, boolean createdLocally) {
                chat.addMessageListener(new ChatMessageListener() {

                    @Override
                    public void processMessage(Chat chat, Message message) {
                        try {
                            Log.i("TestLocalId", "MessageListener message is " + message.toXML());
                            // Only one-to-one chat messages are handled; other types are ignored.
                            if (message.getType() == Message.Type.chat) {
                                //离线消息
                                ExtensionElement delay = message.getExtension("delay", "urn:xmpp:delay");
                                // Messages carrying a delay element are skipped entirely, so
                                // delayed messages are neither stored nor broadcast here.
                                if (delay == null) {
                                    MAMSGExtension msgExtension = (MAMSGExtension) message.getExtension("msgext",
                                            "urn:xmpp:archive:mamsgextension");
                                    MALocalIdExtension localIdExtension = (MALocalIdExtension) message.getExtension("local",
                                            "urn:xmpp:archive:mamsglocal");
                                    // Without the msgext extension a message is dropped, since its
                                    // id and date come from that extension.
                                    if (msgExtension != null) {
                                        // Keeps the text before the first "@", so "a@host/res"
                                        // gives "a"; a JID with no "@" is kept whole.
                                        String fromId = message.getFrom().toString().split("@")[0];
                                        String toId = message.getTo().toString().split("@")[0];

                                        BizMessageArchive bizMessageArchive = new BizMessageArchive();
                                        bizMessageArchive.setMessageId(msgExtension.getMessageID());
                                        bizMessageArchive.setSentDate(msgExtension.getDate());
                                        bizMessageArchive.setFromJID(fromId);
                                        bizMessageArchive.setToJID(toId);
                                        bizMessageArchive.setType("chat");
                                        bizMessageArchive.setMsgState(0);
                                        String fromName = "";
                                        String messageFlag = "";
                                        // A body marks a message from another user. An empty body
                                        // is treated as the server's receipt for a message this
                                        // user sent, so its content comes from the extension
                                        // instead.
                                        if (!TextUtils.isEmpty(message.getBody())) {
                                            fromName = fromId;
                                            messageFlag = "from";
                                            bizMessageArchive.setBody(message.getBody());

                                            // Order for a new message: archive insert, chat
                                            // broadcast, recent-list update, then notification.
                                            messageEx.insert(bizMessageArchive);
                                            sendChatBroadcast(bizMessageArchive, bizMessageArchive.getFromJID(), "", true);
                                            updateRecentList(bizMessageArchive, fromName, false, messageFlag, true);
                                            sendNotify(bizMessageArchive.getFromJID(), getMsgContent(bizMessageArchive));
                                            Utils.addLog("ChatMessageListenerTask.doTask msgId = " + bizMessageArchive.getMessageId(), "接收新消息");
                                        } else {
                                            // For a receipt the conversation partner is the
                                            // recipient, so the recent entry is keyed by toId,
                                            // marked "to", and its unread count is left alone.
                                            fromName = toId;
                                            messageFlag = "to";
                                            bizMessageArchive.setBody(msgExtension.getBody());

                                            updateRecentList(bizMessageArchive, fromName, false, messageFlag, false);
                                            // Stays empty when the local-id extension is absent;
                                            // the receipt is still broadcast.
                                            String localId = "";
                                            if (localIdExtension != null) {
                                                localId = localIdExtension.getLocalid();
                                            }
                                            Log.i("TestLocalId","Send callback local id = "+ localId);
                                            sendChatBroadcast(bizMessageArchive, "", localId, false);

                                            Utils.addLog("ChatMessageListenerTask.doTask msgId = " + bizMessageArchive.getMessageId(), "消息回执");
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            // Any failure is logged and the message is dropped; nothing retries
                            // it.
                            e.printStackTrace();
                            Utils.addLog("ChatMessageListenerTask.doTask, cause : " + e.toString(), "接收消息发生错误");
                        }
                    }

                });
            }
        });

        //add chat listener
        ChatManager.getInstanceFor(chatClient.getXmppConnection()).addChatListener(listener);
    }

    //获取消息内容
    private String getMsgContent(BizMessageArchive bizMessage) {
        // Maps content to a preview: text returns its text, while image and voice return bracketed
        // labels. Any other type, null content or an exception gives an empty string.
        try {
            BizMessageContent messageBody = bizMessage.getMessageContent();
            if (messageBody != null) {
                // A null type throws here, and the catch turns that into the empty string.
                if (messageBody.getType().equals("text")) {
                    return messageBody.getText();
                } else if (messageBody.getType().equals("image")) {
                    return "[图片]";
                } else if (messageBody.getType().equals("voice")) {
                    return "[语音]";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    //更新RecentContacts表
    private void updateRecentList(BizMessageArchive bizMessage, String withJid, boolean isRoom, String msgFlag, boolean isNew) {
        // Finds or creates the recent-contact row for withJid, updates its unread count,
        // last-message fields and send status, saves it and broadcasts. Every exception is
        // swallowed, so a failure leaves the list unchanged with no report.
        try {
            BizRecentContacts recentContacts = recentEx.findByWithId(withJid);
            if (recentContacts == null) {
                recentContacts = new BizRecentContacts();
                recentContacts.setUnReadCount(0);
                recentContacts.setDraft("");
                recentContacts.setSendStatus(0);
                // The owner is the local user: the recipient for an incoming message, the sender
                // for a receipt.
                recentContacts.setOwnerJID(isNew ? bizMessage.getToJID() : bizMessage.getFromJID());
            }
            // Stored rows may hold a null count, which the unboxing below would fail on.
            if (recentContacts.getUnReadCount() == null)
                recentContacts.setUnReadCount(0);
            // Only new incoming messages touch unread state. If isNeedShow is true for the contact
            // the count goes up by one, for example 2 becomes 3; otherwise the client clears that
            // contact's unread count instead.
            if (isNew) {
                //消息通知
               if (chatClient.isNeedShow(withJid)) {
                    int readCount = recentContacts.getUnReadCount();
                    recentContacts.setUnReadCount(readCount + 1);
                } else {
                    chatClient.clearUnReadMessageCount(isRoom, withJid);
                }
            }
            recentContacts.setWithJID(withJid);
            recentContacts.setType(isRoom ? "groupchat" : "chat");
            recentContacts.setLastDate(bizMessage.getSentDate());
            recentContacts.setDirection(msgFlag);
            recentContacts.setLastMessageID(bizMessage.getMessageId());
            recentContacts.setLastBody(getMsgContent(bizMessage));
            // A null status is set to 0 first so the unboxing comparison below cannot throw. Any
            // status other than 2 then has its draft cleared, so only status 2 keeps its draft.
            if (recentContacts.getSendStatus() == null) {
                recentContacts.setDraft("");
                recentContacts.setSendStatus(0);
            }
            if (recentContacts.getSendStatus() != 2) {
                recentContacts.setDraft("");
                recentContacts.setSendStatus(0);
            }
            recentEx.saveOrUpdate(recentContacts);
            // The broadcast carries only the contact id; receivers must reload the row themselves.
            sendRecentListBroadcast(withJid, isNew);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //发送ChatActivity的广播
    private void sendChatBroadcast(BizMessageArchive bizMessage, String fromId, String localId, boolean isNew) {
        // For a receipt, the stored copy found by localId takes the server's message id and type
        // and state 0, linking the local record to the server's.
        if (!isNew) {
            BizMessageArchive msgById = messageEx.findById(localId);
            if (msgById != null) {
                msgById.setMsgState(0);
                msgById.setType(bizMessage.getType());
                msgById.setMessageId(bizMessage.getMessageId());
                messageEx.update(msgById);
            }
        }

        //保存语音读取状态
        BizMessageContent bizMessageContent = bizMessage.getMessageContent();
        // The voice flag is keyed by the current user, the server message id and the voice id; it
        // is added for new messages and updated for receipts.
        saveVoiceFlag(String.valueOf(bizMessage.getMessageId()),
                bizMessageContent != null ? bizMessageContent.getVoiceid() : null, isNew);

        // Receivers must read these exact keys. The sender id is empty for receipts and the local
        // id is empty for new messages.
        Bundle bundle = new Bundle();
        bundle.putString("MessageArchive", gson.toJson(bizMessage));
        bundle.putBoolean("BundleKey_MessageArchive_IsNewMsg", isNew);
        bundle.putString("BundleKey_MessageArchive_LocalMsgId", localId);
        bundle.putString("BundleKey_MessageArchive_FromId", fromId);
        BroadCastUtils.sendBroadCast(chatClient.getContext(), "wewe.chat.ReceiveMessage", bundle);
    }

    //发送RecentContacts的广播
    private void sendRecentListBroadcast(String recentJid, boolean isNew) {
        Bundle abundle = new Bundle();
        abundle.putString("RecentContacts", recentJid);
        BroadCastUtils.sendBroadCast(chatClient.getContext(), "wewe.chat.UpdateRecentList", abundle);
    }

    //发送通知栏广播
    private void sendNotify(String fromId, String body) {
        try {
            // Only senders found in the enterprise directory produce a notification; an unknown id
            // is skipped without any report.
            BizEnterpriseDirectory currentPerson = personHelper.findById(fromId);
            if (currentPerson != null) {
                HashMap<String, String> notifyMap = new HashMap<>();
                notifyMap.put("Type", "Chat");
                notifyMap.put("FromEntity", gson.toJson(currentPerson));
                notifyMap.put("FromId", currentPerson.getUid());
                notifyMap.put("FromName", currentPerson.getUsername());
                notifyMap.put("Body", body);
                // Sent with NewChatMessage and -1 for both numeric arguments; the map holds the
                // sender's JSON, id, name and preview text.
                chatClient.sendMsgRemindCallback(NewChatMessage, -1, -1, notifyMap);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //显示通知积消息栏
    private void showRemindNotify(BizOfficeRemind officeRemind, String officeType) {
        // Office reminders use NewOfficeMessage with the caller's type string and carry no sender
        // id or body.
        HashMap<String, String> notifyMap = new HashMap<>();
        notifyMap.put("FromEntity", gson.toJson(officeRemind));
        notifyMap.put("Type", officeType);
        chatClient.sendMsgRemindCallback(NewOfficeMessage, -1, -1,
                notifyMap);
    }

    //保存语音读取状态
    private void saveVoiceFlag(String messageId, String voiceId, boolean isNew) {
        // Does nothing unless both ids are non-empty, so a message without a voice id never writes
        // a flag.
        if (!TextUtils.isEmpty(messageId) && !TextUtils.isEmpty(voiceId)) {
            if (isNew) {
                // The user id comes from the last logged-in account, read through the stored
                // context.
                flagHelper.addVoiceFlag(UserAccountSPUtils
                        .getInstance(context).getLastLoginUserAccount().getUserId(), messageId, voiceId);
            } else {
                flagHelper.updateVoiceFlag(UserAccountSPUtils
                        .getInstance(context).getLastLoginUserAccount().getUserId(), messageId, voiceId);
            }
        }
    }

}
