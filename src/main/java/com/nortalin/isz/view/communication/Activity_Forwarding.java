/*
 * Lets the user choose who receives a forwarded chat message, either from recent contacts or from
 * a search over colleagues, groups and business cards. The message and its type arrive as intent
 * extras; picking a target opens a confirmation dialog that previews the message, and confirming
 * hands everything to Activity_Home with CLEAR_TOP so the chat opens there. Recent contacts load
 * off the main thread through GetRecentList, while search runs synchronously on every text change.
 * The search card overlays the list and is closed by its back icon or the back key before the
 * activity itself is left.
 */
package com.nortalin.isz.view.communication;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.ColleagueDialogAdapter;
import com.nortalin.isz.adapter.ColleagueHeaderAdapter;
import com.nortalin.isz.adapter.ForwardingAdapter;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersBuilder;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersItemDecoration;
import com.nortalin.isz.view.home.Activity_Home;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizBusinessCard;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.entity.BizRecentContacts;
import pj.mobile.app.weim.greendao.helper.BusinessCardDaoHelper;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.greendao.helper.RecentContactDaoHelper;

/**
 * 功能描述：聊天消息转发
 */
public class Activity_Forwarding extends AppCompatActivity
{
    private RecyclerView rvRecent;
    private RecentContactDaoHelper recentContactEx = RecentContactDaoHelper.getInstance();
    private ForwardingAdapter recentAdapter;
    private Toolbar toolbar;
    private InputMethodManager imm;
    /**
     * cvSearch opens the search; cvSearchResult is the overlay holding the field and results.
     */
    private CardView cvSearch, cvSearchResult;
    private EditText popSearchEt;
    private ImageView ivSearchBack, ivSearchClear;
    private ColleagueDialogAdapter popResultAdapter;
    private RecyclerView popResultList;
    private ColleagueHeaderAdapter popItemDecorationAdapter;
    private StickyHeadersItemDecoration popItemDecoration;
    private MaterialDialog dialog;
    /**
     * Taken from the launching intent; shown in the dialog preview and passed on unchanged by
     * sendMsg.
     */
    private String msg, msgType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Read before any view is set up, so every later callback can use them.
        msg = getIntent().getStringExtra("BundleKey_ForwardMsg");
        msgType = getIntent().getStringExtra("BundleKey_ForwardType");
        setContentView(R.layout.activity_forwarding);
        // initView creates the adapters that addActions attaches listeners to, so this order must
        // hold.
        initToolBar();
        initView();
        addActions();
        getChatRecent();
    }

    private void initToolBar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar_forwarding);
        toolbar.setTitle("转发给");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v-> finish());
    }

    private void initView()
    {
        rvRecent = (RecyclerView) findViewById(R.id.rv_colleague);
        // Starts with no data; GetRecentList fills it once the query finishes.
        recentAdapter = new ForwardingAdapter(this, null);
        rvRecent.setAdapter(recentAdapter);
        rvRecent.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvRecent.setLayoutManager(layoutManager);
        rvRecent.setItemAnimator(new DefaultItemAnimator());
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        cvSearch = (CardView) findViewById(R.id.card_search);
        popSearchEt = (EditText) findViewById(R.id.et_contacts_search);
        ivSearchBack = (ImageView) findViewById(R.id.iv_contacts_search_back);
        ivSearchClear = (ImageView) findViewById(R.id.iv_contacts_search_clear);
        cvSearchResult = (CardView) findViewById(R.id.cv_contacts_search);
        popResultList = (RecyclerView) findViewById(R.id.rv_contacts_search);
        popResultList.setAdapter(popResultAdapter);
        /**搜索框索引器*/
        popResultAdapter = new ColleagueDialogAdapter(this, null, null, null);
        popItemDecorationAdapter = new ColleagueHeaderAdapter(null);
        // Header labels come from popItemDecorationAdapter, which getSearchSource refreshes
        // separately through updateSource.
        popItemDecoration = new StickyHeadersBuilder().
                setAdapter(popResultAdapter).
                setRecyclerView(popResultList).
                setStickyHeadersAdapter(popItemDecorationAdapter).
                build();
        popResultList.setHasFixedSize(false);
        popResultList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        popResultList.setItemAnimator(new DefaultItemAnimator());
        popResultList.addItemDecoration(popItemDecoration);
        popResultList.setAdapter(popResultAdapter);
    }

    private void addActions()
    {
        /**搜索框事件*/
        cvSearch.setOnClickListener(v->
        {
            cvSearchResult.setVisibility(View.VISIBLE);
            popSearchEt.requestFocus();
            // Hides then force-shows the keyboard so the field is ready for typing as soon as the
            // overlay opens.
            imm.hideSoftInputFromWindow(popSearchEt.getWindowToken(), 0);
            imm.showSoftInput(popSearchEt, InputMethodManager.SHOW_FORCED);
        });
        ivSearchBack.setOnClickListener(v->
        {
            cvSearchResult.setVisibility(View.GONE);
            imm.hideSoftInputFromWindow(popSearchEt.getWindowToken(), 0);
        });

        ivSearchClear.setOnClickListener(v->
        {
            // Clearing the text fires afterTextChanged, which reruns the search with an empty key
            // and empties the results.
            popSearchEt.setText("");
            ivSearchClear.setVisibility(View.INVISIBLE);
        });

        popSearchEt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // The clear icon shows only when there is text; INVISIBLE keeps its layout space.
                if (!TextUtils.isEmpty(popSearchEt.getText()))
                    ivSearchClear.setVisibility(View.VISIBLE);
                else
                    ivSearchClear.setVisibility(View.INVISIBLE);
                // Every edit reruns the full search.
                getSearchSource(String.valueOf(popSearchEt.getText()));
            }
        });

        // A recent row supplies isGroup plus a person or a group; buildForwardDialog uses
        // whichever the flag selects.
        recentAdapter.setOnItemClickListener((view, isGroup, person, group) ->
        {
            buildForwardDialog(isGroup, person, group);
        });

        // Colleague results forward as a single chat and group results as a group chat.
        popResultAdapter.setOnColleagueItemClickListener((view, entity) ->
        {
            buildForwardDialog(false, (BizEnterpriseDirectory) entity, null);
        });

        popResultAdapter.setOnGroupItemClickListener((view, entity) ->
        {
            buildForwardDialog(true, null, (BizGroup) entity);
        });
    }

    /**创建对话框*/
    private void buildForwardDialog(boolean isGroup, BizEnterpriseDirectory person, BizGroup group)
    {
        // Only the argument chosen by isGroup is read; the other may be null.
        String s1 = isGroup ? group.getName() : person.getUsername();
        // autoDismiss(false) means each button callback dismisses the dialog itself.
        dialog = new MaterialDialog.Builder(this)
                .autoDismiss(false)
                .title("确定发送给" + s1 + "？")
                .content(getDescByType(msgType, msg))
                .positiveText("确定")
                .negativeText("取消")
                .callback(new MaterialDialog.ButtonCallback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        dialog.dismiss();
                        sendMsg(isGroup, person, group);
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog)
                    {
                        dialog.dismiss();
                    }
                }).build();
        dialog.show();
    }

    /**
     * Builds the preview text: "Text" shows the message itself, "Image" gives "[图片]", "Voice"
     * gives "[语音]", and any other type gives an empty string. type must be non-null, since a
     * String switch on null throws.
     */
    private String getDescByType(String type, String str)
    {
        String desc = "";
        switch (type)
        {
            case "Text":
                desc = str;
                break;
            case "Image":
                desc += "[图片]";
                break;
            case "Voice":
                desc += "[语音]";
                break;
        }
        return desc;
    }

    /**
     * 功能描述：数据查询
     */
    private void getSearchSource(String key)
    {
        try
        {
            // Loads whole tables on every call and filters them in memory.
            List<BizEnterpriseDirectory> colleagueSource = EnterpriseDirectoryDaoHelper.getInstance().findAll();
            List<BizGroup> groupSource = GroupDaoHelper.getInstance().findAllGroup();
            List<BizBusinessCard> cardSource = BusinessCardDaoHelper.getInstance().findAll();

            List<BizEnterpriseDirectory> colleagueResult = new ArrayList<>();
            List<BizGroup> groupResult = new ArrayList<>();
            List<BizBusinessCard> cardResult = new ArrayList<>();

            // An empty key skips matching, so all result lists stay empty and the results clear.
            if (!TextUtils.isEmpty(key))
            {
                // Colleagues match on name, email, mobile or short pinyin as typed, or on full
                // pinyin ignoring case: key "Zhang" matches full pinyin "zhangsan" after both are
                // lower-cased.
                for (BizEnterpriseDirectory bizEnterpriseDirectory : colleagueSource)/* 搜索同事 */
                    if (bizEnterpriseDirectory.getUsername().contains(key) || bizEnterpriseDirectory.getEmail().contains(key) ||
                            bizEnterpriseDirectory.getFullpingyin().toLowerCase().contains(key.toLowerCase()) ||
                            bizEnterpriseDirectory.getMobile().contains(key) || bizEnterpriseDirectory.getPingyin().contains(key))
                        colleagueResult.add(bizEnterpriseDirectory);

                // Groups match on their name or on the joined member names.
                for (BizGroup bizSelfGroup : groupSource)/* 搜索群组 */
                    if (bizSelfGroup.getName().contains(key) || bizSelfGroup.getMemberNames().contains(key))
                        groupResult.add(bizSelfGroup);

                // Business cards follow the same rule as colleagues, with spelling compared
                // ignoring case.
                for (BizBusinessCard bizBusinessCard : cardSource)
                    if (bizBusinessCard.getUsername().contains(key) || bizBusinessCard.getEmail().contains(key) ||
                            bizBusinessCard.getSpelling().toLowerCase().contains(key.toLowerCase()) ||
                            bizBusinessCard.getMobile().contains(key) || bizBusinessCard.getInitialletters().contains(key))
                        cardResult.add(bizBusinessCard);
            }

            // One header label per result, collected as colleagues, then groups, then cards.
            List<String> cardLetters = new ArrayList<>();
            for (BizEnterpriseDirectory bizEnterpriseDirectory : colleagueResult)
                cardLetters.add(bizEnterpriseDirectory.getHeadName());
            for (BizGroup bizSelfGroup : groupResult)
                cardLetters.add(bizSelfGroup.getHeadName());
            for (BizBusinessCard bizBusinessCard : cardResult)
                cardLetters.add(bizBusinessCard.getHeadName());

            /**更新索引头*/
            popItemDecorationAdapter.updateSource(cardLetters);

            /**搜索框搜索结果*/
            popResultAdapter.loadData(colleagueResult, cardResult, groupResult);
        } catch (Exception e)
        {
            // On any failure the previous results stay on screen and the exception is printed.
            e.printStackTrace();
        }
    }

    private void getChatRecent()
    {
        // The AsyncTask queries in the background and updates the adapter back on the UI thread.
        new GetRecentList().execute();
    }

    private List<BizRecentContacts> getRecentList()
    {
        // Stays null when the query throws; onPostExecute then leaves the list alone.
        List<BizRecentContacts> list = null;
        try
        {
            list = recentContactEx.findAll();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return list;
    }

    private void sendMsg(boolean isGroup, BizEnterpriseDirectory person, BizGroup group)
    {
        Intent intent = new Intent();
        intent.setClass(this, Activity_Home.class);
        // CLEAR_TOP brings back an existing Activity_Home, finishing whatever sits above it,
        // rather than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("Flag_HomeToChat", "Flag_HomeToChat");
        intent.putExtra("LoginCompleteKey", true);
        intent.putExtra("BundleKey_IsGroupChat", isGroup);
        // isGroup decides which extra carries the target and whose uid is used for the unread
        // count.
        if (isGroup)
        {
            intent.putExtra("BundleKey_GroupChat", group);
            intent.putExtra("BundleKey_UnReadCount", RecentContactDaoHelper.getInstance().getUnReadCount(group.getUid()));
        }
        else
        {
            intent.putExtra("BundleKey_SingleChat", person);
            intent.putExtra("BundleKey_UnReadCount", RecentContactDaoHelper.getInstance().getUnReadCount(person.getUid()));
        }
        // The message and its type go on unchanged so the chat screen can send them.
        intent.putExtra("BundleKey_ForwardMsg", msg);
        intent.putExtra("BundleKey_ForwardType", msgType);
        startActivity(intent);
    }

    @Override
    public void onBackPressed()
    {
        // The keyboard is hidden first; back then closes the search overlay if open, and only
        // otherwise leaves.
        imm.hideSoftInputFromWindow(popSearchEt.getWindowToken(), 0);
        if (cvSearchResult.getVisibility() == View.VISIBLE)
            cvSearchResult.setVisibility(View.GONE);
        else
            super.onBackPressed();
    }

    /**
     * Loads recent contacts through getRecentList off the main thread.
     */
    private class GetRecentList extends AsyncTask<Void, Void, List<BizRecentContacts>>
    {
        @Override
        protected List<BizRecentContacts> doInBackground(Void... params)
        {
            return getRecentList();
        }

        @Override
        protected void onPostExecute(List<BizRecentContacts> contactsList)
        {
            // The adapter is updated only when a list came back.
            if (contactsList != null && contactsList.size() >= 0)
                recentAdapter.updateSource(contactsList);
        }
    }
}
