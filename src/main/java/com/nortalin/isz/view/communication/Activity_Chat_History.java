/*
 * Shows the stored messages of one single or group chat in a list, and lets the user jump to a
 * searched message and page through history from there. Picking a search result clears the list
 * and asks the shared chat client to sync history from that message's send date. The client's
 * onSuccess callback then reads the local archive from an anchor message id. Scrolling to the
 * bottom pages newer messages from the last shown message; the pull-down gesture pages older ones
 * from the first shown message. The fields refresh, isRefresh, isLoadMore, firstMsgId and
 * loadMsgId carry the pending request's direction and anchor from the request to that callback.
 */
package com.nortalin.isz.view.communication;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;

import com.nortalin.isz.R;
import com.nortalin.isz.adapter.ChatAdapter;
import com.nortalin.isz.tools.ThumbSizeConfig;
import com.nortalin.isz.view.search.HistorySearchView;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import pj.mobile.app.weim.WeweAppData;
import pj.mobile.app.weim.chat.ChatClient;
import pj.mobile.app.weim.chat.task.UpdateChatHistory;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.entity.BizMessageArchive;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.greendao.helper.MessageArchiveDaoHelper;
import pj.mobile.app.weim.tools.UserAccountSPUtils;

/**
 * 聊天记录页面，可搜索某条记录并从该记录处加载
 */
