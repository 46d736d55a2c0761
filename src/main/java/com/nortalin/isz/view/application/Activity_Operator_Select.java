/*
 * Lets the user pick a person as handler and publishes the choice by posting an
 * OperatorSelectResult on RxBus before finishing. The main list shows recent contacts, which the
 * presenter loads through getRecentChat and delivers to onGetRecentContacts. Tapping the search
 * card opens an overlay whose field re-filters the local colleague, group and business-card tables
 * on every edit and feeds a list with sticky headers. Taps on either list go through the
 * confirmation in buildForwardDialog. Back presses close the overlay before they leave the screen.
 */
package com.nortalin.isz.view.application;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.nortalin.isz.R;
import com.nortalin.isz.adapter.ColleagueDialogAdapter;
import com.nortalin.isz.adapter.ColleagueHeaderAdapter;
import com.nortalin.isz.adapter.ForwardingAdapter;
import com.nortalin.isz.contract.IActivityOperatorSelectContract;
import com.nortalin.isz.network.entity.OperatorSelectResult;
import com.nortalin.isz.presenter.ActivityOperatorSelectPresenter;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersBuilder;
import com.nortalin.isz.tools.widget.sticky.StickyHeadersItemDecoration;
import com.nortalin.isz.view.RxAppCompatActivityBase;

import java.util.ArrayList;
import java.util.List;

import pj.mobile.app.weim.greendao.entity.BizBusinessCard;
import pj.mobile.app.weim.greendao.entity.BizEnterpriseDirectory;
import pj.mobile.app.weim.greendao.entity.BizGroup;
import pj.mobile.app.weim.greendao.entity.BizRecentContacts;
import pj.mobile.app.weim.greendao.helper.BusinessCardDaoHelper;
import pj.mobile.app.weim.greendao.helper.EnterpriseDirectoryDaoHelper;
import pj.mobile.app.weim.greendao.helper.GroupDaoHelper;
import pj.mobile.app.weim.tools.rx.RxBus;
import pj.mobile.app.wewe.Activity_Operator_SelectBinding;

/**
 * Serves as the operator-select presenter's view. It keeps two lists: the recent-contact list and
 * the search overlay's result list with its header labels.
 */
public class Activity_Operator_Select extends RxAppCompatActivityBase implements IActivityOperatorSelectContract.View {

    private Activity_Operator_SelectBinding binding;
    private IActivityOperatorSelectContract.Presenter presenter;
    private ForwardingAdapter recentAdapter;

    /**
     * Forces the keyboard open for the search field, and closes it when the overlay is left or
     * back is pressed.
     */
    private InputMethodManager imm;
    /**
     * The result adapter and the header adapter are refreshed together in getSearchSource, so the
     * labels always belong to the current results.
     */
    private ColleagueDialogAdapter popResultAdapter;
    private ColleagueHeaderAdapter popItemDecorationAdapter;
    private StickyHeadersItemDecoration popItemDecoration;

