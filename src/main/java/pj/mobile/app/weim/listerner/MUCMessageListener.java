/*
 * Handles messages arriving in group chat rooms. Live groupchat or normal messages that carry the
 * archive extension are turned into archive records. The user's own echoed messages update the
 * pending local row, the recent-contacts entry and the chat screen. Messages from others are
 * stored once per content element and applied to group membership. They also update the recent
 * list and raise a new-message notification through the chat client. Results reach the UI as local
 * broadcasts, and most steps catch exceptions and only print them.
 */
package pj.mobile.app.weim.listerner;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.Message;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.broadcast.BroadCastUtils;
import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.entity.chat.BizMessageContent;
import pj.mobile.app.weim.entity.chat.MALocalIdExtension;
import pj.mobile.app.weim.entity.chat.MAMSGExtension;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.entity.BizMessageArchive;
import pj.mobile.app.weim.greendao.entity.BizRecentContacts;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.greendao.helper.MessageArchiveDaoHelper;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;
import pj.mobile.app.weim.greendao.helper.VoiceFlagHelper;

/**
 * The DAO helpers are singletons held in final fields; only the current user's id and JID are
 * filled in later, on the first message.
 */
public class MUCMessageListener implements MessageListener {

    /**
     * The most member names listed in an invitation description before the total count is shown
     * instead.
     */
    private static final int INVITED_COUNT = 10;
    /**
     * Passed as the event code to the chat client's remind callback for a new group message.
     */
    public static final int NewGroupChatMessage = -1;
    private final Gson gson = new Gson();
    private final GroupDaoHelper groupHelper = GroupDaoHelper.getInstance();
    private final MessageArchiveDaoHelper messageEx = MessageArchiveDaoHelper.getInstance();
    private final RecentContactDaoHelper recentEx = RecentContactDaoHelper.getInstance();
    private VoiceFlagHelper flagHelper = VoiceFlagHelper.getInstance();
    private String currentUserId;
    private String currentUserSource;
    private ChatClient chatClient = null;

    public MUCMessageListener(ChatClient chatClient) {
        this.chatClient = chatClient;
    }

    @Override
    public void processMessage(Message message) {

        Log.i("MUCTag", "MUCRoom message: " + message.toString());
        // The ids are filled from the last logged-in account on the first message and again
        // whenever either is empty.
        if (TextUtils.isEmpty(currentUserId) || TextUtils.isEmpty(currentUserSource)) {
            currentUserId = WeweAppData.getWeweAppData().getLoginAccountList().getLastLoginAccountInfo().getUserId();
            // A full JID with resource. It must match the extension's from JID exactly for a
            // message to count as sent from this device.
            currentUserSource = currentUserId + "@203.0.113.10/ISZ_mobile";
        }
        if (message.getType() == Message.Type.groupchat || message.getType() == Message.Type.normal) {  //检查类型

            MAMSGExtension mamsgExtension = message.getExtension("msgext", "urn:xmpp:archive:mamsgextension");
            MALocalIdExtension localIdExtension = message.getExtension("local", "urn:xmpp:archive:mamsglocal");
            // A delay element marks a replayed history message; those are skipped below.
            ExtensionElement delayExtension = message.getExtension("delay", "urn:xmpp:delay"); //筛选非历史消息

            // Only live messages with the archive extension are processed; all others are ignored.
            if (delayExtension == null && mamsgExtension != null) {
                //更新最近列表，发送广播通知界面刷新列表
                String fromId = mamsgExtension.getFromJID().split("@")[0];
                String toId = mamsgExtension.getToJID().split("@")[0];

                BizMessageArchive messageArchive = new BizMessageArchive();
                messageArchive.setMessageId(mamsgExtension.getMessageID());
                messageArchive.setSentDate(mamsgExtension.getDate());
                messageArchive.setFromJID(fromId);
                messageArchive.setToJID(toId);
                messageArchive.setType("groupchat");
                messageArchive.setMsgState(0);
                String direction;
                // In a room message the to JID is the room, so the recent-list key is the group
                // id.
                String withId = toId;
                // This is this device's own message coming back from the room. Its body is stored
                // whole rather than split per content.
                if (currentUserSource.equals(String.valueOf(mamsgExtension.getFromJID()))) {//发给其他人
                    direction = "to";
                    messageArchive.setBody(message.getBody());

                    // A quit event removes the group from the recent list. Any other message
                    // updates the entry without adding an unread count.
                    if (isQuitGroup(messageArchive)) {
                        //删除最近列表中的群聊数据,
                        recentEx.deleteByWithId(withId);
                    } else {
                        //刷新最近列表数据
                        updateRecentList(messageArchive, withId, true, direction, false);
                    }

                    // The local id links the echo to the row saved when the message was sent. It
                    // stays empty without the extension.
                    String msgId = "";
                    if (localIdExtension != null) {
                        msgId = localIdExtension.getLocalid();
                    }


                    // A quit also clears the stored history. Otherwise the broadcast rewrites the
                    // local row with the server's message id.
                    if (isQuitGroup(messageArchive)) {
                        //清空消息记录
                        messageEx.deleteByWithId(withId);
                    } else {
                        //发送广播
                        sendChatBroadcast(messageArchive, toId, msgId, false);
                    }
                } else {//来自其他人
                    // The same user sending from another resource still counts as outgoing.
                    if (currentUserId.equals(fromId)) { //来自自己
                        direction = "to";
                    } else {
                        direction = "from";
                    }

                    // The body is a JSON array of contents. A body that parses to null stores
                    // nothing and skips membership changes.
                    List<BizMessageContent> contents = gson.fromJson(message.getBody(), new TypeToken<List<BizMessageContent>>() {
                    }.getType());
                    if (contents != null) {
                        for (BizMessageContent content : contents) {
                            messageArchive.setBody(gson.toJson(content));
                            messageEx.insert(messageArchive);
                            //处理成员列表变动的事件
                            handleMemberEvent(messageArchive);
                        }
                    }

                    // The whole body is restored after the loop left the last element in it, so
                    // the broadcast and preview start from the full message.
                    messageArchive.setBody(message.getBody());
                    sendChatBroadcast(messageArchive, messageArchive.getToJID(), "", true);

                    //判断最近联系人是否包含这个群
                    BizRecentContacts bizRecentContacts = recentEx.findByWithId(withId);
                    // A group missing from the recent list is added only when no member event in
                    // the body was done by someone else. The loop returns at the first such event,
                    // before anything is applied.
                    if (bizRecentContacts == null && contents != null) {
                        for (BizMessageContent content : contents) {
                            if (content.getType().equals("mucevent")) {
                                if (!currentUserId.equals(content.getSourcejid().split("@")[0])) {
                                    return;  //群不在最近列表且非本人操作的成员事件，不处理
                                }
                            }
                        }
                        // Reached only when no member event in the body came from someone else.
                        // The group is then added to recent contacts and a notification is sent.
                        updateRecentList(messageArchive, withId, true, direction, true);
                        sendNotify(toId, getMsgContent(messageArchive));
                        return;
                    } else {
                        updateRecentList(messageArchive, withId, true, direction, true);
                        sendNotify(toId, getMsgContent(messageArchive));
                    }

                }
            }

        }

    }

