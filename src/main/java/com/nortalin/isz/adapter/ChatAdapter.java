/*
 * Backs a RecyclerView chat transcript built from a list of BizMessageArchive records. Each record
 * gets a view type from its message type and from whether the logged-in user sent it, and is bound
 * as a text, image, voice, push or group-membership row. Methods that add newer messages append
 * them, methods that add history prepend it, and both record send timestamps in showTimeMsgIds.
 * The binders read that list to decide which rows show a time header, so a timestamp must be
 * recorded before its row is bound. Sender details come from the mChatUsers cache, falling back to
 * a database lookup. Membership text is built on a worker thread and posted back through
 * mRefreshHandler, and all voice rows share one AudioPlayer.
 */
package com.nortalin.isz.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortalin.isz.R;
import com.nortalin.isz.tools.AudioPlayer;
import com.nortalin.isz.tools.glide.GlideUtils;
import com.nortalin.isz.tools.glide.RoundedCornersTransformation;
import com.nortalin.isz.tools.widget.NumberProgressBar;
import com.nortalin.isz.view.custom.view.RichTextView;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

import pj.mobile.app.weim.entity.chat.BizMessageContent;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizMessageArchive;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.greendao.helper.VoiceFlagHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.Utils;

/**
 * 聊天
 *
 */
