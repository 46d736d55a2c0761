/*
 * Shows the company directory as an alphabetically sorted colleague list with sticky letter
 * headers, a letter side bar for jumping, and buttons for name cards, talk groups and the org
 * tree. The list is always built from the local directory table by getDataSource, which sorts the
 * rows, builds a parallel first-letter list and pushes both into the adapters. getPersons asks
 * BusinessDataUtils to refresh that table and reloads on success and on error alike. Reloads are
 * also triggered by ContactsReload events on RxBus and by network broadcasts, and single changed
 * people arrive through onPersonChange.
 */
package com.nortalin.isz.view.communication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.gjiazhe.wavesidebar.WaveSideBar;
import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.ColleagueAdapter;
import com.nortalin.isz.adapter.ColleagueHeaderAdapter;
import com.nortalin.isz.tools.ColleagueLetterComparator;
import com.nortalin.isz.tools.divider.HorizontalDividerItemDecoration;
import com.nortalin.isz.tools.widget.sticky.OnHeaderClickListener;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersBuilder;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersItemDecoration;
import com.nortalin.isz.view.FragmentBase;
import com.tencent.stat.StatService;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import pj.mobile.app.weim.broadcast.BroadCastUtils;
import pj.mobile.app.weim.entity.BizLoginAccountInfo;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.tools.BusinessDataUtils;
import pj.mobile.app.weim.tools.UserAccountSPUtils;
import pj.mobile.app.weim.tools.rx.ContactsReload;
import pj.mobile.app.weim.tools.rx.RxBus;