    /**
     * Builds the preview text for the recent list and notifications. Unknown types, a null content
     * or any exception give "".
     */
    private String getMsgContent(BizMessageArchive messageArchive) {
        try {
            BizMessageContent content = messageArchive.getMessageContent();
            if (content != null) {
                if (content.getType().equals("text")) {
                    return content.getText();
                } else if (content.getType().equals("image")) {
                    return "[图片]";
                } else if (content.getType().equals("push")) {
                    return content.getActiondesc();
                } else if (content.getType().equals("mucevent")) {
                    return getMemberActionDes(messageArchive);
                } else if (content.getType().equals("voice")) {
                    return "[语音]";
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return "";
    }

    /**
     * 获取成员列表变动的描述
     */
    private String getMemberActionDes(BizMessageArchive messageArchive) {
        BizMessageContent content = messageArchive.getMessageContent();

        // Command types 0 and 1 describe invitations and type 2 a member quitting. Any other type
        // returns "".
        int commandType = content.getCommandtype();

        List<String> memberIds = content.getUserjids();
        String desc = "", allMemberId = "";

        //操作人ID
        String opId = content.getSourcejid();

        List<BizEnterpriseDirectory> memberList = EnterpriseDirectoryDaoHelper.getInstance().findAll(memberIds);

        switch (commandType) {
            case 0:
            case 1:
                // Member names come from the directory; ids not found there are left out of the
                // list and the count.
                if (memberList.size() > 1) {
                    for (int i = 0; i < Math.min(INVITED_COUNT, memberList.size()); i++) {
                        allMemberId += memberList.get(i).getUsername() + "，";
                    }
                    //去掉最后一个逗号
                    allMemberId = allMemberId.substring(0, allMemberId.length() - 1);

                    // For example, 12 resolved members list the first 10 names and end with
                    // "等12位好友入群".
                    if (memberList.size() > INVITED_COUNT) {
                        //邀请人 邀请 成员1，...， 成员2等x位好友入群
                        desc = EnterpriseDirectoryDaoHelper.getInstance().findById(opId).getUsername() +
                                "邀请" + allMemberId + "等" + memberList.size() + "位好友入群";
                    } else {
                        //邀请人 邀请 成员1，...，成员x 入群
                        desc = EnterpriseDirectoryDaoHelper.getInstance().findById(opId).getUsername() +
                                "邀请" + allMemberId + "入群";
                    }
                } else if (memberList.size() == 1) {
                    //邀请人 邀请 成员1 入群
                    desc = EnterpriseDirectoryDaoHelper.getInstance().findById(opId).getUsername() +
                            "邀请" + memberList.get(0).getUsername() + "入群";
                }

                break;
            // Only the first resolved user is named, and an empty list leaves the description
            // empty.
            case 2:
                //用户ID 退群
                String groupId = messageArchive.getToJID().split("@")[0];
                // For a quit event the room id comes from the to JID, and the first resolved
                // user is named as the one who left.
                BizGroup group = GroupDaoHelper.getInstance().findGroupById(groupId);

                String groupName = group.getName();
                if (memberList != null && memberList.size() > 0) {
                    desc = memberList.get(0).getUsername() + "退出" + groupName;
                }
                break;
        }
        return desc;
    }

    /**
     * 更新最近联系人列表
     *
     * @param messageArchive BizMessageArchive
     * @param withId         String
     * @param isGroupChat    boolean
     * @param direction      String
     */
    private void updateRecentList(BizMessageArchive messageArchive, String withId, boolean isGroupChat, String direction, boolean isNewMsg) {

        // Finds or creates the recent-contacts entry for withId, refreshes its last-message
        // fields, saves it and then broadcasts. A failure is printed, and the save and broadcast
        // are skipped.
        try {

            //保存到最近联系人中
            BizRecentContacts bizRecentContacts = recentEx.findByWithId(withId);
            if (bizRecentContacts == null) {
                // A new entry starts with no unread messages, an empty draft, status 0 and the
                // current user as owner.
                bizRecentContacts = new BizRecentContacts();
                bizRecentContacts.setUnReadCount(0);
                bizRecentContacts.setDraft("");
                bizRecentContacts.setOwnerJID(currentUserId);
                bizRecentContacts.setSendStatus(0);
            }

            if (bizRecentContacts.getUnReadCount() == null)
                bizRecentContacts.setUnReadCount(0);

            //未读条数增加1
            if (isNewMsg) {
                // The chat client decides whether the unread count grows by one or is cleared for
                // this conversation. Own echoes pass isNewMsg false and leave it unchanged.
                if (chatClient.isNeedShow(withId)) {
                    bizRecentContacts.setUnReadCount(bizRecentContacts.getUnReadCount() + 1);
                } else {
                    chatClient.clearUnReadMessageCount(isGroupChat, withId);
                }
            }

            bizRecentContacts.setWithJID(withId);
            bizRecentContacts.setType(isGroupChat ? "groupchat" : "chat");
            bizRecentContacts.setLastDate(messageArchive.getSentDate());
            bizRecentContacts.setDirection(direction);
            bizRecentContacts.setLastMessageID(messageArchive.getMessageId());
            String lastBody = getMsgContent(messageArchive);
            bizRecentContacts.setLastBody(lastBody);

            if (bizRecentContacts.getSendStatus() == null) {
                bizRecentContacts.setDraft("");
                bizRecentContacts.setSendStatus(0);
            }

            // Any status other than 2, including a null one, resets the draft and the status. Only
            // status 2 keeps an existing draft.
            if (bizRecentContacts.getSendStatus() != 2) {
                bizRecentContacts.setDraft("");
                bizRecentContacts.setSendStatus(0);
            }

            recentEx.saveOrUpdate(bizRecentContacts);

            //发送广播,更新最近联系人列表
            sendRecentListBroadcast(withId, isNewMsg);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * For an own echo it first updates the row stored under the local id with the server id and
     * state 0. It then broadcasts the message to the chat screen.
     */
    private void sendChatBroadcast(BizMessageArchive messageArchive, String msgFromId, String localMsgId, boolean isNewMsg) {
        if (!isNewMsg) {
            BizMessageArchive bizMessageArchive = messageEx.findById(localMsgId);
            if (bizMessageArchive != null) {
                bizMessageArchive.setMsgState(0);
                bizMessageArchive.setType(messageArchive.getType());
                bizMessageArchive.setMessageId(messageArchive.getMessageId());
                messageEx.update(bizMessageArchive);
            }
        }
        // The broadcast carries a single content, so the body is replaced with the JSON of that
        // content.
        BizMessageContent bizMessageContent = messageArchive.getMessageContent();
        messageArchive.setBody(gson.toJson(bizMessageContent));
        // Stores or updates the voice flag for this message. The helper returns early when the
        // voice id is empty.
        saveVoiceFlag(String.valueOf(messageArchive.getMessageId()), bizMessageContent.getVoiceid(), isNewMsg);
        Bundle bundle = new Bundle();
        bundle.putString("MessageArchive", gson.toJson(messageArchive));
        bundle.putBoolean("BundleKey_MessageArchive_IsNewMsg", isNewMsg);
        bundle.putString("BundleKey_MessageArchive_FromId", msgFromId);
        bundle.putString("BundleKey_MessageArchive_LocalMsgId", localMsgId);
        BroadCastUtils.sendBroadCast(chatClient.getContext(), "wewe.chat.ReceiveMessage", bundle);
    }

    /**
     * The bundle carries only the conversation id.
     */
    private void sendRecentListBroadcast(String withId, boolean isNewMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("RecentContacts", withId);
        BroadCastUtils.sendBroadCast(chatClient.getContext(), "wewe.chat.UpdateRecentList", bundle);
    }

    /**
     * Looks up the group by id and, if found, sends its JSON, id, name and the preview text to the
     * remind callback. An unknown group sends nothing.
     */
    private void sendNotify(String fromId, String body) {

        try {
            BizGroup group = groupHelper.findGroupById(fromId);
            if (group != null) {
                HashMap<String, String> messageEntity = new HashMap<>();

                messageEntity.put("Type", "GroupChat");
                messageEntity.put("FromEntity", gson.toJson(group));

                messageEntity.put("FromId", group.getUid());
                messageEntity.put("FromName", group.getName());

                messageEntity.put("Body", body);

                chatClient.sendMsgRemindCallback(NewGroupChatMessage, -1, -1, messageEntity);
            }

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

    }

    /**
     * True only when the content exists and its type is "push". A parse or lookup exception gives
     * false.
     */
    private boolean isPushMessage(BizMessageArchive bizMessageArchive) {
        try {
            if (bizMessageArchive.getMessageContent() != null &&
                    bizMessageArchive.getMessageContent().getType().equals("push"))
                return true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return false;
    }

    /**
     * True only for a "mucevent" content; exceptions give false.
     */
    private boolean isMemberEventMessage(BizMessageArchive bizMessageArchive) {
        try {
            if (bizMessageArchive.getMessageContent() != null &&
                    bizMessageArchive.getMessageContent().getType().equals("mucevent"))
                return true;
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return false;
    }

    /**
     * A quit is a "mucevent" content with command type 2; anything else, or an exception, gives
     * false.
     */
    private boolean isQuitGroup(BizMessageArchive bizMessageArchive) {
        try {
            if (bizMessageArchive.getMessageContent() != null &&
                    bizMessageArchive.getMessageContent().getType().equals("mucevent") &&
                    bizMessageArchive.getMessageContent().getCommandtype() == 2) {
                return true;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    /**
     * 处理推送的群成员添加/删除
     *
     * @param messageArchive BizMessage
     */
    private void handlePush(BizMessageArchive messageArchive) {


        // The action "add_member" adds the listed ids to the group, and any other push action
        // deletes them. The ids are copied into a new list first.
        if (isPushMessage(messageArchive)) {
            GroupDaoHelper groupDaoHelper = GroupDaoHelper.getInstance();
            boolean isAdd = messageArchive.getMessageContent().getAction().equals("add_member");
            String groupId = messageArchive.getToJID();
            List<String> mIds = new ArrayList<>();
            mIds.addAll(messageArchive.getMessageContent().getMemberids());

            if (isAdd) {
                groupDaoHelper.addMembers(groupId, mIds);
            } else {
                groupDaoHelper.deleteMembers(groupId, mIds);
            }
        }
    }

    /**
     * 处理/删除群成员
     *
     * @param messageArchive BizMessage
     */
    private void handleMemberEvent(BizMessageArchive messageArchive) {


        // Applied once for each stored content element. Only command type 2 changes the group,
        // removing the listed users; invitations are not applied here.
        if (isMemberEventMessage(messageArchive)) {
            GroupDaoHelper groupHelper = GroupDaoHelper.getInstance();
            String groupId = messageArchive.getToJID();
            BizMessageContent bizMessageContent = messageArchive.getMessageContent();

            List<String> mIds = bizMessageContent.getUserjids();

            switch (bizMessageContent.getCommandtype()) {
                case 2:     //用户ID 退群
                    groupHelper.deleteMembers(groupId, mIds);
                    break;
            }

        }
    }

    /**
     * An empty message id or voice id skips the update. New messages add a flag for the current
     * account, and echoes update the existing flag.
     */
    private void saveVoiceFlag(String messageId, String voiceId, boolean isNewMsg) {
        if (TextUtils.isEmpty(messageId) || TextUtils.isEmpty(voiceId)) {
            return;
        }
        if (isNewMsg) {
            flagHelper.addVoiceFlag(WeweAppData.getWeweAppData().getLoginAccountList().getLastLoginAccountInfo().getUserId(), messageId, voiceId);
        } else {
            flagHelper.updateVoiceFlag(WeweAppData.getWeweAppData().getLoginAccountList().getLastLoginAccountInfo().getUserId(), messageId, voiceId);
        }
    }
}
