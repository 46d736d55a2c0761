/*
 * Lists the business cards kept by BusinessCardDaoHelper in a RecyclerView with sticky
 * first-letter headers. Cards are sorted with CardLetterComparator, and cardLetters is then built
 * to hold each card's first letter at the same index, which the header adapter uses for grouping.
 * The view is set up first and the data loaded next; updateBusinessCard later refills the same
 * lists from BusinessDataUtils. Tapping a card opens Activity_Personal_Information with that card
 * as JSON, using request code 2.
 */
package com.nortalin.isz.view.communication;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.CardAdapter;
import com.nortalin.isz.adapter.ColleagueHeaderAdapter;
import com.nortalin.isz.tools.CardLetterComparator;
import com.nortalin.isz.tools.widget.sticky.OnHeaderClickListener;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersBuilder;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersItemDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizBusinessCard;
import pj.mobile.app.weim.greendao.helper.BusinessCardDaoHelper;
import pj.mobile.app.weim.tools.BusinessDataUtils;

/**
 * 名片列表
 */

public class Fragment_Business_Card extends Fragment implements OnHeaderClickListener {
    // RecyclerView
    private RecyclerView cardRecyclerView;

    private CardAdapter cardAdapter;
    private ColleagueHeaderAdapter cardHeaderAdapter;

    // 名片数据
    private List<BizBusinessCard> cardList;
    /**
     * Kept index-aligned with cardList: entry i is cardList.get(i).getFirstLetter().
     */
    private List<String> cardLetters;

    private StickyHeadersItemDecoration itemDecoration;

    /**
     * Stores the key in the fragment arguments under "ActionKey".
     */
    public static Fragment_Business_Card newInstance(String key) {
        Fragment_Business_Card fragment = new Fragment_Business_Card();
        Bundle bundle = new Bundle();
        bundle.putString("ActionKey", key);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_business_card, container, false);
    }

    /**
     * initView must run first, because getBusinessData ends in updateRecyclerAdapter, which uses
     * the adapters created there.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        getBusinessData();
    }

    private void initView(View view) {
        cardRecyclerView = view.findViewById(R.id.card_list);

        // cardList and cardLetters are still null at this point. The adapters receive the real
        // lists through updateSource in updateRecyclerAdapter.
        cardAdapter = new CardAdapter(getActivity(), cardList);
        cardHeaderAdapter = new ColleagueHeaderAdapter(cardLetters);

        cardRecyclerView.setHasFixedSize(true);
        cardRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        cardRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The sticky decoration is built from both adapters, so the card list and the letter list
        // must stay the same length and order.
        itemDecoration = new StickyHeadersBuilder()
                .setAdapter(cardAdapter)
                .setRecyclerView(cardRecyclerView)
                .setStickyHeadersAdapter(cardHeaderAdapter)
                .setOnHeaderClickListener(this)
                .build();
        cardRecyclerView.setAdapter(cardAdapter);
        cardRecyclerView.addItemDecoration(itemDecoration);


        cardAdapter.setOnItemClickListener((itemView, bizBusinessCard) -> {
            Intent intent2 = new Intent();
            intent2.setClass(getActivity(), Activity_Personal_Information.class);
            intent2.putExtra("ActionKey", "Key_Contact_From_View");
            intent2.putExtra("BizBusinessCard", new Gson().toJson(bizBusinessCard));
            startActivityForResult(intent2, 2);
        });
    }

    @Override
    public void onHeaderClick(View header, long headerId) {

    }

    /**
     * Returns the live list, not a copy, and it is null until getBusinessData has run.
     */
    public List<BizBusinessCard> getCardList() {
        return cardList;
    }

    /**
     * Creates both lists and fills them from the local store, so the first screen shows cached
     * cards without waiting for the network.
     */
    private void getBusinessData() {
        cardList = new ArrayList<>();
        cardLetters = new ArrayList<>();

        List<BizBusinessCard> tempData = BusinessCardDaoHelper.getInstance().findAll();
        cardList.addAll(tempData);
        // Sorting must come before the letters are collected; otherwise the letter indices would
        // not match the card rows.
        Collections.sort(cardList, new CardLetterComparator());

        for (BizBusinessCard colleague : cardList) {
            cardLetters.add(colleague.getFirstLetter());
        }

        updateRecyclerAdapter();
    }

    /**
     * Both adapters receive their sources before notifyDataSetChanged, so headers and rows redraw
     * from matching data.
     */
    private void updateRecyclerAdapter() {
        cardHeaderAdapter.updateSource(cardLetters);
        cardAdapter.updateSource(cardList);
        cardAdapter.notifyDataSetChanged();
    }

    /**
     * Refetches the cards through BusinessDataUtils and refills the existing lists in place. It
     * assumes getBusinessData has already created the lists. A null result, or a call to onError,
     * leaves the current list as it is.
     */
    public void updateBusinessCard() {
        BusinessDataUtils.getInstance().updateBusinessCards(new BusinessDataUtils.OnUpdateListener() {
            @Override
            public void onBegin() {

            }

            @Override
            public void onSuccess(Object dataList) {
                // The untyped result is cast to a card list; after a null check it is handled
                // exactly like the initial load, by clearing, sorting and rebuilding the letters.
                List<BizBusinessCard> tempData = (List<BizBusinessCard>) dataList;
                if (tempData != null) {
                    cardList.clear();
                    cardLetters.clear();

                    cardList.addAll(tempData);
                    Collections.sort(cardList, new CardLetterComparator());

                    for (BizBusinessCard colleague : cardList) {
                        cardLetters.add(colleague.getFirstLetter());
                    }

                    updateRecyclerAdapter();
                }
            }

            @Override
            public void onError(Object e) {

            }
        });
    }
}