public class Fragment_Contacts extends FragmentBase implements
        OnHeaderClickListener,
        View.OnClickListener,
        BusinessDataUtils.OnPersonChangeListener {


    public static final int ResultCodeAddNameCard = 1;
    public static final int ResultCodeRefreshNameCard = 2;

    private WaveSideBar sideBar;
    private RecyclerView colleagueRecyclerView;
    private List<BizEnterpriseDirectory> colleagueList;
    private ColleagueHeaderAdapter colleagueHeaderAdapter;
    private List<String> colleagueLetters;
    private ColleagueAdapter colleagueAdapter;
    private StickyHeadersItemDecoration itemDecoration;
    private LinearLayout btnNameCard, btnTalkGroup, btnOrg;
    private Toolbar toolbar;
    private BusinessDataUtils businessDataUtils;
    private LinearLayout etSearchContent;

    /**
     * Holds the RxBus subscription made in addAction; cleared in onDestroy so reload events stop
     * calling getPersons once the fragment is gone.
     */
    private CompositeDisposable disposables=new CompositeDisposable();
    /**
     * Registered in onCreate and unregistered in onDestroy, so it spans the whole fragment
     * lifetime rather than only the time the view exists.
     */
    private NetworkStatusHandler networkStatusHandler=new NetworkStatusHandler();

    /**
     * Lets the not-connected branch of the receiver load local data on the first such broadcast
     * only; later ones leave the list as it is.
     */
    private boolean isFirstOpen=true;

    /**
     * Stores flag under ActionKey; the row click handler forwards it to the detail screen, so the
     * fragment must be created here for getArguments to be non-null there.
     */
    public static Fragment_Contacts newInstance(String flag) {

        Fragment_Contacts fragmentContacts = new Fragment_Contacts();
        Bundle bundle = new Bundle();
        bundle.putString("ActionKey", flag);
        fragmentContacts.setArguments(bundle);

        return fragmentContacts;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerBroadcast();
        this.businessDataUtils=BusinessDataUtils.getInstance();
        // Paired with removePersonChangeListener in onDestroy; onPersonChange checks the adapter
        // for null because a change can arrive before initView has created it.
        this.businessDataUtils.addPersonChangeListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    protected void setUpView(View view) {
        super.setUpView(view);
        initView(view);
    }

    @Override
    protected void setUpAction() {
        super.setUpAction();
        addAction();
    }

    @Override
    protected void setUpData() {
        super.setUpData();
        // The list is filled only when this refresh reports back, through either of its callbacks.
        getPersons();
    }

    private void initView(View view) {
        etSearchContent = (LinearLayout) view.findViewById(R.id.business_search);
        btnNameCard = (LinearLayout) view.findViewById(R.id.ll_name_card);
        btnTalkGroup = (LinearLayout) view.findViewById(R.id.ll_talk_group);
        btnOrg = (LinearLayout) view.findViewById(R.id.ll_org);
        btnNameCard.setOnClickListener(this);
        btnTalkGroup.setOnClickListener(this);
        btnOrg.setOnClickListener(this);

        toolbar=view.findViewById(R.id.toolbar);

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);

        setHasOptionsMenu(true);
        // set data of the sidebar
        sideBar = (WaveSideBar) view.findViewById(R.id.contacts_sidebar);
        // The index letters come from a resource array; selecting one scrolls only when some
        // colleague has that first letter (see addAction).
        sideBar.setIndexItems(getResources().getStringArray(R.array.sidebar_letter_list));
        // set data of the recyclerView
        colleagueRecyclerView = (RecyclerView) view.findViewById(R.id.rv_colleague);
        // The adapters are built with the current list fields; getDataSource later hands freshly
        // built lists to them through updateSource.
        colleagueAdapter = new ColleagueAdapter(getActivity(), colleagueList);
        colleagueHeaderAdapter = new ColleagueHeaderAdapter(colleagueLetters);
        colleagueRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        colleagueRecyclerView.setLayoutManager(layoutManager);
        colleagueRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The sticky decoration takes rows from colleagueAdapter and headers from
        // colleagueHeaderAdapter; updateRecyclerAdapter feeds them parallel lists, one letter per
        // row.
        itemDecoration = new StickyHeadersBuilder()
                .setAdapter(colleagueAdapter)
                .setRecyclerView(colleagueRecyclerView)
                .setStickyHeadersAdapter(colleagueHeaderAdapter)
                .setOnHeaderClickListener(this)
                .build();
        colleagueRecyclerView.setAdapter(colleagueAdapter);
        colleagueRecyclerView.addItemDecoration(itemDecoration);
        // Row divider inset on both sides by the two dimension resources, truncated to whole
        // pixels.
        colleagueRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .margin((int) getResources().getDimension(R.dimen.width_4xm), (int) getResources().getDimension(R.dimen.margin_l)).build());

        // On a row click, logs the statistics event first, then opens the detail screen with the
        // entry serialized to JSON by Gson and the ActionKey from newInstance passed through
        // unchanged.
        colleagueAdapter.setOnItemClickListener((view1, bizEnterpriseDirectory) -> {
            setStatTrackEventToUserDetails(bizEnterpriseDirectory);
            Intent intent=new Intent();
            intent.setClass(getActivity(), Activity_Personal_Information.class);
            intent.putExtra("BizEnterpriseDirectory",new Gson().toJson(bizEnterpriseDirectory));
            intent.putExtra("ActionKey",getArguments().getString("ActionKey"));
            startActivity(intent);
        });
    }

    private void addAction() {
        // colleagueLetters holds one letter per row in row order, so indexOf gives the position of
        // the first colleague with that letter. Example: letters [A, A, B, D] and selecting B give
        // index 2, which scrolls row 2 to the top; selecting C gives -1 and nothing moves. An
        // empty selection is ignored.
        sideBar.setOnSelectIndexItemListener(string -> {
            if (!TextUtils.isEmpty(string)) {
                int index = colleagueLetters.indexOf(string);
                if (index > -1 && index < colleagueList.size()) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) colleagueRecyclerView.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(index, 0);
                }
            }
        });

        // Every ContactsReload posted on RxBus triggers a full refresh through getPersons; the
        // subscription is kept so onDestroy can dispose it.
        Disposable disposable=RxBus.getInstance().toObservable(ContactsReload.class)
                .subscribe(contactsReload -> {
                    getPersons();
                });
        this.disposables.add(disposable);
    }

    @Override
    public void onHeaderClick(View header, long headerId) {

    }


    //region 数据获取
    private void getDataSource() {
        // Builds both lists anew on each call, so the adapters receive new list objects on every
        // reload. Requires initView to have run, because updateRecyclerAdapter uses both adapters.
        colleagueList = new ArrayList<>();
        colleagueLetters = new ArrayList<>();

        List<BizEnterpriseDirectory> result= EnterpriseDirectoryDaoHelper.getInstance().findAll();
        colleagueList.addAll(result);

        // Sorting must come before the letters are collected, so letter i belongs to row i;
        // otherwise the side bar and sticky headers would point at the wrong rows.
        Collections.sort(colleagueList, new ColleagueLetterComparator());
        colleagueLetters.clear();
        for (BizEnterpriseDirectory bizEnterpriseDirectory : colleagueList) {
            colleagueLetters.add(bizEnterpriseDirectory.getFirstletter());
        }
        updateRecyclerAdapter();
    }

    private void updateRecyclerAdapter() {
        colleagueHeaderAdapter.updateSource(colleagueLetters);
        colleagueAdapter.updateSource(colleagueList);
        // notifyDataSetChanged is called on the row adapter only; the header adapter just receives
        // its new letter list.
        colleagueAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        // Each entry button opens its own screen; only the org button also records a statistics
        // event.
        switch (view.getId()) {
            case R.id.ll_name_card:
                getActivity().startActivity(new Intent(getActivity(), Activity_Contacts_Card.class));
                break;
            case R.id.ll_org:
                getActivity().startActivity(new Intent(getActivity(), Activity_Contacts_Org.class));
                setStatTrackEventToOrg();
                break;
            case R.id.ll_talk_group:
                getActivity().startActivity(new Intent(getActivity(), Activity_Contacts_Group.class));
                break;
            default:
                break;
        }
    }
    //endregion

    //region 统计分析
    private void setStatTrackEventToOrg() {
        // Builds the event from the last logged-in account: its user id plus the name found for
        // that id in the local directory. Properties is a Hashtable, so a null id or name throws
        // NullPointerException.
        BizLoginAccountInfo loginAccountInfo=UserAccountSPUtils.getInstance(getActivity()).getLastLoginUserAccount();
        Properties prop=new Properties();
        prop.setProperty("useruid",loginAccountInfo.getUserId());
        prop.setProperty("username",EnterpriseDirectoryDaoHelper.getInstance().findById(loginAccountInfo.getUserId()).getUsername());
        StatService.trackCustomKVEvent(getActivity(),"event_to_org",prop);
    }
    /**
     * Same properties as the org event, plus the uid and name of the colleague that was tapped.
     */
    private void setStatTrackEventToUserDetails(BizEnterpriseDirectory bizEnterpriseDirectory) {
        BizLoginAccountInfo loginAccountInfo=UserAccountSPUtils.getInstance(getActivity()).getLastLoginUserAccount();
        Properties prop=new Properties();
        prop.setProperty("useruid",loginAccountInfo.getUserId());
        prop.setProperty("username",EnterpriseDirectoryDaoHelper.getInstance().findById(loginAccountInfo.getUserId()).getUsername());
        prop.setProperty("targetuid",bizEnterpriseDirectory.getUid());
        prop.setProperty("targetname",bizEnterpriseDirectory.getUsername());
        StatService.trackCustomKVEvent(getActivity(),"event_to_userdetails",prop);
    }
    //endregion


    private class NetworkStatusHandler extends BroadcastReceiver {

        /**
         * Reads IsConnected from the extras, defaulting to false when absent. When connected and
         * the chat client needs no reconnect, reloads the local list and starts initCommonData;
         * otherwise only the first such broadcast loads local data, so the adapters get content
         * even offline. Intents without extras are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = null;
            if (intent != null) {
                bundle = intent.getExtras();
                if (bundle != null) {
                    boolean isConnected = bundle.getBoolean("IsConnected");
                    if (isConnected && !Fragment_Contacts.this.getChatClient().isNeedConnect()) {
                        Fragment_Contacts.this.getDataSource();
                        BusinessDataUtils.getInstance().initCommonData(updateHandler);
                    } else {

                        if (Fragment_Contacts.this.isFirstOpen) {
                            Fragment_Contacts.this.isFirstOpen = false;
                            // load the local data once so the adapter is initialized
                            Fragment_Contacts.this.getDataSource();
                        }
                    }
                }
            }
        }


    }

    private Handler updateHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {

        }
    };


    private void registerBroadcast() {
        // Listens for the wewe.net.monitor action with the host activity as context; undone by
        // unRegisterBroadcast in onDestroy.
        BroadCastUtils.registerBroadcase(getActivity(),"wewe.net.monitor",this.networkStatusHandler);
    }

    private void unRegisterBroadcast() {
        BroadCastUtils.unRegisterBroadcase(getActivity(),this.networkStatusHandler);
    }

    private void getPersons(){
        // Both outcomes reload from the local table, so after an error the list still shows what
        // was stored before; onBegin does nothing.
        BusinessDataUtils.getInstance().updateEnterpriseDirectory(new BusinessDataUtils.OnUpdateListener() {
            @Override
            public void onBegin(){

            }

            @Override
            public void onError(Object e) {
                Fragment_Contacts.this.getDataSource();
            }

            @Override
            public void onSuccess(Object dataList) {
                Fragment_Contacts.this.getDataSource();
            }
        });
    }




    @Override
    public void onPersonChange(BizEnterpriseDirectory person) {
        if(this.colleagueAdapter!=null){
            this.colleagueAdapter.updatePerson(person);
        }
    }

    @Override
    public void onDestroy() {
        // Tears down what onCreate and addAction set up: receiver, person listener, then RxBus
        // subscriptions, all before super.onDestroy.
        unRegisterBroadcast();
        if(this.businessDataUtils!=null) this.businessDataUtils.removePersonChangeListener(this);
        this.disposables.clear();
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items that other menus added, so only menu_home shows.
        menu.clear();
        inflater.inflate(R.menu.menu_home,menu);
    }
}