    /**
     * Builds the launch intent. No extras are needed, because the result travels back over RxBus
     * rather than through an activity result.
     */
    public static Intent getIntent(Context ctx) {
        Intent intent = new Intent(ctx, Activity_Operator_Select.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initDataBinding();
        initView();
        initData();
        initAction();
    }

    protected void initDataBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_operator_select);
    }

    protected void initView() {
        binding.toolbar.setTitle("选择处理人员");
        setSupportActionBar(binding.toolbar);
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // Starts with no source; recent contacts arrive later through onGetRecentContacts.
        recentAdapter = new ForwardingAdapter(this, null);
        binding.rvColleague.setAdapter(recentAdapter);
        binding.rvColleague.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        binding.rvColleague.setLayoutManager(layoutManager);
        binding.rvColleague.setItemAnimator(new DefaultItemAnimator());
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);


        popResultAdapter = new ColleagueDialogAdapter(this, null, null, null);
        binding.rvContactsSearch.setAdapter(popResultAdapter);
        popItemDecorationAdapter = new ColleagueHeaderAdapter(null);
        // The decoration pairs the result adapter with the header-label adapter on the search list
        // to draw sticky section headers.
        popItemDecoration = new StickyHeadersBuilder()
                .setAdapter(popResultAdapter)
                .setRecyclerView(binding.rvContactsSearch)
                .setStickyHeadersAdapter(popItemDecorationAdapter)
                .build();
        binding.rvContactsSearch.setHasFixedSize(false);
        binding.rvContactsSearch.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        binding.rvContactsSearch.setItemAnimator(new DefaultItemAnimator());
        binding.rvContactsSearch.addItemDecoration(popItemDecoration);
        binding.rvContactsSearch.setAdapter(popResultAdapter);
    }

    protected void initData() {
        presenter = new ActivityOperatorSelectPresenter(this);
        // Requested once at creation; the answer comes back through onGetRecentContacts.
        presenter.getRecentChat();
    }

    protected void initAction() {
        // Shows the overlay and focuses the field. The keyboard is hidden and then shown with
        // SHOW_FORCED, so it opens for the search field.
        binding.cardSearch.setOnClickListener(v -> {
            binding.cvContactsSearch.setVisibility(View.VISIBLE);
            binding.etContactsSearch.requestFocus();
            imm.hideSoftInputFromWindow(binding.etContactsSearch.getWindowToken(), 0);
            imm.showSoftInput(binding.etContactsSearch, InputMethodManager.SHOW_FORCED);
        });

        binding.ivContactsSearchBack.setOnClickListener(v -> {
            binding.cvContactsSearch.setVisibility(View.GONE);
            imm.hideSoftInputFromWindow(binding.etContactsSearch.getWindowToken(), 0);
        });

        // Clearing the text also fires afterTextChanged, which searches with an empty key and so
        // empties both result adapters.
        binding.ivContactsSearchClear.setOnClickListener(v -> {
            binding.etContactsSearch.setText("");
            binding.ivContactsSearchClear.setVisibility(View.INVISIBLE);
        });
        binding.etContactsSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (!TextUtils.isEmpty(binding.etContactsSearch.getText())) {
                    binding.ivContactsSearchClear.setVisibility(View.VISIBLE);
                } else {
                    binding.ivContactsSearchClear.setVisibility(View.INVISIBLE);
                }
                getSearchSource(String.valueOf(binding.etContactsSearch.getText()));
            }
        });


        // Recent items can be a person or a group. Search results arrive through separate
        // colleague and group listeners, which fix isGroup themselves.
        recentAdapter.setOnItemClickListener((view, isGroup, person, group) -> {
            buildForwardDialog(isGroup, person, group);
        });

        popResultAdapter.setOnColleagueItemClickListener((view, entity) -> {
            buildForwardDialog(false, (BizEnterpriseDirectory) entity, null);
        });
        popResultAdapter.setOnGroupItemClickListener((view, entity) -> {
            buildForwardDialog(true, null, (BizGroup) entity);
        });
    }

    private MaterialDialog dialog;
    /**
     * Builds and shows a confirmation dialog titled with the group name or the person's user name.
     * Because autoDismiss is off, each callback dismisses the dialog itself. The group must be
     * non-null when isGroup is true, and the person when it is false, or building the title
     * throws. The selection is posted on RxBus and the screen finishes only when a person was
     * passed.
     */
    private void buildForwardDialog(boolean isGroup, BizEnterpriseDirectory person, BizGroup group) {
        String s1 = isGroup ? group.getName() : person.getUsername();
        dialog = new MaterialDialog.Builder(this)
                .autoDismiss(false)
                .title("确定选择处理人员 " + s1 + "？")
                .positiveText("确定")
                .negativeText("取消")
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        if (person != null) {
                            RxBus.getInstance().post(new OperatorSelectResult(person.getUsername(), person.getLoginname()));
                            finish();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Reloads every colleague, group and card on each call and filters them by plain substring.
     * User name, email, mobile, short pinyin and initial letters are matched case-sensitively, and
     * full pinyin or spelling case-insensitively. Groups match on name or member names. For
     * example, the key "Li" matches a colleague whose full pinyin is "lisi" only through the
     * lowercased check. An empty key skips filtering, so every list ends up empty.
     */
    private void getSearchSource(String key) {
        try {
            List<BizEnterpriseDirectory> colleagueSource = EnterpriseDirectoryDaoHelper.getInstance().findAll();
            List<BizGroup> groupSource = GroupDaoHelper.getInstance().findAllGroup();
            List<BizBusinessCard> cardSource = BusinessCardDaoHelper.getInstance().findAll();
            List<BizEnterpriseDirectory> colleagueResult = new ArrayList<>();
            List<BizGroup> groupResult = new ArrayList<>();
            List<BizBusinessCard> cardResult = new ArrayList<>();
            if (!TextUtils.isEmpty(key)) {
                for (BizEnterpriseDirectory bizEnterpriseDirectory : colleagueSource) {
                    if (bizEnterpriseDirectory.getUsername().contains(key) || bizEnterpriseDirectory.getEmail().contains(key) || bizEnterpriseDirectory.getFullpingyin().toLowerCase().contains(key.toLowerCase()) || bizEnterpriseDirectory.getMobile().contains(key) || bizEnterpriseDirectory.getPingyin().contains(key))
                        colleagueResult.add(bizEnterpriseDirectory);
                }
                for (BizGroup bizSelfGroup : groupSource) {
                    if (bizSelfGroup.getName().contains(key) || bizSelfGroup.getMemberNames().contains(key))
                        groupResult.add(bizSelfGroup);
                }
                for (BizBusinessCard bizBusinessCard : cardSource) {
                    if (bizBusinessCard.getUsername().contains(key) || bizBusinessCard.getEmail().contains(key) || bizBusinessCard.getSpelling().toLowerCase().contains(key.toLowerCase()) || bizBusinessCard.getMobile().contains(key) || bizBusinessCard.getInitialletters().contains(key))
                        cardResult.add(bizBusinessCard);
                }
            }
            // One head name is collected per result, in colleague, group, card order, to serve as
            // the sticky header labels.
            List<String> cardLetters = new ArrayList<>();
            for (BizEnterpriseDirectory bizEnterpriseDirectory : colleagueResult) {
                cardLetters.add(bizEnterpriseDirectory.getHeadName());
            }
            for (BizGroup bizSelfGroup : groupResult) {
                cardLetters.add(bizSelfGroup.getHeadName());
            }
            for (BizBusinessCard bizBusinessCard : cardResult) {
                cardLetters.add(bizBusinessCard.getHeadName());
            }
            popItemDecorationAdapter.updateSource(cardLetters);
            popResultAdapter.loadData(colleagueResult, cardResult, groupResult);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before the superclass teardown, so a late recent-contacts answer
        // is not delivered to a destroyed screen.
        if (presenter != null) {
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        imm.hideSoftInputFromWindow(binding.etContactsSearch.getWindowToken(), 0);
        if (binding.cvContactsSearch.getVisibility() == View.VISIBLE) {
            binding.cvContactsSearch.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onGetRecentContacts(boolean success, List<BizRecentContacts> result) {
        if (success && result != null && result.size() > 0) {
            recentAdapter.updateSource(result);
        }
    }
}
