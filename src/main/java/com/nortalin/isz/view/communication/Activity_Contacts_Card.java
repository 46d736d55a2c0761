/*
 * Shows the stored business cards in a list with sticky first-letter headers. On create and on
 * pull-down it asks BusinessDataUtils to sync cards, then on success or error reloads all cards
 * from the local database. It sorts them with CardLetterComparator and rebuilds a matching list of
 * first letters for the header adapter. Tapping a card opens the personal information page with
 * the card as JSON; the menu opens the card editor in add mode. Returning from either page starts
 * another sync, which reloads the list only on success.
 */
package com.nortalin.isz.view.communication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.CardAdapter;
import com.nortalin.isz.adapter.ColleagueHeaderAdapter;
import com.nortalin.isz.tools.CardLetterComparator;
import com.nortalin.isz.tools.divider.HorizontalDividerItemDecoration;
import com.nortalin.isz.tools.widget.sticky.OnHeaderClickListener;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersBuilder;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersItemDecoration;
import com.nortalin.isz.view.ActivityBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizBusinessCard;
import pj.mobile.app.weim.greendao.helper.BusinessCardDaoHelper;
import pj.mobile.app.weim.tools.BusinessDataUtils;

/**
 * 名片夹页面
 */
public class Activity_Contacts_Card extends ActivityBase implements OnHeaderClickListener {
    /**
     * Null until the first load; replaced by a new sorted list on each load.
     */
    private List<BizBusinessCard> cardList;//名片列表
    /**
     * One first letter per card, at the same index as cardList, so the header adapter can map each
     * row position to its letter.
     */
    private List<String> cardLetters;//拼音排序后相同首字母的列表项

    private RecyclerView cardRecyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;// 下拉刷新

    private CardAdapter cardAdapter;// 名片夹适配器
    private ColleagueHeaderAdapter cardHeaderAdapter; // 字母头部适配器
    private StickyHeadersItemDecoration itemDecoration;

    /**
     * 创建页面
     * @param savedInstanceState 保存的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_card);
        this.initToolBar();
        this.initView();
        // 更新名片数据
        BusinessDataUtils.getInstance().updateBusinessCards(new BusinessDataUtils.OnUpdateListener() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onError(Object msg) {
                // 查找全部名片，获取名片数据
                getBusinessData(BusinessCardDaoHelper.getInstance().findAll());
                // Stops the spinner in case the user pulled down while the first sync was running.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(Object msg) {
                // 查找全部名片，获取名片数据
                getBusinessData(BusinessCardDaoHelper.getInstance().findAll());
                swipeRefreshLayout.setRefreshing(false);
            }

        });
    }

    /**
     * 初始化标题菜单 Lambda表达式调取finish();函数
     */
    private void initToolBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.card_toolbar);
        toolbar.setTitle("外部联系人");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /**
     * 初始化名片夹组件
     */
    private void initView() {
        // 获取列表
        cardRecyclerView = (RecyclerView) findViewById(R.id.card_list);
        // Both adapters start with the still-null lists; getBusinessData fills them through
        // updateSource.
        cardAdapter = new CardAdapter(this, cardList);
        cardHeaderAdapter = new ColleagueHeaderAdapter(cardLetters);

        cardRecyclerView.setHasFixedSize(true);
        // use a linear layout manager
        cardRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        cardRecyclerView.setItemAnimator(new DefaultItemAnimator());

        cardRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration
                .Builder(this).build());

        // Ties the card rows to the letter adapter, so rows with the same letter share one sticky
        // header.
        itemDecoration = new StickyHeadersBuilder()
                .setAdapter(cardAdapter)
                .setRecyclerView(cardRecyclerView)
                .setStickyHeadersAdapter(cardHeaderAdapter)
                .setOnHeaderClickListener(this)
                .build();

        // 绑定列表
        cardRecyclerView.setAdapter(cardAdapter);
        // Added after the divider decoration, so headers are drawn over the dividers.
        cardRecyclerView.addItemDecoration(itemDecoration);
        //设置item的点击事件，传参跳转到名片显示界面
        cardAdapter.setOnItemClickListener((view, data) -> {
            Intent intentShowCard = new Intent();
            intentShowCard.setClass(Activity_Contacts_Card.this, Activity_Personal_Information.class);
            intentShowCard.putExtra("ActionKey", "Key_PersonalCard_From_View");
            // 清除目标页面之上的页面
            intentShowCard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The card is sent as a JSON string, so the receiving page must parse it back with a
            // matching type.
            intentShowCard.putExtra("BizBusinessCard", new Gson().toJson(data));
            // Request code 2; onActivityResult ignores it and always resyncs.
            startActivityForResult(intentShowCard, 2);
        });

        // 更新名片夹数据
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // 设置监听器:用来设置下拉时触发的事件
        swipeRefreshLayout.setOnRefreshListener(() -> {
            BusinessDataUtils.getInstance().updateBusinessCards(new BusinessDataUtils.OnUpdateListener() {
                @Override
                public void onBegin() {

                }

                @Override
                public void onError(Object msg) {
                    // 查找全部名片，获取名片数据
                    getBusinessData(BusinessCardDaoHelper.getInstance().findAll());
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onSuccess(Object msg) {
                    // 查找全部名片，获取名片数据
                    getBusinessData(BusinessCardDaoHelper.getInstance().findAll());
                    swipeRefreshLayout.setRefreshing(false);
                }

            });
        });
    }

    /**
     * 设置菜单栏
     * @param menu 菜单
     * @return true
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add, menu);
        return true;
    }

    /**
     * There is no item id check: any selected menu item opens the editor in add mode.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //添加名片之后跟新名片夹
        Intent intentCreateCard = new Intent();
        intentCreateCard.setClass(Activity_Contacts_Card.this, Activity_Name_Card_Edit.class);
        // 清除目标页面之上的页面
        intentCreateCard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentCreateCard.putExtra("ActionKey","Key_Card_Add");
        startActivityForResult(intentCreateCard, 2);
        return true;
    }

    /**
     * Header taps are ignored.
     */
    @Override
    public void onHeaderClick(View header, long headerId) {

    }

    /**
     * 获取名片数据
     */
    private void getBusinessData(List<BizBusinessCard> bizBusinessCards) {
        // New lists on each load, so earlier lists passed to the adapters are not changed in
        // place.
        cardList = new ArrayList<>();
        cardLetters = new ArrayList<>();

        // 获取名片夹数据
        cardList.addAll(bizBusinessCards);
        // Sorting comes before collecting letters so each letter stays at the same index as its
        // card.
        Collections.sort(cardList, new CardLetterComparator());
        for (BizBusinessCard card : cardList) {
            cardLetters.add(card.getFirstLetter());
        }
        updateRecyclerAdapter();
    }


    /**
     * 更新适配器内容
     */
    private void updateRecyclerAdapter() {
        // Headers are updated before the card adapter is notified, so the redraw uses matching
        // letters.
        cardHeaderAdapter.updateSource(cardLetters);
        cardAdapter.updateSource(cardList);
        cardAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request and result codes are ignored; even a cancelled return starts a resync.
        updateBusinessCard();
    }

    /**
     * 更新名片
     */
    private void updateBusinessCard() {
        // Unlike the other syncs, an error leaves the current list unchanged and no spinner is
        // touched.
        BusinessDataUtils.getInstance().updateBusinessCards(new BusinessDataUtils.OnUpdateListener() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onError(Object msg) {

            }

            @Override
            public void onSuccess(Object msg) {
                // 查找全部名片，获取名片数据
                getBusinessData(BusinessCardDaoHelper.getInstance().findAll());
            }

        });
    }

}
