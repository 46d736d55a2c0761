/*
 * Shows the recent one-to-one and group conversations. loadRecentList asks the chat client for the
 * list, and onGetRecentListSuccess puts the result in the adapter and switches the empty view. A
 * broadcast on Key_UpdateRecentList reloads the list. When the changed conversation is the one
 * open in Activity_Chat, it also asks the host to fetch stored messages. Tapping a row hands the
 * chat to the host through OnStartChat and clears that row's unread count. onAttach requires the
 * host to implement OnStartChat.
 */
package com.nortalin.isz.view.communication;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.CommunicationAdapter;
import com.nortalin.isz.view.FragmentBase;

import java.util.List;

import pj.mobile.app.weim.broadcast.BroadCastUtils;
import pj.mobile.app.weim.chat.task.GetRecentListTask;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.entity.BizRecentContacts;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;

/**
 * 沟通页：最近会话（单聊和群聊）及未读数，点开由宿主打开聊天
 */
public class Fragment_Communication extends FragmentBase implements GetRecentListTask.OnGetRecentListListener {
    private CommunicationAdapter adapter;
    private View emptyView;
    private OnStartChat onStartChat;
    /**
     * Kept in a field so that registration and unregistration use the same receiver instance.
     */
    private final BroadcastReceiver recentListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadRecentList();
            // 打开着的会话有新消息时，让聊天页取回已存下的消息
            String withId = intent.getStringExtra("RecentContacts");
            // The extra holds a conversation id, compared with Activity_Chat.chatId. A missing or
            // empty id only reloads the list.
            if (onStartChat != null && !TextUtils.isEmpty(withId) && withId.equals(Activity_Chat.chatId)) {
                onStartChat.getOfflineMsg();
            }
        }
    };

    public static Fragment_Communication newInstance() {
        return new Fragment_Communication();
    }

    /**
     * 宿主须实现 OnStartChat
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host without OnStartChat fails at attach time with a clear message, not later on
            // the first tap.
            onStartChat = (OnStartChat) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnStartChat");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_communication, container, false);
    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.communication_title);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        emptyView = view.findViewById(R.id.tv_communication_empty);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_communication);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with no data. The first result of loadRecentList fills it.
        adapter = new CommunicationAdapter(getActivity(), null);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        loadRecentList();
    }

    @Override
    protected void setUpAction() {
        super.setUpAction();
        adapter.setOnItemClickListener(this::startChat);
        // Registered here and unregistered in onDestroyView. The two must stay paired, or a
        // recreated view would register a second time.
        BroadCastUtils.registerBroadcase(getActivity(), BroadCastUtils.Key_UpdateRecentList, recentListReceiver);
    }

    private void startChat(View view, boolean isGroup, BizEnterpriseDirectory person, BizGroup group, int unReadCount) {
        onStartChat.startChat(isGroup, person, group, unReadCount);
        // A group chat clears the count by the group's uid, otherwise by the person's uid. The
        // object not used for this chat type may be null.
        adapter.clearUnReadById(isGroup ? group.getUid() : person.getUid());
    }

    private void loadRecentList() {
        // This fragment is set as the listener right before each request, so the result is
        // delivered here.
        getChatClient().setOnGetRecentListListener(this);
        getChatClient().getRecentList();
    }

    /**
     * 从聊天页返回时：保存草稿，刷新这一行（未读数已在聊天页清零）
     */
    public void checkAndUpdateStatus(String chatId, String content) {
        RecentContactDaoHelper helper = RecentContactDaoHelper.getInstance();
        BizRecentContacts contact = helper.findById(chatId);
        if (contact != null) {
            // A null send status is stored as 0 and a null draft as an empty string. An unknown
            // chatId changes nothing.
            contact = helper.updateStatus(chatId, contact.getSendStatus() == null ? 0 : contact.getSendStatus(),
                    content == null ? "" : content);
            adapter.updateSource(contact);
        }
    }

    @Override
    public void onGetRecentListPre() {
    }

    @Override
    public void onGetRecentListSuccess(List<BizRecentContacts> contactsList) {
        // Results can arrive before setUpView has created the adapter, and are then dropped.
        if (adapter != null) {
            adapter.updateSource(contactsList);
            emptyView.setVisibility(contactsList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onGetRecentListFailed() {
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super so getActivity() still returns the host.
        BroadCastUtils.unRegisterBroadcase(getActivity(), recentListReceiver);
        super.onDestroyView();
    }

    /**
     * 宿主打开聊天页
     */
    public interface OnStartChat {
        void startChat(boolean isGroupChat, BizEnterpriseDirectory chatUser, BizGroup chatGroup, int unReadCount);

        /**
         * 让打开着的聊天页取回离线消息
         */
        void getOfflineMsg();
    }
}