public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Caps how many invitee names an invite description lists; above this count the text names the
     * first ten and then gives the total.
     */
    private final static int INVITED_COUNT = 10; //默认显示的群成员名数
    private Context mActivity;
    private List<BizMessageArchive> mDataSource;
    private LayoutInflater mLayoutInflater;
    /**
     * Sender cache filled with each entry's getUid() as the key and read with a message's fromJID
     * as the key in getChatUser.
     */
    private HashMap<String, BizEnterpriseDirectory> mChatUsers;
    /**
     * Must hold a number as text: it is parsed with Float.valueOf as the longest displayed image
     * edge and appended after "!thumb" in server thumbnail URLs, so a non-numeric value throws
     * NumberFormatException when an image row is bound.
     */
    private String ThumbSize;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private EnterpriseDirectoryDaoHelper personHelper;
    private OnItemClickListener onCardClickListener;
    private OnItemClickListener onLocationClickListener;
    private OnItemClickListener onImageClickListener;
    private OnItemClickListener onReSendClickListener;
    private OnItemClickListener onTextReSendClickListener;
    private OnItemLongClickListener onTextLongClickListener;
    private OnItemLongClickListener onImageLongClickListener;
    private OnHeadClickListener onHeadClickListener;
    private OnItemLongClickListener onVoiceLongClickListener;
    /**
     * 120000 ms is two minutes; a message whose send time is at least this long after its
     * predecessor's gets a time header.
     */
    private int spaceTime = 120000;//单位毫秒
    /**
     * Holds send times in milliseconds, not message ids, so any two messages with the same send
     * time both show or both hide the header.
     */
    private List<Long> showTimeMsgIds = new ArrayList<>();
    private boolean isGroupChat;
    private RelativeLayout rlTextRight;
    private AudioPlayer audioPlayer;
    /**
     * Compared with each message's fromJID in getItemViewType to choose the own-message (right)
     * layout or the other-party (left) layout.
     */
    private String currentUserId;
    /**
     * Created without an explicit Looper, so it delivers on the looper of the thread that builds
     * the adapter; updates posted by the membership worker thread are applied there.
     */
    private Handler mRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg != null && msg.getData() != null) {
                Bundle msgBundle = msg.getData();
                String vDesc = msgBundle.getString("desc");
                PushHolder holder = (PushHolder) msgBundle.getSerializable("holder");
                // The holder may have been recycled for another row while the worker ran;
                // setMemberEventValue tags the view with its message, so text is written only if
                // the view still carries the same message object.
                if (holder.vContent.getTag() == msg.obj) {
                    holder.vContent.setText(vDesc);
                }
            }
            super.handleMessage(msg);
        }
    };


    /**
     * A null list or map is replaced by an empty one; a non-null list is kept by reference, so the
     * adapter's adds and removes change the caller's list too.
     */
    public ChatAdapter(Context activity, List<BizMessageArchive> dataSource, HashMap<String, BizEnterpriseDirectory> chatusers, boolean isGroupChat, String ThumbSize) {
        this.mActivity = activity;
        this.mDataSource = dataSource == null ? new ArrayList<BizMessageArchive>() : dataSource;
        this.mLayoutInflater = LayoutInflater.from(mActivity);
        this.mChatUsers = chatusers == null ? new HashMap<String, BizEnterpriseDirectory>() : chatusers;
        this.ThumbSize = ThumbSize;
        this.personHelper = EnterpriseDirectoryDaoHelper.getInstance();
        this.isGroupChat = isGroupChat;
        audioPlayer = new AudioPlayer();
        // Read once here; view types keep using this id for the adapter's lifetime.
        currentUserId = UserAccountSPUtils.getInstance(activity).getLastLoginUserAccount().getUserId();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View contentView;
        // Codes come from getItemViewType: the tens digit is the kind (1 text, 2 image, 7 push, 8
        // membership event, 9 voice) and a units digit of 1 means the current user sent it; the
        // cases cover every value that method returns.
        switch (viewType) {
            // Unrecognised message types map to -1 and get the time layout; onBindViewHolder has
            // no case for -1, so that row is left as inflated.
            case -1:
                contentView = mLayoutInflater.inflate(R.layout.listitem_chat_time, parent, false);
                holder = new TimeHolder(contentView);
                break;
            case 10:
                contentView = mLayoutInflater.inflate(R.layout.listitem_chat_text_left, parent, false);
                holder = new ChatAdapter.TextLeftHolder(contentView);
                break;
            case 11:
                contentView = mLayoutInflater.inflate(R.layout.listitem_chat_text_right, parent, false);
                holder = new ChatAdapter.TexRightHolder(contentView);
                break;
            case 20:
                contentView = mLayoutInflater.inflate(R.layout.listitem_chat_image_left, parent, false);
                holder = new ChatAdapter.ImageLeftHoler(contentView);
                break;
            case 21:
                contentView = mLayoutInflater.inflate(R.layout.listitem_chat_image_right, parent, false);
                holder = new ChatAdapter.ImageRightHolder(contentView);
                break;
            case 70:
                contentView = mLayoutInflater.inflate(R.layout.listitem_chat_push, parent, false);
                holder = new PushHolder(contentView);
                break;
            case 80:
                contentView = mLayoutInflater.inflate(R.layout.listitem_chat_push, parent, false);
                holder = new PushHolder(contentView);
                break;
            case 90:
                contentView = mLayoutInflater.inflate(R.layout.listitem_chat_voice_left, parent, false);
                holder = new VoiceLeftHolder(contentView);
                break;
            case 91:
                contentView = mLayoutInflater.inflate(R.layout.listitem_chat_voice_right, parent, false);
                holder = new VoiceRightHolder(contentView);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the data at that position, so the cast below matches the
        // holder that onCreateViewHolder built for the same code.
        int method = getItemViewType(position);
        switch (method) {
            case 10:
                setTextHolderValue(mDataSource.get(position), (ChatAdapter.TextHolder) holder);
                break;
            case 11:
                setTextHolderValue(mDataSource.get(position), (ChatAdapter.TextHolder) holder);
                break;
            case 20:
            case 21:
                // Both sides share one binder; the code is passed on so the binder can tell left
                // from right.
                setPictureHolderValue(mDataSource.get(position), (ChatAdapter.ImageHolder) holder, getItemViewType(position));
                break;
            case 70:
                setPushHolderValue(mDataSource.get(position), (PushHolder) holder);
                break;
            case 80:
                setMemberEventValue(mDataSource.get(position), (PushHolder) holder);
                break;
            case 90:
            case 91:
                setVoiceHolderValue(mDataSource.get(position),(ChatAdapter.VoiceHolder) holder);
                break;
        }
    }

    /**
     * The tag is set before the thread starts, so the handler's identity check compares against
     * this message even if the holder is rebound later.
     */
    private void setMemberEventValue(BizMessageArchive bizChatMessage, PushHolder pushHolder) {
        pushHolder.vContent.setTag(bizChatMessage);
        new Thread(() -> getMemberActionDes(bizChatMessage, pushHolder)).start();
    }

    @NonNull
    private void getMemberActionDes(BizMessageArchive bizChatMessage, PushHolder pushHolder) {
        BizMessageContent bizChatContent = bizChatMessage.getMessageContent();
        int commandtype = bizChatContent.getCommandtype();
        List<String> userjidsList = bizChatContent.getUserjids();
        String uid = bizChatContent.getSourcejid();
        List<BizEnterpriseDirectory> personList = EnterpriseDirectoryDaoHelper.getInstance().findAll(userjidsList);
        String des = "";
        switch (commandtype) {
            case 0:
            case 1:
                if (personList.size() > 1) {
                    String userNames = "";
                    for (int i = 0; i < Math.min(INVITED_COUNT, personList.size()); i++) {
                        userNames += personList.get(i).getUsername() + "，";
                    }
                    // Drops the trailing separator; the loop always runs at least once here
                    // because this branch needs more than one person.
                    userNames = userNames.substring(0, userNames.length() - 1);
                    if (personList.size() > INVITED_COUNT) {
                        des = EnterpriseDirectoryDaoHelper.getInstance().findById(uid).getUsername() + "邀请" + userNames + "等" + personList.size() + "位好友入群";
                    } else {
                        des = EnterpriseDirectoryDaoHelper.getInstance().findById(uid).getUsername() + "邀请" + userNames + "入群";
                    }
                } else if (personList.size() == 1) {
                    // A single invitee uses the same sentence shape without a name list.
                    des = EnterpriseDirectoryDaoHelper.getInstance().findById(uid).getUsername() + "邀请" + personList.get(0).getUsername() + "入群";
                }
                break;
            case 2:
                // The group id is the part of fromJID before "@"; for example "g42@conf" looks up
                // group "g42".
                String groupName = GroupDaoHelper.getInstance().findGroupById(bizChatMessage.getFromJID().split("@")[0]).getName();
                if (personList != null && personList.size() > 0) {
                    des = personList.get(0).getUsername() + "退出" + groupName;
                }
                break;
        }
        // The text and holder travel in the Bundle, and msg.obj carries the message object that
        // the handler compares with the view's tag.
        Message msg = new Message();
        Bundle msgBundle = new Bundle();
        msgBundle.putString("desc", des);
        msgBundle.putSerializable("holder", pushHolder);
        msg.setData(msgBundle);
        msg.obj = bizChatMessage;
        mRefreshHandler.sendMessage(msg);
    }

    @Override
    public int getItemCount() {
        return mDataSource.size();
    }


    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift whenever history is prepended or rows are removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // A message is "to" (sent by the current user) when fromJID equals currentUserId, and
        // "from" otherwise.
        String direction = mDataSource.get(position).getFromJID().equals(currentUserId) ? "to" : "from";
        String MessageType = mDataSource.get(position).getMessageContent().getType();
        // For example, a "voice" message from someone else yields 90 and one sent by the current
        // user yields 91; "push" and "mucevent" get no side code.
        return MessageType.equals("text") ?
                direction.equals("from") ? 10 :
                        11 : MessageType.equals("image") ?
                direction.equals("from") ? 20 :
                        21 : MessageType
                .equals("push") ? 70 :MessageType
                .equals("mucevent")?80:MessageType.equals("voice")?direction.equals("from") ?90:91:
                -1;
    }

    /**
     * 第一条消息的本地唯一Id
     *
     * @return
     */
    public String getFirstMsgLocalId() {
        // Returns an empty string for an empty list rather than null.
        if (mDataSource == null || mDataSource.size() == 0)
            return "";
        return mDataSource.get(0).getLocalId();
    }

    /**
     * 最后一条消息的本地唯一Id
     *
     * @return
     */
    public String getLastMsgLocalId() {
        if (mDataSource == null || mDataSource.size() == 0)
            return "";
        // The tail holds the newest message because addNewMsg appends and addOldMsg prepends.
        return mDataSource.get(mDataSource.size() - 1).getLocalId();
    }

    /**
     * 第一条消息的全局唯一Id（服务端）
     *
     * @return
     */
    public String getFirstMsgId() {
        if (mDataSource == null || mDataSource.size() == 0)
            return "";
        // The server id is turned into text with String.valueOf; an empty list again gives an
        // empty string.
        return String.valueOf(mDataSource.get(0).getMessageId());
    }

    /**
     * 最后一条消息的全局唯一Id（服务端）
     *
     * @return
     */
    public String getLastMsgId() {
        if (mDataSource == null || mDataSource.size() == 0)
            return "";
        // Same as getFirstMsgId but reads the tail entry.
        return String.valueOf(mDataSource.get(mDataSource.size() - 1).getMessageId());
    }

    /**
     * A cache miss goes to the database and is not stored back, so every bind of an uncached
     * sender repeats the query; the binders call this several times per row.
     */
    private BizEnterpriseDirectory getChatUser(String fromJID) {
        if (mChatUsers == null || !mChatUsers.containsKey(fromJID)) {
            return personHelper.findById(fromJID);
        } else {
            return mChatUsers.get(fromJID);
        }
    }

    /**
     * 比较消息发送时间，需要显示时间的消息记入showTimeMsgIds
     *
     * @param currentMessage
     * @param preMessage
     */
    private void compareMessageTime(BizMessageArchive currentMessage, BizMessageArchive preMessage) {
        // Example: previous message at 10:00:00 and current at 10:02:00 are 120000 ms apart, so
        // the current time is recorded; at 10:01:59 it is not. A message with no predecessor is
        // always recorded.
        long currentTime = currentMessage.getSentDate().getTime();
        if (preMessage != null) {
            long lastTime = preMessage.getSentDate().getTime();
            if (lastTime + spaceTime <= currentTime) {
                if (!showTimeMsgIds.contains(currentTime)) {
                    showTimeMsgIds.add(currentTime);
                }
            }
        } else {
            showTimeMsgIds.add(currentTime);
        }
    }

    /**
     * 添加新的消息
     *
     * @param bizChatMessage
     */
    public void addNewMsg(BizMessageArchive bizChatMessage) {
        // Duplicates are found with indexOf, which relies on BizMessageArchive.equals; a known
        // message is only redrawn. A new one is timed against the current last message before it
        // is appended.
        if (bizChatMessage != null) {
            int position = mDataSource.indexOf(bizChatMessage);
            if (position < 0) {
                compareMessageTime(bizChatMessage, mDataSource.size() - 1 < 0 ? null : mDataSource.get(mDataSource.size() - 1));
                mDataSource.add(bizChatMessage);
                notifyItemInserted(mDataSource.size() - 1); // 添加到列表尾部
            } else {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * 添加新的消息
     *
     * @param bizChatMessages
     */
    public void addNewMsg(List<BizMessageArchive> bizChatMessages) {
        // A one-element list goes through the single-message path so that it is timed against the
        // existing last message.
        if (bizChatMessages != null && bizChatMessages.size() > 0) {
            if (bizChatMessages.size() == 1) {
                addNewMsg(bizChatMessages.get(0));
            } else {
                List<BizMessageArchive> temp = new ArrayList<>();
                temp.addAll(bizChatMessages);
                // Each item is compared with the one before it in the argument list. Items already
                // in mDataSource are dropped from temp, so temp may end up empty.
                for (int i = 0; i < bizChatMessages.size(); i++) {
                    if (mDataSource.indexOf(bizChatMessages.get(i)) < 0) {
                        //计算消息时间
                        compareMessageTime(bizChatMessages.get(i), i == 0 ? null : bizChatMessages.get(i - 1));
                    } else {
                        temp.remove(bizChatMessages.get(i));
                    }
                }
                // Forces a header on the first message actually appended; for example, if the
                // batch starts with an already-shown message, the first new one is timed against
                // that message and could otherwise show no header.
                if (!temp.isEmpty() && !showTimeMsgIds.contains(temp.get(0).getSentDate().getTime())) {
                    showTimeMsgIds.add(temp.get(0).getSentDate().getTime());
                }
                mDataSource.addAll(temp); // 添加到列表尾部
                // The whole list is redrawn rather than notifying an inserted range.
                notifyDataSetChanged(); //全部刷新
            }
        }
    }

    /**
     * 添加历史消息---一次
     */
    public void addOldMsg(BizMessageArchive bizChatMessage) {
        // Unlike addNewMsg, duplicates are matched by localId, so a copy with a different object
        // identity but the same localId only refreshes the existing row.
        if (bizChatMessage != null) {
            int position = -1;
            for (int i = 0; i < mDataSource.size(); i++) {
                BizMessageArchive dataMessage = mDataSource.get(i);
                if (dataMessage.getLocalId().equals(bizChatMessage.getLocalId())) {
                    position = i;
                    break;
                }
            }
            if (position < 0) {
                // A prepended single message always gets a time header, since the message after it
                // is not compared.
                showTimeMsgIds.add(bizChatMessage.getSentDate().getTime());

                mDataSource.add(0, bizChatMessage); // 添加到列表头部
                notifyItemRangeInserted(0, 1);
            } else {
                notifyItemChanged(position);
            }
        }
    }

    /**
     * 添加历史消息---多次
     */
    public void addOldMsg(List<BizMessageArchive> bizChatMessages) {
        // Multi-message history path. Each message is timed against the one before it in the
        // argument list, so the header test assumes element i-1 was sent before element i; element
        // 0 always gets a header when it is new.
        if (bizChatMessages != null && bizChatMessages.size() != 0) {
            if (bizChatMessages.size() == 1) {
                addOldMsg(bizChatMessages.get(0));
            } else {
                List<BizMessageArchive> temp = new ArrayList<>();
                temp.addAll(bizChatMessages);
                // A message is dropped from temp if its localId already appears in the list or if
                // indexOf finds an equal object.
                for (int i = bizChatMessages.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < mDataSource.size(); j++) {
                        if (mDataSource.get(j).getLocalId().equals(bizChatMessages.get(i).getLocalId())) {
                            temp.remove(bizChatMessages.get(i));
                            break;
                        }
                    }
                    if (mDataSource.indexOf(bizChatMessages.get(i)) < 0) {
                        //计算消息时间
                        compareMessageTime(bizChatMessages.get(i), i - 1 < 0 ? null : bizChatMessages.get(i - 1));
                    } else {
                        temp.remove(bizChatMessages.get(i));
                    }
                }
                // Survivors keep their argument order at the head, and the range notification
                // covers exactly the number inserted.
                mDataSource.addAll(0, temp); // 添加到列表头部
                notifyItemRangeInserted(0, temp.size());
            }
        }
    }

    /**
     * 更新消息
     */
    public void updateMsg(String localId, BizMessageArchive bizChatMessage) {
        // Replaces the first message whose localId matches, keeping its position; if none matches,
        // the new message is appended. Neither path touches showTimeMsgIds, so an appended message
        // shows a header only if its send time is already recorded.
        if (!TextUtils.isEmpty(localId)) {
            boolean isFindMsg = false;
            for (int i = 0; i < mDataSource.size(); i++) {
                BizMessageArchive msg = mDataSource.get(i);
                if (msg.getLocalId().equals(localId)) {
                    this.mDataSource.remove(i);
                    this.mDataSource.add(i, bizChatMessage);
                    notifyItemChanged(i);
                    isFindMsg = true;
                    break;
                }
            }
            if (!isFindMsg) {
                this.mDataSource.add(bizChatMessage);
                notifyItemInserted(mDataSource.size() - 1); // 添加到列表尾部
            }
        }
    }

    public void deleteReSendMsg(BizMessageArchive bizChatMessage) {
        if (bizChatMessage != null) {
            // The index is taken before removal so notifyItemRemoved gets the old position; if the
            // message was absent the whole list is redrawn.
            int index = this.mDataSource.indexOf(bizChatMessage);
            mDataSource.remove(bizChatMessage);
            if (index == -1) {
                notifyDataSetChanged();
            } else {
                notifyItemRemoved(index);
            }
        }
    }

    public void deleteReSendMsg(String localId) {
        if (!TextUtils.isEmpty(localId)) {
            // Scans from the tail and removes only the last message with this localId.
            for (int i = mDataSource.size() - 1; i >= 0; i--) {
                BizMessageArchive msg = mDataSource.get(i);
                if (msg.getLocalId().equals(localId)) {
                    this.mDataSource.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    /**
     * 清除聊天记录
     */
    public void clearMsg() {
        // Besides the messages, this empties the sender cache and the recorded header timestamps,
        // so later sender lookups go back to the database.
        if (mDataSource == null)
            mDataSource = new ArrayList<BizMessageArchive>();
        else {
            mDataSource.clear();
            mChatUsers.clear();
            showTimeMsgIds.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Any number of rows may show this sender, so every row is redrawn.
     */
    public void updateChatUser(BizEnterpriseDirectory bizEnterpriseDirectory) {
        if (bizEnterpriseDirectory != null) {
            mChatUsers.put(bizEnterpriseDirectory.getUid(), bizEnterpriseDirectory);
            notifyDataSetChanged();
        }
    }

    /**
     * The parameter shadows the field: entries are merged into the existing cache rather than
     * replacing it. A null map also leaves isGroupChat unchanged.
     */
    public void updateChatUsers(HashMap<String, BizEnterpriseDirectory> mChatUsers, boolean isGroupChat) {
        if (mChatUsers != null) {
            this.isGroupChat = isGroupChat;
            this.mChatUsers.putAll(mChatUsers);
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list; changes made through it skip the adapter's notify calls.
     */
    public List<BizMessageArchive> getDataSource() {
        return mDataSource;
    }

    private void setTextHolderValue(BizMessageArchive bizChatMessage, TextHolder holder) {
        BizMessageContent bizChatContent = bizChatMessage.getMessageContent();
        // The woman placeholder is used only when sex is non-empty and not "男"; an empty value or
        // "男" gives the man placeholder.
        int contactHeadId = !getChatUser(bizChatMessage.getFromJID()).getSex().equals("") && !getChatUser(bizChatMessage.getFromJID()).getSex().equals("男") ? R.mipmap.contacts_head_woman : R.mipmap.contacts_head_man;
        // The avatar URL is a fixed server prefix followed by the sender's avatar id;
        // contactHeadId is passed to the loader along with it.
        GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mActivity.getApplicationContext(), "http://203.0.113.10:7005/" + getChatUser(bizChatMessage.getFromJID()).getAvatarid(), holder.vAvatar, contactHeadId);
        // State 1 shows the sending spinner, state 3 shows the resend button, and any other state
        // hides both; each state sets both views because holders are recycled.
        if (bizChatMessage.getMsgState() == 1) {
            holder.progressBarSending.setVisibility(View.VISIBLE);
            holder.btnResend.setVisibility(View.GONE);
        } else if (bizChatMessage.getMsgState() == 3) {
            holder.progressBarSending.setVisibility(View.GONE);
            holder.btnResend.setVisibility(View.VISIBLE);
        } else {
            holder.progressBarSending.setVisibility(View.GONE);
            holder.btnResend.setVisibility(View.GONE);
        }
        // The exact text "[图片]" is set as plain text; all other text goes through setRichText.
        if (bizChatContent.getText().equals("[图片]")) {
            holder.vContent.setText(bizChatContent.getText());
        } else {
            holder.vContent.setRichText(bizChatContent.getText());
        }
        String time = bizChatMessage.getSentDate() == null ? "" : Utils.formatDateTime(simpleDateFormat.format(new Date(bizChatMessage.getSentDate().getTime())));
        holder.vTime.setText(time);
        // The header is shown when this message's send time was recorded by one of the add
        // methods.
        if (showTimeMsgIds.contains(bizChatMessage.getSentDate().getTime())) {
            holder.rlTime.setVisibility(View.VISIBLE);
        } else {
            holder.rlTime.setVisibility(View.GONE);
        }
        holder.vName.setText(getChatUser(bizChatMessage.getFromJID()).getUsername());
        // The sender name is shown only in group chats and is reset on every bind, since
        // updateChatUsers can change isGroupChat.
        holder.vName.setVisibility(isGroupChat ? View.VISIBLE : View.GONE);
    }

    private void setPictureHolderValue(BizMessageArchive bizChatMessage, ImageHolder holder, int methodType) {
        BizMessageContent bizChatContent = bizChatMessage.getMessageContent();
        //记录原始图片宽高
        final float height = bizChatMessage.getMessageContent().getHeight(), width = bizChatMessage.getMessageContent().getWidth();
        //头像显示
        int contactHeadId = !getChatUser(bizChatMessage.getFromJID()).getSex().equals("") && !getChatUser(bizChatMessage.getFromJID()).getSex().equals("男") ? R.mipmap.contacts_head_woman : R.mipmap.contacts_head_man;
        GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mActivity.getApplicationContext(), "http://203.0.113.10:7005/" + getChatUser(bizChatMessage.getFromJID()).getAvatarid(), holder.vAvatar, contactHeadId);

        if (bizChatMessage.getMsgState() == 1) {
            holder.progressBarSending.setVisibility(View.VISIBLE);
            holder.btnReSend.setVisibility(View.GONE);
        } else if (bizChatMessage.getMsgState() == 3) {
            holder.progressBarSending.setVisibility(View.GONE);
            holder.btnReSend.setVisibility(View.VISIBLE);
        } else {
            holder.progressBarSending.setVisibility(View.GONE);
            holder.btnReSend.setVisibility(View.GONE);
        }
        String imgURL;
        // Source order: a local path starting with "file:", then an image id starting with
        // "file:", and otherwise a server thumbnail URL sized by ThumbSize.
        if (StringUtils.isNotEmpty(bizChatMessage.getLocalFilePath()) && bizChatMessage.getLocalFilePath().startsWith("file:")) {
            imgURL = bizChatMessage.getLocalFilePath();
        } else if (bizChatContent.getImageid().startsWith("file:")) {
            imgURL = bizChatContent.getImageid();
        } else {
            imgURL = "http://203.0.113.10:7005/" + bizChatContent.getImageid() + "!thumb" + ThumbSize;
        }
        //计算图片显示宽高，最大显示ThumbSize
        float showWidth = Float.valueOf(ThumbSize);
        float showHeight = Float.valueOf(ThumbSize);
        if (height != 0 && width != 0) {
            if (width > height) {//按宽度
                showWidth = Float.valueOf(ThumbSize);
                showHeight = Float.valueOf(ThumbSize) * height / width;
            } else if (width < height) {
                showHeight = Float.valueOf(ThumbSize);
                showWidth = Float.valueOf(ThumbSize) * width / height;
            }
        }
        // The horizontal loading image is used only when the shown width exceeds the height;
        // square images get the vertical one.
        int res = R.mipmap.chat_image_loading_v;
        if (showWidth > showHeight) {
            res = R.mipmap.chat_image_loading_h;
        }

        ///////Glide加载处理发送方向////////
        int radius = com.nortalin.isz.view.custom.Utils.dip2px(mActivity, 4);
        final RoundedCornersTransformation.CornerType cornerType = RoundedCornersTransformation.CornerType.ALL;
        //加载显示时，判断左右View
        switch (methodType) {
            case 20:
                GlideUtils.getInstance().LoadContextSelectableRoundBitmap(mActivity.getApplicationContext(), imgURL, holder.vContent, radius, cornerType, (int) showWidth, (int) showHeight, res);
                break;
            case 21:
                GlideUtils.getInstance().LoadContextSelectableRoundBitmap(mActivity.getApplicationContext(), imgURL, holder.vContent, radius, cornerType, (int) showWidth, (int) showHeight, res);
                break;
        }
        String time = bizChatMessage.getSentDate() == null ? "" : Utils.formatDateTime(simpleDateFormat.format(new Date(bizChatMessage.getSentDate().getTime())));
        holder.vTime.setText(time);
        if (showTimeMsgIds.contains(bizChatMessage.getSentDate().getTime())) {
            holder.rlTime.setVisibility(View.VISIBLE);
        } else {
            holder.rlTime.setVisibility(View.GONE);
        }
        holder.vName.setText(getChatUser(bizChatMessage.getFromJID()).getUsername());
        holder.vName.setVisibility(isGroupChat ? View.VISIBLE : View.GONE);
    }

    private void setLocationHolderValue(BizMessageArchive bizChatMessage, LocationHolder holder) {

    }

    private void setCardHolderValue(BizMessageArchive bizChatMessage, CardHolder holder) {
    }

    private void setRemindHolderValue(BizMessageArchive bizChatMessage, RemindHolder holder) {
    }

    private void setLeaveHolderValue(BizMessageArchive bizChatMessage, LeaveHolder holder) {
    }

    /**
     * Push rows show the server-supplied action description as is, with no avatar or time.
     */
    private void setPushHolderValue(BizMessageArchive bizChatMessage, PushHolder holder) {
        BizMessageContent bizChatContent = bizChatMessage.getMessageContent();
        holder.vContent.setText(bizChatContent.getActiondesc());
    }

    private void setVoiceHolderValue(BizMessageArchive message, VoiceHolder holder){
        final BizMessageContent bizChatContent = message.getMessageContent();
        int contactHeadId = !getChatUser(message.getFromJID()).getSex().equals("") && !getChatUser(message.getFromJID()).getSex().equals("男") ? R.mipmap.contacts_head_woman : R.mipmap.contacts_head_man;
        GlideUtils.getInstance().LoadContextCircleAvaterBitmap(mActivity.getApplicationContext(), "http://203.0.113.10:7005/" + getChatUser(message.getFromJID()).getAvatarid(), holder.vAvatar, contactHeadId);
        if (message.getMsgState()== 1){
            holder.progressBarSending.setVisibility(View.VISIBLE);
            holder.btnResend.setVisibility(View.GONE);
        }else if (message.getMsgState()==3){
            holder.progressBarSending.setVisibility(View.GONE);
            holder.btnResend.setVisibility(View.VISIBLE);
        }else{
            holder.progressBarSending.setVisibility(View.GONE);
            holder.btnResend.setVisibility(View.GONE);
        }
        String time = message.getSentDate() == null ? "" : Utils.formatDateTime(simpleDateFormat.format(new Date(message.getSentDate().getTime())));
        holder.vTime.setText(time);
        if (showTimeMsgIds.contains(message.getSentDate().getTime())) {
            holder.rlTime.setVisibility(View.VISIBLE);
        } else {
            holder.rlTime.setVisibility(View.GONE);
        }
        holder.vName.setText(getChatUser(message.getFromJID()).getUsername());
        holder.vName.setVisibility(isGroupChat ? View.VISIBLE : View.GONE);
        // Playback state is checked by voice id, so only the row whose voice is playing shows
        // "播放中…".
        holder.vContent.setText(audioPlayer.isPlaying(bizChatContent.getVoiceid()) ? "播放中…" : "语音消息");
        holder.vPlayStatus.setVisibility(audioPlayer.isPlaying(bizChatContent.getVoiceid()) ? View.VISIBLE : View.GONE);
        holder.vSeconds.setText(bizChatContent.getDuration() + "秒");
        // The unread flag below sets vPlayStatus's final visibility, replacing the value just set
        // from isPlaying.
        String userId = UserAccountSPUtils.getInstance(mActivity).getLastLoginUserAccount().getUserId();
        String msgId = String.valueOf(message.getMessageId());
        String flag = message.getMessageContent().getVoiceid();
        if (TextUtils.isEmpty(flag)) {
            holder.vPlayStatus.setVisibility(View.GONE);
        } else {
            // The read flag is keyed by user id, message id and voice id, the same key that
            // saveVoiceFlag writes when a voice row is tapped.
            holder.vPlayStatus.setVisibility(VoiceFlagHelper.getInstance().isUnRead(userId, msgId, flag) ? View.VISIBLE : View.GONE);
        }
    }

    public void setOnCardClickListener(OnItemClickListener onCardClickListener) {
        this.onCardClickListener = onCardClickListener;
    }

    public void setOnLocationClickListener(OnItemClickListener onLocationClickListener) {
        this.onLocationClickListener = onLocationClickListener;
    }

    public void setOnImageClickListener(OnItemClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public void setOnReSendClickListener(OnItemClickListener onReSendClickListener) {
        this.onReSendClickListener = onReSendClickListener;
    }

    public void setOnTextReSendClickListener(OnItemClickListener onTextReSendClickListener) {
        this.onTextReSendClickListener = onTextReSendClickListener;
    }

    /**
     * Receives the clicked view and the message at the holder's position at click time.
     */
    public interface OnItemClickListener {
        void onClick(View v, BizMessageArchive bizChatMessage);
    }

    public void setOnHeadClickListener(OnHeadClickListener onHeadClickListener) {
        this.onHeadClickListener = onHeadClickListener;
    }

    /**
     * Receives the clicked avatar and the sender record resolved through getChatUser.
     */
    public interface OnHeadClickListener {
        void onClick(View v, BizEnterpriseDirectory bizEnterpriseDirectory);
    }

    public void setOnTextLongClickListener(OnItemLongClickListener onTextLongClickListener) {
        this.onTextLongClickListener = onTextLongClickListener;
    }

    public void setOnImageLongClickListener(OnItemLongClickListener onImageLongClickListener) {
        this.onImageLongClickListener = onImageLongClickListener;
    }

    public void setOnVoiceLongClickListener(OnItemLongClickListener onVoiceLongClickListener) {
        this.onVoiceLongClickListener = onVoiceLongClickListener;
    }

    /**
     * The string depends on the row: the displayed text for text rows, the image id for image
     * rows, and "voiceid,duration" for voice rows.
     */
    public interface OnItemLongClickListener {
        void onLongClick(View v, String content);
    }

    public interface OnImageLongClickListener {
        void onLongClick(View v, BizMessageArchive bizChatMessage);
    }

    /**
     * All voice rows share this one player; the listener's callbacks refresh rows so labels follow
     * playback.
     */
    public void audioPlayerPlay(String httpUrl, AudioPlayer.OnVoiceFinishListener listener) {
        audioPlayer.playUrl(httpUrl, listener);
    }

    public void audioPlayerDestroy() {
        audioPlayer.stop();
    }

    public void audioPlayerPause() {
        audioPlayer.pause();
    }

    /**
     * Records that the current user has played this voice, which hides its unread indicator on the
     * next bind.
     */
    private void saveVoiceFlag(String msgId, String voiceFlag) {
        String userId = UserAccountSPUtils.getInstance(mActivity).getLastLoginUserAccount().getUserId();
        VoiceFlagHelper.getInstance().updateVoiceFlag(userId, msgId, voiceFlag);
    }

    /**
     * Holder for the -1 type; only its time view is looked up.
     */
    public class TimeHolder extends RecyclerView.ViewHolder {
        TextView vTime;

        public TimeHolder(View view) {
            super(view);
            vTime = (TextView) view.findViewById(R.id.tv_time);
        }
    }

    /**
     * An inner class so that clicks can reach the adapter's listeners and list. Each click
     * resolves its message from getLayoutPosition at click time, not at bind time.
     */
    public class TextHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        ImageView vAvatar;
        RichTextView vContent;
        TextView vTime;
        Button btnResend;
        RelativeLayout rlTime, rlTextLeft, rlTextRight;
        ProgressBar progressBarSending;
        TextView vName;

        public TextHolder(View view) {
            super(view);
            vAvatar = (ImageView) view.findViewById(R.id.iv_chat_item_avatar);
            vContent = (RichTextView) view.findViewById(R.id.etv_chat_item_content);
            vTime = (TextView) view.findViewById(R.id.tv_chat_item_time);
            btnResend = (Button) view.findViewById(R.id.btn_chat_item_error);
            rlTime = (RelativeLayout) view.findViewById(R.id.rl_chat_item_time);
            progressBarSending = (ProgressBar) view.findViewById(R.id.pb_chat_item_sending);
            vName = (TextView) view.findViewById(R.id.tv_chat_item_name);
            // Initial visibility only; setTextHolderValue sets it again on every bind.
            vName.setVisibility(isGroupChat ? View.VISIBLE : View.GONE);
            btnResend.setOnClickListener(v -> {
                if (onTextReSendClickListener != null) {
                    onTextReSendClickListener.onClick(v, mDataSource.get(getLayoutPosition()));
                }
            });
            vAvatar.setOnClickListener(this);
            vContent.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == vContent.getId()) {
                if (onTextLongClickListener != null) {
                    onTextLongClickListener.onLongClick(v, vContent.getText().toString());
                }
            }
            // Returns true so the long press is consumed even when no listener is set.
            return true;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == vAvatar.getId()) {
                if (onHeadClickListener != null) {
                    onHeadClickListener.onClick(v, getChatUser(mDataSource.get(getLayoutPosition()).getFromJID()));
                }
            }
        }
    }

    /**
     * Stores the bubble in the inherited rlTextRight field and gives it the right-bubble theme
     * colour.
     */
    public class TexRightHolder extends TextHolder {

        public TexRightHolder(View view) {
            super(view);
            rlTextRight = (RelativeLayout) view.findViewById(R.id.iv_chat_item_LinearLayout_text_right);
            rlTextRight.setBackground(getShapeDrawablRighteAttr());
        }
    }

    /**
     * Left-side text row; its bubble gets the common background colour.
     */
    public class TextLeftHolder extends TextHolder {

        public TextLeftHolder(View view) {
            super(view);
            rlTextLeft = (RelativeLayout) view.findViewById(R.id.iv_chat_item_LinearLayout_text);
            rlTextLeft.setBackground(getShapeDrawableAttr());
        }
    }

    /**
     * One listener instance handles the content, resend and avatar clicks, dispatching on the view
     * id.
     */
    public class ImageHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {
        ImageView vAvatar, vContent;
        TextView vTime;
        NumberProgressBar progressBar;
        ProgressBar progressBarSending;
        Button btnReSend;
        RelativeLayout rlTime, rlImageLeft, rlImageRight;
        TextView vName;

        public ImageHolder(View view) {
            super(view);
            vAvatar = (ImageView) view.findViewById(R.id.iv_chat_item_avatar);
            vContent = (ImageView) view.findViewById(R.id.iv_chat_item_content);
            vTime = (TextView) view.findViewById(R.id.tv_chat_item_time);
            progressBar = (NumberProgressBar) view.findViewById(R.id.iv_chat_item_loading);
            progressBarSending = (ProgressBar) view.findViewById(R.id.iv_chat_item_sending);
            btnReSend = (Button) view.findViewById(R.id.btn_chat_item_error);
            rlTime = (RelativeLayout) view.findViewById(R.id.rl_chat_item_time);
            vName = (TextView) view.findViewById(R.id.tv_chat_item_name);
            vName.setVisibility(isGroupChat ? View.VISIBLE : View.GONE);

            btnReSend.setOnClickListener(this);
            vContent.setOnClickListener(this);
            vContent.setOnLongClickListener(this);
            vAvatar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_chat_item_content) {
                if (onImageClickListener != null) {
                    onImageClickListener.onClick(v, mDataSource.get(getLayoutPosition()));
                }
            } else if (v.getId() == R.id.btn_chat_item_error) {
                if (onReSendClickListener != null) {
                    onReSendClickListener.onClick(v, mDataSource.get(getLayoutPosition()));
                }
            } else if (v.getId() == vAvatar.getId()) {
                if (onHeadClickListener != null) {
                    onHeadClickListener.onClick(v, getChatUser(mDataSource.get(getLayoutPosition()).getFromJID()));
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.iv_chat_item_content) {
                if (onImageLongClickListener != null) {
                    // The long-press payload for images is the image id, not the view's bitmap.
                    onImageLongClickListener.onLongClick(v, mDataSource.get(getLayoutPosition()).getMessageContent().getImageid());
                }
            }
            return true;
        }
    }

    /**
     * Left-side image row, using the common bubble colour.
     */
    public class ImageLeftHoler extends ImageHolder {

        public ImageLeftHoler(View view) {
            super(view);
            rlImageLeft = (RelativeLayout) view.findViewById(R.id.rl_chat_item_image_left);
            rlImageLeft.setBackground(getShapeDrawableAttr());
        }
    }

    /**
     * Right-side image row, using the right-bubble colour.
     */
    public class ImageRightHolder extends ImageHolder {

        public ImageRightHolder(View view) {
            super(view);
            rlImageRight = (RelativeLayout) view.findViewById(R.id.rl_chat_item_image_right);
            rlImageRight.setBackground(getShapeDrawablRighteAttr());
        }
    }

    /**
     * The play area, resend button and avatar share one click handler; long-pressing the play area
     * reports the voice id and duration.
     */
    public class VoiceHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView vAvatar;
        TextView vContent;
        TextView vTime, vSeconds;
        ImageView vPlayStatus;
        LinearLayout btnPlay,llVoiceLef,llVoiceRih;
        RelativeLayout rlTime,rlAmplitude;
        ProgressBar progressBarSending;
        Button btnResend;
        TextView vName;


        public VoiceHolder(View itemView) {
            super(itemView);
            rlTime = (RelativeLayout) itemView.findViewById(R.id.rl_chat_item_time);
            vTime = (TextView) itemView.findViewById(R.id.tv_chat_item_time);
            vAvatar = (ImageView) itemView.findViewById(R.id.iv_chat_item_avatar);
            btnPlay = (LinearLayout) itemView.findViewById(R.id.iv_chat_item_LinearLayout);
            vContent = (TextView) itemView.findViewById(R.id.etv_chat_item_content);
            vPlayStatus = (ImageView) itemView.findViewById(R.id.iv_play_status);
            vSeconds = (TextView) itemView.findViewById(R.id.tv_play_seconds);
            progressBarSending = (ProgressBar) itemView.findViewById(R.id.pb_chat_item_sending);
            btnResend = (Button) itemView.findViewById(R.id.btn_chat_item_error);
            vName = (TextView) itemView.findViewById(R.id.tv_chat_item_name);
            rlAmplitude= (RelativeLayout) itemView.findViewById(R.id.rl_voice_amplitude);
            btnResend.setOnClickListener(this);
            btnPlay.setOnClickListener(this);
            btnPlay.setOnLongClickListener(this);
            vAvatar.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == vAvatar.getId()) {
                if (onHeadClickListener != null) {
                    onHeadClickListener.onClick(v, getChatUser(mDataSource.get(getLayoutPosition()).getFromJID()));
                }
            } else if (v.getId() == btnResend.getId()) {//重发
                if (onReSendClickListener != null) {
                    onReSendClickListener.onClick(v, mDataSource.get(getLayoutPosition()));
                }
            } else if (v.getId() == btnPlay.getId()) {//播放
                // The voice is marked read before the URL is checked, so a tap clears the unread
                // flag even when there is nothing to play.
                saveVoiceFlag(String.valueOf(mDataSource.get(getLayoutPosition()).getMessageId()), mDataSource.get(getLayoutPosition()).getMessageContent().getVoiceid());
                // The remote URL is preferred and the local path is the fallback; if both are
                // empty, nothing plays.
                String url = mDataSource.get(getLayoutPosition()).getMessageContent().getVoiceurl();
                if (TextUtils.isEmpty(url)) {
                    url = mDataSource.get(getLayoutPosition()).getMessageContent().getVoicepath();//语音本地地址
                }
                if (!TextUtils.isEmpty(url)) {
                    audioPlayerPlay(url, new AudioPlayer.OnVoiceFinishListener() {
                        @Override
                        public void onPlay() {
                            Log.e("mediaPlayer", "callback on play");
                            // getLayoutPosition is read when the callback fires, so this refreshes
                            // whatever row the holder then shows.
                            notifyItemChanged(getLayoutPosition());
                        }

                        @Override
                        public void onEnd() {
                            Log.e("mediaPlayer", "callback on end");
                            // The whole list is redrawn at the end so every voice row drops its
                            // "播放中…" label.
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (onVoiceLongClickListener != null) {
                // The payload is the voice id and duration joined by a comma, for example "v12,5".
                String cancelVoiceParam = mDataSource.get(getLayoutPosition()).getMessageContent().getVoiceid() + "," + mDataSource.get(getLayoutPosition()).getMessageContent().getDuration();
                onVoiceLongClickListener.onLongClick(v, cancelVoiceParam);
            }
            return true;
        }
    }

    /**
     * Left-side voice row, using the common bubble colour.
     */
    public class VoiceLeftHolder extends VoiceHolder{

        public VoiceLeftHolder(View itemView) {
            super(itemView);
            llVoiceLef= (LinearLayout) itemView.findViewById(R.id.ll_chat_voice_left);
            llVoiceLef.setBackground(getShapeDrawableAttr());
        }
    }

    /**
     * Right-side voice row, using the right-bubble colour.
     */
    public class VoiceRightHolder extends VoiceHolder{

        public VoiceRightHolder(View itemView) {
            super(itemView);
            llVoiceRih = (LinearLayout) itemView.findViewById(R.id.ll_chat_voic_right);
            llVoiceRih.setBackground(getShapeDrawablRighteAttr());
        }
    }

    /**
     * Card row holder; tapping the text reports the message at the current position to
     * onCardClickListener.
     */
    public class CardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView vAvatar;
        TextView vContent;

        public CardHolder(View view) {
            super(view);
            vAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            vContent = (TextView) view.findViewById(R.id.tv_card);
            vContent.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onCardClickListener != null) {
                onCardClickListener.onClick(v, mDataSource.get(getLayoutPosition()));
            }
        }
    }

    /**
     * Location row holder; tapping the text reports the message at the current position to
     * onLocationClickListener.
     */
    public class LocationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView vAvatar;
        TextView vContent;

        public LocationHolder(View view) {
            super(view);
            vAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            vContent = (TextView) view.findViewById(R.id.tv_location);
            vContent.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (onLocationClickListener != null) {
                onLocationClickListener.onClick(v, mDataSource.get(getLayoutPosition()));
            }
        }
    }

    /**
     * Remind row holder with an avatar and a text view.
     */
    public class RemindHolder extends RecyclerView.ViewHolder {
        ImageView vAvatar;
        TextView vContent;

        public RemindHolder(View view) {
            super(view);
            vAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            vContent = (TextView) view.findViewById(R.id.tv_remind);
        }
    }

    /**
     * Leave row holder with an avatar and a text view.
     */
    public class LeaveHolder extends RecyclerView.ViewHolder {
        ImageView vAvatar;
        TextView vContent;

        public LeaveHolder(View view) {
            super(view);
            vAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            vContent = (TextView) view.findViewById(R.id.tv_leave);
        }
    }

    /**
     * Implements Serializable so getMemberActionDes can put the holder into a Bundle with
     * putSerializable.
     */
    public class PushHolder extends RecyclerView.ViewHolder implements Serializable {
        TextView vContent;

        public PushHolder(View view) {
            super(view);
            vContent = (TextView) view.findViewById(R.id.tv_push);
        }
    }

    /**
     * Each call builds a new drawable, so no two rows share one. The colour is resolved from the
     * theme at call time, and setCornerRadius takes pixels, so 8 means 8 px.
     */
    private GradientDrawable getShapeDrawableAttr() {
        GradientDrawable shapeDrawable = new GradientDrawable();
        shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        TypedValue typedValue = new TypedValue();
        mActivity.getTheme().resolveAttribute(R.attr.color_bg_commom, typedValue, true);
        shapeDrawable.setColor(typedValue.data);
        shapeDrawable.setCornerRadius(8);
        return shapeDrawable;
    }

    /**
     * Same as getShapeDrawableAttr but resolves the colour from the right-bubble theme attribute.
     */
    private GradientDrawable getShapeDrawablRighteAttr() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        TypedValue typedValue = new TypedValue();
        mActivity.getTheme().resolveAttribute(R.attr.color_bg_chat_right, typedValue, true);
        gradientDrawable.setColor(typedValue.data);
        gradientDrawable.setCornerRadius(8);
        return gradientDrawable;
    }
}
