/*
 * Handles invitations to multi-user chat rooms. Each invitation stores the room's local id in a
 * shared field and passes the inviter's local id to a background task. The helpers load a group's
 * details at most once at a time and broadcast that the group was added. Other helpers query the
 * room's archived messages with an IQ and store each content element of a message through the
 * archive DAO. The shared state is the roomId from the latest invitation, the lazily cached
 * current user and the isLoading guard.
 */
package pj.mobile.app.weim.listerner;

import android.os.Bundle;
import android.util.Log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.InvitationListener;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.muc.packet.MUCUser;
import org.jxmpp.jid.EntityJid;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.broadcast.BroadCastUtils;
import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.entity.chat.BizMessageContent;
import pj.mobile.app.weim.entity.chat.MAMessageListIQ;
import pj.mobile.app.weim.entity.chat.MAMessageListItem;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.entity.BizMessageArchive;
import pj.mobile.app.weim.greendao.entity.BizRecentContacts;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.greendao.helper.MessageArchiveDaoHelper;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;
import pj.mobile.app.weim.tools.GroupDataUtils;

/**
 * One instance serves every invitation, so roomId and currentUser carry over from one callback to
 * the next.
 */
public class MUCInvitationListener implements InvitationListener {
    private ChatClient chatClient;

    /**
     * Appended to roomId in getRecentMsg to rebuild the full room JID for the archive query.
     */
    private static final String GroupSuffix = "@conference.203.0.113.10";

    /**
     * 正在加载群信息时避免重复请求
     */
    private boolean isLoading = false;

    /**
     * Filled lazily by getCurrentUser. saveMsgToDb reads this field directly, so getCurrentUser
     * must have run first.
     */
    private BizEnterpriseDirectory currentUser;

    private String roomId;

    public MUCInvitationListener(ChatClient chatClient) {
        this.chatClient = chatClient;
        Log.i("MUCTag", "MUCInvitationListener.create");
    }

    /**
     * @param conn     receiving the invitation.
     * @param room     the MultiUserChat.
     * @param inviter  the inviter who sent the invitation.
     * @param reason   the reason specified by the inviter.
     * @param password the password to use when joining the room.
     * @param message  the message used by the inviter to send the invitation.
     * @param invitation the invitation element of that message.
     */
    @Override
    public void invitationReceived(XMPPConnection conn, MultiUserChat room, EntityJid inviter, String reason, String password, Message message, MUCUser.Invite invitation) {
        Log.i("MUCTag", inviter + " : " + reason + " , " + message.toString());

        roomId = String.valueOf(room.getRoom()).split("@")[0];

        // The task gets only the inviter's local part and runs off the callback thread.
        new Thread(new ProcessInviterTask(inviter.toString().split("@")[0])).start();

    }

    /**
     * Requests group info only when the group is not stored locally and no request is already
     * running. On success or error it resets the guard and may broadcast the group.
     */
    private void getGroupById(final String groupId, final String inviterId) {
        BizGroup bizGroup = GroupDaoHelper.getInstance().findGroupById(groupId);
        // isLoading is set before the async call, so a second call made during the request returns
        // here without issuing a duplicate.
        if (bizGroup != null || isLoading) {
            return;
        }

        //更新并发送创建群的广播
        isLoading = true;
        Log.i("MUCTag", "MUCInvitationListener.operationRemind");
        GroupDataUtils.getInstance(chatClient.getContext()).updateGroupInfo(groupId, new GroupDataUtils.OnUpdateListener() {
            @Override
            public void onBegin() {
                isLoading = true;
            }

            @Override
            public void onError(Object ex) {
                isLoading = false;
                //判断最近联系人是否包含这个群
                BizRecentContacts bizRecentContacts = RecentContactDaoHelper.getInstance().findByWithId(groupId);
                // Notifies only if the group is already in recent contacts or the current user is
                // the inviter. Otherwise the callback ends silently.
                if (bizRecentContacts == null && !getCurrentUser().getUid().equals(inviterId)) {
                    return;
                }


                // The group is read from the store again because the update may have saved it.
                // sendNotify reads its uid, so the group must be present by now.
                sendNotify(GroupDaoHelper.getInstance().findGroupById(groupId));

            }

            @Override
            public void onSuccess(Object dataList) {
                isLoading = false;

                //判断最近联系人是否包含这个群
                BizRecentContacts bizRecentContacts = RecentContactDaoHelper.getInstance().findByWithId(groupId);
                if (bizRecentContacts == null && !getCurrentUser().getUid().equals(inviterId)) {
                    return;
                }


                sendNotify(GroupDaoHelper.getInstance().findGroupById(groupId));

            }
        });
    }