public class Activity_Chat_History extends AppCompatActivity implements HistorySearchView.OnSearchItemClickListener,
        UpdateChatHistory.OnUpdateChatHistoryListener {

    /**
     * Keyed by user uid; holds the current user and either the other party or each non-empty group
     * member id. A member whose directory lookup returns null is still put in, with a null value.
     * Passed to ChatAdapter.
     */
    private HashMap<String, BizEnterpriseDirectory> chatUsers;// 聊天记录所有人名
    private BizEnterpriseDirectory currentUser;// 当前用户

    private EnterpriseDirectoryDaoHelper personHelper;// 通讯录
    private GroupDaoHelper groupHelper;// 聊天群组
    private MessageArchiveDaoHelper messageHelper;// 聊天记录
    private ChatClient chatClient;// 启动聊天记录查找客户端


    private SwipeRefreshLayout chatContainer;// 下拉组件
    private RecyclerView chatListView;

    private ChatAdapter chatAdapter;

    private String strChatId;// 聊天ID

    /**
     * Id of the topmost shown message, taken when a pull-down starts; onSuccess uses it as the
     * anchor when the pending request is for older messages.
     */
    private String firstMsgId;
    /**
     * Anchor for newer-message loads: the id of the message picked in search, or of the last shown
     * message when the list hits bottom.
     */
    private String loadMsgId;

    HistorySearchView mSearchView = null;
    private boolean isGroupChat = false;
    /**
     * Stops refresh() from sending a second older-messages request while one is pending; cleared
     * in getHistory.
     */
    private boolean isRefresh = false;
    /**
     * Stops the scroll listener from starting another load while one is pending; set by search and
     * by the bottom trigger, cleared in getHistory.
     */
    private boolean isLoadMore = false;
    /**
     * Direction of the latest request, true for older and false for newer; onSuccess reads it to
     * pick the anchor and passes it to getHistory.
     */
    private boolean refresh;
    /**
     * With 1, a load starts once the last item is fully visible, e.g. with 20 items when position
     * 19 is the last completely visible one.
     */
    private final static int PRELOAD_SIZE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_history);
        initToolBar();// 加载toolbar
        // Must run before initViews, because the adapter is built from chatUsers and isGroupChat.
        getChatUsers();// 获取请求用户
        initViews();// 加载组件
        initViewAction();// 加载事件
    }

    /**
     * 初始化ToolBar
     */
    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_chat_history);
        toolbar.setTitle("聊天记录");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * ToolBar事件
     * @param menu 菜单
     * @return true
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    /**
     * ToolBar事件
     * @param item 项目
     * @return 是否已处理
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_search) {
            // The search view is limited to this chat's id and chat type.
            mSearchView.show(true, isGroupChat, strChatId);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取聊天用户信息
     */
    private void getChatUsers() {
        // Any exception here is only printed; the page goes on with whatever chatUsers and helpers
        // were set by then.
        try {
            chatUsers = new HashMap<>();

            // 获得上一个页面传过来的聊天消息
            isGroupChat = getIntent().getBooleanExtra("BundleKey_IsGroupChat", false);// 判定是否为群组
            strChatId = getIntent().getStringExtra("ChatId");

            // 获取本地用户信息
            personHelper = EnterpriseDirectoryDaoHelper.getInstance();
            groupHelper = GroupDaoHelper.getInstance();
            messageHelper = MessageArchiveDaoHelper.getInstance();
            chatClient = WeweAppData.getWeweAppData().getChatClient();// 获取默认聊天客户端
            // Routes this client's history-update results to onSuccess/onFailed here; removed
            // again in onDestroy.
            chatClient.setOnUpdateListener(this);// 添加事件

            // 获取当前用户信息
            String currentId = UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getUserId();// 获取当前Id
            currentUser = personHelper.findById(currentId);//获取用户信息
            // If the current user is not in the directory, getHistory falls back to the stored
            // account id.
            if (currentUser != null) {
                chatUsers.put(currentUser.getUid(), currentUser);
            }

            if (!isGroupChat) { // 非群组
                BizEnterpriseDirectory singleChatUser = personHelper.findById(strChatId);
                if (singleChatUser != null) {
                    chatUsers.put(singleChatUser.getUid(), singleChatUser);
                }
            } else { // 群组
                // For a group the chat id is a group id, and its member ids fill chatUsers.
                BizGroup groupInfo = groupHelper.findGroupById(strChatId);
                // 获取群组信息
                List<String> chatIds = groupHelper.getMemberIds(groupInfo.getUid());
                for (String chatId : chatIds) {
                    if (!TextUtils.isEmpty(chatId)) {
                        chatUsers.put(chatId, EnterpriseDirectoryDaoHelper.getInstance().findById(chatId));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化各组件
     */
    private void initViews() {
        mSearchView = (HistorySearchView) findViewById(R.id.searchView);
        chatContainer = (SwipeRefreshLayout) findViewById(R.id.srl_chat_container);
        chatListView = (RecyclerView) findViewById(R.id.rv_chat_history);

        //关闭SwipeRefreshLayout再下拉刷新
        chatContainer.setEnabled(false);
        //设置搜索
        mSearchView.setOnSearchItemClickListener(this);
        chatListView.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.VERTICAL, false); // 使用线性的纵向布局
        chatListView.setLayoutManager(linearLayoutManager);
        chatListView.setItemAnimator(new DefaultItemAnimator());

        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);

        // data adapter
        chatAdapter = new ChatAdapter(this, null, chatUsers, isGroupChat,
                new ThumbSizeConfig().getThumbSize(metric.densityDpi));
        // Triggers loading newer messages when the list is scrolled to its end.
        chatListView.addOnScrollListener(getOnBottomListener(linearLayoutManager));
        // 绑定Adapter
        chatListView.setAdapter(chatAdapter);
    }

    /**
     * 初始化各组件事件
     */
    private void initViewAction() {
        // Reads the first shown message's id and, from the local archive, its send date, then
        // requests older history before that date.
        chatContainer.setOnRefreshListener(() -> {
            firstMsgId = chatAdapter.getFirstMsgId();
            Date firstMsgDate = messageHelper.findById(chatAdapter
                    .getFirstMsgLocalId()).getSentDate();
            refresh(firstMsgDate);
        });
    }

    /**
     * 搜索并匹配到对应的消息处
     * @param msg 搜索选中的消息
     */
    @Override
    public void onSearchItemClick(BizMessageArchive msg) {
        // A null selection is ignored.
        if (msg != null) {
            isLoadMore = true;
            chatContainer.setEnabled(true);
            // The list is emptied so it is rebuilt from the chosen message onward.
            chatAdapter.clearMsg();
            // Stored before the request so onSuccess finds the anchor when the client answers.
            loadMsgId = String.valueOf(msg.getMessageId());
            loadmore(msg.getSentDate());
        }
    }

    /**
     * 刷新聊天记录
     * @param firstMsgDate 第一条消息的发送时间
     */
    private void refresh(Date firstMsgDate) {
        // A second pull-down while one is pending sends nothing.
        if (!isRefresh) {
            isRefresh = true;
            refresh = true;
            chatClient.updateChatHistory(refresh, strChatId, firstMsgDate, isGroupChat);
        }
    }

    /**
     * 加载更多聊天记录
     * @param lastMsgDate 最后一条消息的发送时间
     */
    private void loadmore(Date lastMsgDate) {
        // Unlike refresh(), no pending-check here; callers guard with isLoadMore or, for search,
        // reset the list first.
        isLoadMore = true;
        refresh = false;
        chatClient.updateChatHistory(refresh, strChatId, lastMsgDate, isGroupChat);
    }

    /**
     * 获取历史记录
     * @param refresh 是否加载更早的消息
     * @param firstMsgId 起始消息Id
     */
    private void getHistory(final boolean refresh, String firstMsgId) {
        // Page size: at most 10 messages per load.
        int count = 10;
        String messageType = isGroupChat ? "groupchat" : "chat";
        List<BizMessageArchive> list = messageHelper.getHistory(refresh, messageType,
                currentUser != null ? currentUser.getUid()
                        : UserAccountSPUtils.getInstance(this).getLastLoginUserAccount().getUserId(),
                strChatId, firstMsgId, count);
        // A null or empty result leaves the list as is, but the flags and the spinner are still
        // reset, so paging can be retried.
        if (list != null && list.size() != 0) {
            if (refresh) {
                chatAdapter.addOldMsg(list);
            } else {
                chatAdapter.addNewMsg(list);
            }
        }
        isRefresh = false;
        isLoadMore = false;
        chatContainer.setRefreshing(false);
    }

    RecyclerView.OnScrollListener getOnBottomListener(final LinearLayoutManager layoutManager) {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // E.g. with 15 items this is true when position 14 or later is the last fully
                // visible item.
                boolean isBottom =
                        layoutManager.findLastCompletelyVisibleItemPosition() >= chatAdapter.getItemCount() - PRELOAD_SIZE;
                // A running refresh spinner or a pending load blocks a new request.
                if (!chatContainer.isRefreshing() && isBottom && !isLoadMore) {
                    isLoadMore = true;
                    // The spinner serves as the load indicator and also blocks re-entry through
                    // isRefreshing().
                    chatContainer.setRefreshing(true);
                    String lastMsgId = chatAdapter.getLastMsgId();
                    Date lastMsgDate = messageHelper.findById(chatAdapter
                            .getLastMsgLocalId()).getSentDate();
                    loadMsgId = lastMsgId;
                    loadmore(lastMsgDate);
                }
            }
        };
    }


    @Override
    public void onSuccess() {
        String msgId;
        // Older requests page from the first shown message; newer ones from the search pick or the
        // last shown message.
        if (refresh){
            msgId = firstMsgId;
        }else{
            msgId = loadMsgId;
        }
        getHistory(refresh,msgId);
    }

    @Override
    public void onFailed() {

    }

    @Override
    protected void onDestroy() {
        // Unregisters so later history updates are not sent to this finished activity.
        if (chatClient != null) {
            chatClient.setOnUpdateListener(null);
        }
        super.onDestroy();
    }
}