    /**
     * Broadcasts an "add" action carrying the group's uid so listeners can refresh their group
     * lists.
     */
    private void sendNotify(final BizGroup group) {
        Bundle bundle = new Bundle();
        bundle.putString("BundleKey_Group_Action", "BundleKey_Group_Action_Add");
        bundle.putString("BundleKey_Group_Id", group.getUid());
        BroadCastUtils.sendBroadCast(chatClient.getContext(), "wewe.chat.Group", bundle);
    }

    /**
     * Loads the record of the last logged-in account once, then returns the cached value. If the
     * lookup found nothing, it retries on the next call.
     */
    private BizEnterpriseDirectory getCurrentUser() {
        if (currentUser == null) {
            String userAccount = WeweAppData.getWeweAppData().getLoginAccountList().getLastLoginAccountInfo().getUserId();
            currentUser = EnterpriseDirectoryDaoHelper.getInstance().findById(userAccount);
        }
        return currentUser;
    }

    private class ProcessInviterTask implements Runnable {

        private String inviterId;

        public ProcessInviterTask(String inviterId) {
            this.inviterId = inviterId;
        }

        @Override
        public void run() {
            // Only resolves the current user's id into a local variable. The inviter id is kept in
            // the task but not read here.
            String myId = null;
            if (getCurrentUser() != null) {
                myId = getCurrentUser().getUid();
            }
        }
    }

    /**
     * Sends the archive query for the room from the latest invitation and waits for the reply on
     * the calling thread.
     */
    private void getRecentMsg() {
        try {
            MAMessageListIQ queryMsgIq = new MAMessageListIQ(roomId + GroupSuffix);
            MAMessageListIQ responseIq = (MAMessageListIQ)
                    chatClient.getXmppConnection().createStanzaCollectorAndSend(queryMsgIq).nextResultOrThrow();
            saveMsgToDb(responseIq.getItems());
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * A null list does nothing. Each item becomes a groupchat archive row owned by the current
     * user.
     */
    private void saveMsgToDb(List<MAMessageListItem> chatMsgs) {
        if (chatMsgs != null) {
            MessageArchiveDaoHelper messageArchiveDaoHelper = MessageArchiveDaoHelper.getInstance();
            Gson gson = new Gson();

            for (MAMessageListItem msgItem : chatMsgs) {
                String withName = msgItem.getWithJID().split("@")[0];
                String toName = currentUser.getUid();
                BizMessageArchive messageArchive = new BizMessageArchive();
                // "from" means the other party sent it. Any value other than "from" or "to" leaves
                // both JIDs unset.
                if (msgItem.getDirection().equals("from")) {
                    messageArchive.setFromJID(withName);
                    messageArchive.setToJID(toName);
                } else if (msgItem.getDirection().equals("to")) {
                    messageArchive.setFromJID(toName);
                    messageArchive.setToJID(withName);
                }
                messageArchive.setMsgState(0);
                messageArchive.setMessageId(msgItem.getMessageID());
                messageArchive.setSentDate(msgItem.getSentDate());
                messageArchive.setType("groupchat");

                // Existing rows with this message id are deleted first, so a repeated fetch
                // replaces them instead of duplicating them.
                messageArchiveDaoHelper.deleteByMessageId(msgItem.getMessageID());
                // The body is a JSON array of contents. Each element is stored as its own row with
                // the same id, date and JIDs.
                List<BizMessageContent> contents = gson.fromJson(msgItem.getBody(), new TypeToken<List<BizMessageContent>>() {
                }.getType());
                if (contents != null) {
                    for (BizMessageContent content : contents) {
                        messageArchive.setBody(gson.toJson(content));
                        messageArchiveDaoHelper.insert(messageArchive);
                    }
                }
            }
        }
    }
}
